package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.util.AppUtils;
import sweet.face.mvp.task.delegate.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;

import java.util.ArrayList;

import sticker.EditorCallback;
import sticker.EraserView;
import sticker.PopupPanel;
import sticker.StickerView;
import helper.DialogHelper;
import helper.ImagePickerHelper;
import helper.ImageSaver;
import helper.ShopHelper;
import helper.ShopInfo;
import helper.ToolUtils;
import menu.CollageMenuFragment;
import panel.SeekBarPanel;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {
    /**
     * Static, so the lock state is shared by every instance of this activity and survives
     * recreating it.
     */
    public static boolean isGridLocked = false;
    public Bitmap cropBitmap;
    public ViewGroup bottomBar;
    public CollageMenuFragment activeFragment;
    public Button deleteButton;
    public Button centerButton;
    public int canvasHeight;
    public Button moveButton;
    public Button applyButton;
    public FrameLayout bottomContainer;
    public LinearLayout toolbarLayout;
    public RelativeLayout eraserPanel;
    public NinePatchDrawable borderDrawable;
    public Button doneButton;
    public Parameter[] parameters;
    public ImagePickerHelper blurSource;
    public LinearLayout blurLayout;
    public ImageButton btnBack;
    public LinearLayout bottomBar2;
    public SeekBar strokeSeekBar;
    public SeekBar blurSeekBar;
    public EraserView eraserView;
    public StickerView selectedSticker;
    public FrameLayout frameContainer;
    public StickerView activeSticker;
    public RelativeLayout colorLayout;
    public View dividerBottom;
    public LinearLayout blurLayout2;
    public View transparentView;
    public RelativeLayout textLayout;
    public View contentView;
    public View imageWarningView;
    public SeekBar opacitySeekBar;
    public SeekBar rotationSeekBar;
    public SeekBar cornerSeekBar;
    public TextView titleText;
    public ImageView previewImage;
    public SeekBar borderSeekBar;
    public PopupPanel stickerHelper;
    public Button[] bottomButtons;
    public FrameLayout stickerContainer2;
    public StickerManager textStickerManager;
    public RecyclerView colorList;
    public float bottomOffset;
    public ViewFlipper viewFlipper;
    public int selectedIndex2;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout colorContainer;
    public SeekBarPanel adjustPanel;
    public int accentColor;
    public int blendMode;
    public int selectedIndex = -1;
    public ArrayList<CollageCell> stickerViews = new ArrayList<>();
    public boolean hasChanges = false;
    public Activity activity = this;
    public FragmentActivity fragmentActivity = this;
    public boolean isLocked = false;
    /**
     * Passed to applyBlur for both blur modes, and scaled by 4 to seed the blur seek bar.
     */
    public int defaultCount = 14;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public boolean filterWarningShown = false;
    public boolean isDragging = false;
    public int containerId = R.id.collage_text_view_fragment_container;
    public int pendingIndex = -1;

    @Override
    public void onClick(View view) {

    }


    /**
     * Every child added to the watched group is cast to DecorateView without a check. Any other
     * view type throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(BaseData baseData) {
                    // On touch-up, the sticker data is mapped through the current matrix. When
                    // getCurrentMatrix returns null, the data is left as it is.
                    Matrix matrix = CollageArtActivity.this.getCurrentMatrix();
                    if (matrix != null) {
                        baseData.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

    public void myClickHandler(View view) {
        // Every click ends eraser mode and drops the sticker selection before the click is
        // dispatched, even for buttons that do not touch stickers.
        finishEraserMode(false);
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        int id = view.getId();
        // blendMode is compared before any fixed id. If it equals one of the ids below, that
        // branch is never reached from this chain.
        if (this.blendMode == id) {
            selectTab(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectTab(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectTab(4, id);
        } else if (id == R.id.button_collage_blur) {
            this.collageView.applyBlur(defaultCount, false);
            selectTab(5, id);
            this.collageView.scheduleUpdate();
        } else if (id == R.id.button_collage_cascade) {
            this.collageView.applyBlur(defaultCount, true);
            selectTab(6, id);
        } else if (id == R.id.button_collage_background) {
            selectTab(2, id);
        } else if (id == R.id.button_collage_custom) {
            selectTab(3, id);
        } else if (id == R.id.button_collage_border) {
            selectTab(7, id);
        } else if (id == R.id.button_collage_context_swap) {
            // A swap happens only when the active layout has exactly two cells, swapping pieces 0
            // and 1. Any other count shows the warning and sets isDragging. The hide-warning
            // button or a back press clears it again.
            if (this.collageView.layouts.get(this.collageView.activeCell).cells.length == 2) {
                CollageView.swapPieceAt(this.collageView, 0, 1);
            } else {
                this.imageWarningView.setVisibility(View.VISIBLE);
                isDragging = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            deleteButton.setSelected(true);
            confirmDeleteImage();
        } else if (id == R.id.button_collage_context_crop) {
            // A negative activeIndex2 means no cell is selected, so there is nothing to crop.
            if (!(this.collageView == null || this.collageView.activeIndex2 < 0)) {
                showCropFragment(this.collageView.layouts.get(0).cells[this.collageView.activeIndex2].getBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            // hasChanges is set before the save task starts, so a back press during or after
            // saving skips the discard dialog.
            hasChanges = true;
            selectTab(10, id);
            new SaveImageTask(null).execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            showDiscardDialog();
        } else if (id == R.id.button11) {
            // scaleX:scaleY holds the ratio named by the button, for example button169 gives 16:9.
            // Both are assigned before relayoutWith runs. The highlightTab index follows button
            // order, 0 to 10.
            scaleX = 1.0f;
            scaleY = 1.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(0);
        } else if (id == R.id.button21) {
            scaleX = 2.0f;
            scaleY = 1.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(1);
        } else if (id == R.id.button12) {
            scaleX = 1.0f;
            scaleY = 2.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(2);
        } else if (id == R.id.button32) {
            scaleX = 3.0f;
            scaleY = 2.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(3);
        } else if (id == R.id.button23) {
            scaleX = 2.0f;
            scaleY = 3.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(4);
        } else if (id == R.id.button43) {
            scaleX = 4.0f;
            scaleY = 3.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(5);
        } else if (id == R.id.button34) {
            scaleX = 3.0f;
            scaleY = 4.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(6);
        } else if (id == R.id.button45) {
            scaleX = 4.0f;
            scaleY = 5.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(7);
        } else if (id == R.id.button57) {
            scaleX = 5.0f;
            scaleY = 7.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(8);
        } else if (id == R.id.button169) {
            scaleX = 16.0f;
            scaleY = 9.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(9);
        } else if (id == R.id.button916) {
            scaleX = 9.0f;
            scaleY = 16.0f;
            CollageView.relayoutWith(this.collageView, selectedIndex2, canvasHeight);
            highlightTab(10);
        } else if (id == R.id.hide_select_image_warning) {
            this.imageWarningView.setVisibility(View.INVISIBLE);
            isDragging = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            this.dividerBottom.setVisibility(View.INVISIBLE);
            filterWarningShown = false;
        } else if (id == R.id.hide_color_container) {
            showColorPanel();
        } else if (id == R.id.btn_sticker_shop) {
            if (AppUtils.isNetworkAvailable(this)) {
                ShopInfo b2 = ShopHelper.shopInfo;
            }
            Toast.makeText(this, getString(R.string.connection_error), 1).show();
        } else if (id == R.id.button_mirror_text) {
            if (this.textStickerManager == null) {
                this.textStickerManager = new StickerManager();
            }
            this.textStickerManager.show(this.fragmentActivity, this.stickerContainer2, this.containerId);
            showEditPage();
            highlightButton(9);
        } else if (id == R.id.button_mirror_pen) {
            selectTab(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectTab(1, id);/*Stickers Picker*/
        }
        // This second chain runs after the first one on every click. Its ids do not appear above,
        // so at most one branch of each chain acts.
        if (id == R.id.button_collage_context_fit) {
            CollageView.applyAdjust(this.collageView, 0);
        } else if (id == R.id.button_collage_context_center) {
            this.centerButton.setSelected(true);
            CollageView.applyAdjust(this.collageView, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.applyAdjust(this.collageView, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.applyAdjust(this.collageView, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.applyAdjust(this.collageView, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.applyAdjust(this.collageView, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.applyAdjust(this.collageView, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.applyAdjust(this.collageView, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            // Zoom and move adjustments pass their result to showLimitToast. Fit, center, rotate
            // and flip ignore theirs.
            showLimitToast(CollageView.applyAdjust(this.collageView, 8));
        } else if (id == R.id.button_collage_context_zoom_out) {
            showLimitToast(CollageView.applyAdjust(this.collageView, 9));
        } else if (id == R.id.button_collage_move) {
            // A value of 0 is View.VISIBLE, so each tap toggles the move panel and swaps the
            // button icon to match.
            if (findViewById(R.id.layout_move).getVisibility() == 0) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_unpress, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_active, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            showLimitToast(CollageView.applyAdjust(this.collageView, 10));
        } else if (id == R.id.button_collage_context_move_right) {
            showLimitToast(CollageView.applyAdjust(this.collageView, 11));
        } else if (id == R.id.button_collage_context_move_up) {
            showLimitToast(CollageView.applyAdjust(this.collageView, 12));
        } else if (id == R.id.button_collage_context_move_down) {
            showLimitToast(CollageView.applyAdjust(this.collageView, 13));
        } else if (id == R.id.button_collage_grid_lock) {
            // When the grid is locked, unlocking goes through a dialog whose buttons both use
            // dialogClickListener. When unlocked, it locks at once with no prompt.
            if (isGridLocked) {
                new AlertDialog.Builder(this.appContext)
                        .setMessage(R.string.collage_lib_unlock_message)
                        .setPositiveButton("Ok", this.dialogClickListener)
                        .setNegativeButton("cancel", this.dialogClickListener).show();
            } else {
                toggleLock();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            // Request code 244 must match the check in onActivityResult, or the picked image is
            // never handled.
            ImageSaver.pickImage(this.activity, 244);
        } else if (id == R.id.button_collage_screen_mode) {
            // The mode is cycled first, and then the label is set from the new collageMode: 0, 1,
            // or anything else.
            this.collageView.cycleMode();
            if (this.doneButton == null) {
                this.doneButton = findViewById(R.id.button_collage_screen_mode);
            }
            if (this.collageView.collageMode == 0) {
                this.doneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.instagram_sel, 0, 0);
                this.doneButton.setText(R.string.instagram);
            } else if (this.collageView.collageMode == 1) {
                this.doneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_origin_sel, 0, 0);
                this.doneButton.setText(R.string.hdr_fx_original);
                highlightTab(0);
            } else {
                this.doneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
                this.doneButton.setText(R.string.square);
            }
            this.doneButton.setTextColor(ContextCompat.getColor(this, R.color.red_main));
        }
        // Runs after every click, including ids that matched no branch.
        ToolUtils.refresh();
        AppUtils.countClick(this.appContext);
    }

    /**
     * Confirming the dialog calls exitAfterAd. Both boolean flags are passed as true.
     */
    public final void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, this::exitAfterAd);
    }

    // select over lay
    public void selectOverlayView(StickerView paramStickerView) {
        // Every StickerView child is cleared before the argument is selected, so at most one
        // sticker in the container stays selected. Non-sticker children are skipped.
        FrameLayout stickerContainer2 = this.stickerContainer2;
        if (stickerContainer2 != null && stickerContainer2.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer2.getChildCount(); i++) {
                View childAt = this.stickerContainer2.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerView)) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        // The argument must be non-null. It is selected even when it is not a child of
        // stickerContainer2.
        paramStickerView.setViewSelected(true);
    }

    @Override
    public void onBackPressed() {
        // While the bottom container is showing, back only closes the innermost open sub-panel and
        // then returns. Checks run in this order: bottomBar2, eraser panel, toolbar, color layout,
        // text layout, blur layout. The activity is never left from here.
        if (this.bottomContainer.isShown()) {
            if (!this.bottomBar2.isShown()) {
                if (this.eraserPanel.isShown()) {
                    finishEraserMode(false);
                } else if (this.toolbarLayout.isShown()) {
                    if (this.selectedSticker != null) {
                        this.selectedSticker.setViewSelected(false);
                    }
                } else if (this.colorLayout.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.colorLayout.setVisibility(View.GONE);
                } else if (this.textLayout.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.textLayout.setVisibility(View.GONE);
                } else if (this.blurLayout2.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.blurLayout2.setVisibility(View.GONE);
                }
            } else {
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.bottomBar2.setVisibility(View.GONE);
            }
            return;
        }
        // Both are created lazily here so the back handling below can call them without null
        // checks.
        if (this.stickerHelper == null) {
            this.stickerHelper = new PopupPanel();
        }
        if (this.textStickerManager == null) {
            this.textStickerManager = new StickerManager();
        }

        // Both managers are created just above, so these calls always run. Each returns true when
        // it has used the back press itself, and then nothing else happens.
        if (this.textStickerManager.handleBackPressed(this.fragmentActivity) || ImagePickerHelper.handleBack(this)) {
            // handled inside functions
        } else {
            // Back closes things in this order: a visible menu fragment, the text fragment, the
            // popup panel, sticker selection, the color panel, the swap warning, the cell
            // selection, the filter warning, and finally the flipper page.
            Fragment fragment = this.activeFragment;
            if (fragment != null && fragment.isVisible()) {
                this.activeFragment.hide();
            } else if (this.textStickerManager == null || !this.textStickerManager.removeTextFragment(this.fragmentActivity)) {
                PopupPanel popupPanel = this.stickerHelper;
                if (popupPanel == null || !popupPanel.dismiss()) {
                    FrameLayout frameLayout = this.stickerContainer2;
                    if (frameLayout == null || !StickerManager.deselectAll(frameLayout)) {
                        if (this.colorContainer.getVisibility() == View.VISIBLE) {
                            showColorPanel();
                        } else if (this.isDragging) {
                            this.imageWarningView.setVisibility(View.INVISIBLE);
                            this.isDragging = false;
                        } else if (this.collageView != null && this.collageView.activeIndex2 >= 0) {
                            this.collageView.clearSelection();
                        } else if (this.filterWarningShown) {
                            this.dividerBottom.setVisibility(View.INVISIBLE);
                            this.filterWarningShown = false;
                        } else if (this.viewFlipper == null || this.viewFlipper.getDisplayedChild() == 9) {
                            ViewGroup viewGroup = this.bottomBar;
                            if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
                                // hasChanges is set only by the save button, so after a save, back
                                // finishes without the discard dialog.
                                if (this.hasChanges) {
                                    this.activity.finish();
                                } else {
                                    showDiscardDialog();
                                }
                            } else {
                                this.bottomBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Any other flipper page returns to tab 10. The -1 means no button is
                            // tied to this switch.
                            selectTab(10, -1);
                        }
                    }
                }
            } else {
                Log.e("onBackPressed", "onBackPressed");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. A cancelled pick for 244 falls into the else branch, which
        // then returns because the code is not 2311.
        if (requestCode == 244 && resultCode == -1) {
            // The pattern panel is built lazily. If blurSource is still null after this, the
            // result is dropped.
            if (this.blurSource == null) {
                initPatternPanel();
            }
            if (this.blurSource != null) {
                this.blurSource.onResult(resultCode, intent);
                View blurButton = findViewById(R.id.button_collage_blur);
                // The first time the blur button is revealed, the blur bar is seeded at
                // defaultCount * 4, i.e. 14 * 4 = 56.
                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    this.blurSeekBar.setProgress(this.defaultCount * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }
                showTab(5);
            }
        } else {
            // Sticker results need RESULT_OK and a non-null intent. Anything else is ignored.
            if (requestCode != 2311 || resultCode != -1 || intent == null) {
                return;
            }
            String stickerPath = intent.getStringExtra("is_use_sticker");
            if (intent.getBooleanExtra("is_download_completed", false)) {
                if (this.adjustPanel != null) {
                    // The index is looked up before refresh, and the panel then scrolls to that
                    // position after reloading.
                    int stickerId = this.adjustPanel.indexOf(stickerPath);
                    this.adjustPanel.refresh();
                    this.adjustPanel.scrollTo(stickerId);
                }
            } else if (stickerPath == null || stickerPath.equals("")) {
                return;
            } else {
                if (this.adjustPanel != null) {
                    this.adjustPanel.select(stickerPath);
                }
            }
        }
    }

    public void onClickPent(View view) {
        int id = view.getId();
        // The transparency view and the color list are exclusive: opening one hides the other, and
        // tapping again closes it.
        if (id == R.id.btn_transparent_pen) {
            if (this.transparentView.getVisibility() != View.VISIBLE) {
                this.transparentView.setVisibility(View.VISIBLE);
                this.colorList.setVisibility(View.GONE);
            } else {
                this.transparentView.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_color) {
            // The list is looked up by id twice, once for the visibility check and once to change
            // it.
            int visibility = findViewById(R.id.list_color).getVisibility();
            View listColor = findViewById(R.id.list_color);
            if (visibility != View.VISIBLE) {
                listColor.setVisibility(View.VISIBLE);
                this.transparentView.setVisibility(View.GONE);
            } else {
                listColor.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_left) {
            onPenLeftClicked();
        } else if (id == R.id.btn_pen_right) {
            onPenRightClicked();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            // OK leaves pen mode through tab 10, passing the pen button id as the source.
            selectTab(10, R.id.button_mirror_pen);
        }
    }

    /**
     * Does nothing on click. Dismissing is left to the dialog itself.
     */
    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int i) {
        }
    }

}
