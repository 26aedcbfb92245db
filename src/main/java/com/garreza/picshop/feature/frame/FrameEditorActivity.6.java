/*
 * Runs the frame editor screen: it builds the overlay and watermark pickers, sends each
 * tool-button tap to a tool page or an effect fragment, and keeps decoration views in step with
 * the photo's transform. The frame, glitch and pip openers share one pattern. Each looks up its
 * fragment by tag and creates and adds it on first use, otherwise reuses it, and in both cases
 * picks the source bitmap from blendBitmap or originalBitmap according to blendMode. A returned
 * bitmap goes to canvasView.setBlurEraserBitmap, then the fragment is removed and refreshEditor
 * runs; a dismissal only removes the fragment.
 */
package com.garreza.picshop.feature.frame;

import adapter.StickerRepository;
import analytics.EventTracker;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import collage.CollageItem;
import collage.EditorCallback;
import collage.StickerView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.textsticker.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.garreza.picshop.widgets.textview.TextViewMainFont;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import effect.FilterFragment;
import effect.FullEffectFragment;
import glitch.GlitchFragment;
import java.util.ArrayList;
import java.util.List;
import motion.MotionFragment;
import overlay.OverlayHolder;
import pip.PipFragment;
import support.EditorSupport;
import com.garreza.picshop.feature.frame.SaveImageTask;
import watermark.WatermarkAdapter;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    public EditorSupport editorSupport;
    public FrameLayout frameContainer;
    public Bitmap cachedBitmap;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImageFilter;
    public StickerManager textStickerView;
    public FullEffectFragment effectFragment;
    public FilterFragment effectController;
    /**
     * Id of the tool button whose page is open, or -1 when none is. myClickHandler compares the
     * tapped id against it so that a second tap on the same button closes the page.
     */
    public int selectedButtonId;
    public StickerRepository colorPicker;
    public FrameListAdapter frameImageFragment;
    public StickerRepository stickerAdapter;
    public GlitchFragment filterController;
    public List<CollageItem> watermarkItems;
    public PipFragment pipFragment;
    public boolean modified;
    public SaveImageTask callback;
    public int currentMenu;
    public SeekBar blurSeekBar;
    public LinearLayout bottomToolbar;
    public TextView brushLabel;
    public ImageChooser imageChooser;
    public ImageButton doneButton;
    public Bitmap originalBitmap;
    public FrameLayout frameContainer2;
    public LinearLayout bottomLayout;
    public LinearLayout bottomBar2;
    public LinearLayout headerLayout;
    public LinearLayout backgroundPanel;
    public Bitmap blendBitmap;
    public LinearLayout blurPanel;
    public ImageButton undoButton2;
    public ImageButton undoButton;
    public LinearLayout bottomPanel;
    public ImageButton redoButton;
    public LinearLayout actionBar;
    public int fromFrameMode;
    public Matrix imageMatrix;
    public FrameColorAdapter colorStickerController;
    public LinearLayoutManager horizontalLayoutManager;
    public Matrix savedMatrix;
    public StickerView selectedSticker;
    public RecyclerView colorList;
    public View noneWatermarkView;
    public LinearLayout decorPanel;
    public boolean hasOverlays;
    public CanvasView canvasView;
    public boolean hideFrame;
    /**
     * Header text that showDefaultHeader puts back after the sticker header has replaced it.
     */
    public String tag = "Editor";
    public int defaultTabIndex = 4;
    /**
     * Passed boxed to saveWithAnalytics when the save button is tapped with no pending edit.
     */
    public int defaultSpacing = 3;
    public FragmentActivity activity = this;
    public Context context = this;
    /**
     * Chooses the starting bitmap for the effect fragments. With a usable blendBitmap, values 0
     * and 2 use it and any other value uses originalBitmap. It starts at 2, so a usable
     * blendBitmap is used by default.
     */
    public int blendMode = 2;
    /**
     * Post-concatenated onto every decoration's base matrix in updateDecorateMatrices, so all
     * decorations follow the same photo transform.
     */
    public Matrix transformMatrix = new Matrix();
    public Matrix baseMatrix = new Matrix();
    public int activeMode = 0;
    /**
     * Container id handed to addTextSticker when the text tool is tapped.
     */
    public int pipContainerId = R.id.pip_text_view_fragment_container;
    /**
     * Marks a pending in-place edit. While it is true, the save and cancel buttons commit or roll
     * back that edit instead of saving the image or asking to discard it.
     */
    public boolean hasChanges = false;
    public boolean blurMode = false;
    public boolean hasBrush = false;
    public boolean processing = false;
    public boolean drawing = false;
    public boolean editingEnabled = true;
    /**
     * Items that selectFrame picks from by position.
     */
    public List<CollageItem> blurHistory = new ArrayList<>();
    public int activeTextIndex = -1;

    /**
     * Builds the overlay picker only when OverlayHolder.overlayList has at least one item. With a
     * null or empty list, it records hasOverlays as false and returns before touching any view.
     */
    public final void setupOverlayList() {
        List<CollageItem> overlayList = OverlayHolder.overlayList;
        this.hasOverlays = overlayList != null && overlayList.size() > 0;
        if (!this.hasOverlays) {
            return;
        }
        ((Button) findViewById(R.id.button_overlay)).setVisibility(0);
        // Declared final so the click listener below can capture it and pass it to
        // applyOverlayItem.
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_editor_overlay_transparent);
        this.colorPicker = new StickerRepository(overlayList, this, R.layout.item_overlay_pattern);
        this.colorPicker.setShowSelection(false);
        this.colorPicker.setShowBorder(false);
        this.colorPicker.setSelectable(true);
        this.colorPicker.setOnItemClickListener(new StickerRepository.OnItemClickListener() {
            @Override
            public void onItemClick(CollageItem collageItem, int position) {
                applyOverlayItem(linearLayout, collageItem, position);
            }
        });
        // Orientation 0 is horizontal and the list is not reversed, so overlays scroll sideways.
        this.horizontalLayoutManager = new LinearLayoutManager(this, 0, false);
        RecyclerView rcv = (RecyclerView) findViewById(R.id.rcv_overlay_list);
        rcv.setLayoutManager(this.horizontalLayoutManager);
        rcv.setAdapter(this.colorPicker);
        SeekBar seekBar = (SeekBar) findViewById(R.id.skb_overlay_transparent);
        AppUtils.styleSeekBar(this, seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Opacity is applied only when the drag ends, so setOpacity runs once per gesture and
            // not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                FilterFragment filterFragment = FrameEditorActivity.getFilterFragment(FrameEditorActivity.this);
                filterFragment.setOpacity(progress);
            }
        });
    }

    /**
     * Opens the frame-image tool in its own container, which is brought to the front first so the
     * fragment draws above the canvas.
     */
    public final void openFrameImageFragment() {
        FrameListAdapter.FrameListener frameListener = new FrameListAdapter.FrameListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                // A finished result replaces the canvas bitmap before the fragment is removed and
                // the editor refreshed. refreshEditor therefore sees the new bitmap.
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getFrameAdapter(FrameEditorActivity.this)).commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean dismissed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getFrameAdapter(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.frame_image_fragment_container)).bringToFront();
        // Reuses a fragment already attached under this tag instead of adding a second one to the
        // same container.
        this.frameImageFragment = (FrameListAdapter) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        if (this.frameImageFragment == null) {
            this.frameImageFragment = new FrameListAdapter();
            // Source choice: a null or recycled blendBitmap always falls back to originalBitmap.
            // Otherwise blendMode decides. For example, blendMode 1 with a valid blendBitmap still
            // gives originalBitmap.
            if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
                this.frameImageFragment.setSourceBitmap(this.originalBitmap);
            } else if (this.blendMode == 0 || this.blendMode == 2) {
                this.frameImageFragment.setSourceBitmap(this.blendBitmap);
            } else {
                this.frameImageFragment.setSourceBitmap(this.originalBitmap);
            }
            this.frameImageFragment.setListener(frameListener);
            // The fragment receives the same extras this activity was started with.
            this.frameImageFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of that transaction not being restored.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, this.frameImageFragment, "frameImageFragment").commitAllowingStateLoss();
            // Returns so that a new fragment is not configured a second time by the reuse path
            // below.
            return;
        }
        // A reused fragment gets a fresh listener bound to this activity and a freshly chosen
        // source bitmap, but no new transaction.
        this.frameImageFragment.setListener(frameListener);
        if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        } else if (this.blendMode == 0 || this.blendMode == 2) {
            this.frameImageFragment.setSourceBitmap(this.blendBitmap);
        } else {
            this.frameImageFragment.setSourceBitmap(this.originalBitmap);
        }
    }

    /**
     * Fills colorList with watermarkItems and marks the first entry as selected. Tapping an entry
     * moves the selection and hides the watermark through the accessor for the watermark view.
     */
    public final void setupWatermarkList() {
        // Declared final because both click listeners below capture it.
        final WatermarkAdapter unitAdapter = new WatermarkAdapter(this.watermarkItems, this, R.layout.item_watermark);
        unitAdapter.setShowSelection(true);
        unitAdapter.setHeaderVisible(false);
        unitAdapter.setShowBorder(false);
        unitAdapter.setSelectedPosition(0);
        unitAdapter.setOnItemClickListener(new StickerRepository.OnItemClickListener() {
            @Override
            public void onItemClick(CollageItem collageItem, int position) {
                unitAdapter.setSelectedPosition(position);
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).setWatermarkVisible(false);
            }
        });
        this.colorList.setAdapter(unitAdapter);
        this.colorList.setItemAnimator(new DefaultItemAnimator());
        // Runs after the adapter is attached, so the list already holds its items when the
        // selected frame is shown.
        showSelectedFrame();
        // The separate "none" view is handled by handleWatermarkClick, which receives the same
        // adapter.
        this.noneWatermarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleWatermarkClick(unitAdapter, view);
            }
        });
    }

    /**
     * Opens the glitch tool with the same lookup, source-choice and result handling as
     * openFrameImageFragment. It uses the motion container under the tag glitch_fragment.
     */
    public final void openGlitchFragment() {
        MotionFragment.MotionListener motionListener = new MotionFragment.MotionListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean dismissed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // The glitch and pip fragments share motion_fragment_container and differ only by tag.
        this.filterController = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        if (this.filterController == null) {
            this.filterController = new GlitchFragment();
            if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
                this.filterController.setSourceBitmap(this.originalBitmap);
            } else if (this.blendMode == 0 || this.blendMode == 2) {
                this.filterController.setSourceBitmap(this.blendBitmap);
            } else {
                this.filterController.setSourceBitmap(this.originalBitmap);
            }
            this.filterController.setListener(motionListener);
            this.filterController.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.filterController, "glitch_fragment").commitAllowingStateLoss();
            return;
        }
        this.filterController.setListener(motionListener);
        if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
            this.filterController.setSourceBitmap(this.originalBitmap);
        } else if (this.blendMode == 0 || this.blendMode == 2) {
            this.filterController.setSourceBitmap(this.blendBitmap);
        } else {
            this.filterController.setSourceBitmap(this.originalBitmap);
        }
    }

    /**
     * Does nothing while editing is disabled. Otherwise it shows the edit tab, turns the save
     * button into a done button, titles the header "Sticker" and toggles the watermark panel.
     */
    public final void showStickerHeader() {
        if (this.editingEnabled) {
            showEditTab();
            ImageButton saveButton = (ImageButton) findViewById(R.id.button_save_pip_image);
            saveButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            toggleWaterMarkPanel();
        }
    }

    /**
     * Unlike the other fragment openers, it first closes any open tool page and clears
     * selectedButtonId before attaching the pip fragment.
     */
    public final void openPipFragment() {
        showToolPage(10);
        this.selectedButtonId = -1;
        MotionFragment.MotionListener motionListener = new MotionFragment.MotionListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.refreshEditor(FrameEditorActivity.this);
            }

            @Override
            public void onDismissed(boolean dismissed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getPipFragment(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // Lookup by tag, so repeated taps reuse one pip fragment and only refresh its listener and
        // source.
        this.pipFragment = (PipFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        if (this.pipFragment == null) {
            this.pipFragment = new PipFragment();
            if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
                this.pipFragment.setSourceBitmap(this.originalBitmap);
            } else if (this.blendMode == 0 || this.blendMode == 2) {
                this.pipFragment.setSourceBitmap(this.blendBitmap);
            } else {
                this.pipFragment.setSourceBitmap(this.originalBitmap);
            }
            this.pipFragment.setListener(motionListener);
            this.pipFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, this.pipFragment, "pip_fragment").commitAllowingStateLoss();
            return;
        }
        this.pipFragment.setListener(motionListener);
        if (this.blendBitmap == null || this.blendBitmap.isRecycled()) {
            this.pipFragment.setSourceBitmap(this.originalBitmap);
        } else if (this.blendMode == 0 || this.blendMode == 2) {
            this.pipFragment.setSourceBitmap(this.blendBitmap);
        } else {
            this.pipFragment.setSourceBitmap(this.originalBitmap);
        }
    }

    /**
     * Reverses showStickerHeader. It restores the save icon, decoded here as a bitmap, puts the
     * header text back to tag and hides the watermark. Like showStickerHeader, it is skipped while
     * editing is disabled.
     */
    public final void showDefaultHeader() {
        if (this.editingEnabled) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(this.tag);
            hideWaterMark();
        }
    }

    /**
     * Requires both a selected sticker and the color adapter. The adapter's selection then follows
     * the sticker's color index.
     */
    public final void applyColorSticker() {
        if (this.selectedSticker != null && this.colorStickerController != null) {
            this.colorStickerController.selectColor(this.selectedSticker.getColorStickerIndex());
        }
    }

    /**
     * true hides the bottom toolbar (8 is View.GONE) and labels the control for a transparent
     * photo. false shows the toolbar (0 is VISIBLE) and labels it for a transparent frame.
     */
    public final void setTransparentMode(boolean z) {
        if (!z) {
            this.bottomToolbar.setVisibility(0);
            this.brushLabel.setText(getString(R.string.transparent_frame));
            return;
        }
        this.bottomToolbar.setVisibility(8);
        this.brushLabel.setText(getString(R.string.transparent_photo));
    }

    /**
     * An out-of-range position falls back to 0. For example, with three items, position 5 selects
     * item 0. blurHistory must hold at least one item, because index 0 is then read.
     */
    public final void selectFrame(int selectedPosition) {
        int index = selectedPosition >= this.blurHistory.size() ? 0 : selectedPosition;
        applyCollageItem(this.blurHistory.get(index), index);
    }

    /**
     * Without a loaded image the editor cannot work, so it shows an error and closes the screen.
     */
    public final void checkImageLoaded() {
        if (this.originalBitmap == null) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast errorToast = Toast.makeText(this.context, getString(R.string.save_image_lib_loading_error_message), 1);
            // Gravity 17 centres the toast, and the default offsets are halved.
            errorToast.setGravity(17, errorToast.getXOffset() / 2, errorToast.getYOffset() / 2);
            errorToast.show();
            finish();
        }
    }

    /**
     * Applies one set of margins to each of the five panels in turn.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(this.blurPanel, left, top, right, bottom);
        setViewMargins(this.headerLayout, left, top, right, bottom);
        setViewMargins(this.bottomPanel, left, top, right, bottom);
        setViewMargins(this.decorPanel, left, top, right, bottom);
        setViewMargins(this.actionBar, left, top, right, bottom);
    }

    /**
     * Handle button clicks.
     */
    public void myClickHandler(View view) {
        // Every tap first leaves edit mode and deselects the current sticker, so no sticker stays
        // active while another tool runs.
        setEditMode(false);
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        int viewId = view.getId();
        if (this.selectedButtonId == viewId) {
            // Tapping the active tool again closes its page
            showToolPage(10);
            this.selectedButtonId = -1;
            return;
        }
        // Fragment-based tools close any open page and clear selectedButtonId, since they do not
        // keep a page open.
        if (viewId == R.id.button_frame_overlay) {
            showToolPage(10);
            this.selectedButtonId = -1;
            openFrameImageFragment();
        } else if (viewId == R.id.button_overlay) {
            showToolPage(8);
            this.selectedButtonId = viewId;
        } else if (viewId == R.id.button_pip_sticker) {
            if (this.editingEnabled) {
                // Runs only while editing is enabled, before the sticker page opens.
                setFrameBitmaps(0, null, null);
            }
            showToolPage(3);
            this.selectedButtonId = viewId;
            EventTracker.logEvent(this, "Frame-Sticker");
            // The canvas matrix is saved when the sticker page opens.
            this.canvasView.saveMatrix();
        } else if (viewId == R.id.button_pip_text) {
            showToolPage(10);
            if (this.textStickerView != null) {
                this.textStickerView.addTextSticker(this.activity, this.frameContainer, this.pipContainerId);
            }
            this.selectedButtonId = -1;
            EventTracker.logEvent(this, "Frame-Text");
        } else if (viewId == R.id.button_pip_adj) {
            showToolPage(10);
            applyCurrentFrame();
            this.selectedButtonId = -1;
            EventTracker.logEvent(this, "Frame-Adjustment");
        } else if (viewId == R.id.button_pip) {
            showToolPage(1);
            this.selectedButtonId = viewId;
            EventTracker.logEvent(this, "Frame-FrameBtn");
        } else if (viewId == R.id.button_save_pip_image) {
            // With editing disabled, a pending edit is ignored and the tap goes straight to
            // saving.
            if (!this.editingEnabled) {
                this.hasChanges = false;
            }
            // A pending edit is committed instead of saving. The matrix is reset, text stickers
            // are cleared and the editor is refreshed. A second tap then reaches
            // saveWithAnalytics.
            if (this.hasChanges) {
                this.canvasView.resetMatrix();
                this.hasChanges = false;
                clearTextStickers();
                applyAndRefresh(true);
                return;
            }
            saveWithAnalytics(Integer.valueOf(this.defaultSpacing));
        } else if (viewId == R.id.button_cancel_pip_image) {
            if (!this.editingEnabled) {
                this.hasChanges = false;
            }
            // A pending edit is rolled back by resetting the matrix and edit state. Only with no
            // pending edit does the discard dialog appear.
            if (this.hasChanges) {
                this.canvasView.resetMatrix();
                resetEditState();
                return;
            }
            showDiscardDialog();
        } else if (viewId == R.id.button_pip_layout) {
            showToolPage(2);
            this.selectedButtonId = viewId;
            EventTracker.logEvent(this, "Frame-Tool");
        } else if (viewId == R.id.button_straighten_rotate_left) {
            // Each straighten button maps to its own setScaleMatrix code: rotate left 3, rotate
            // right 2, flip horizontal 5, flip vertical 4.
            this.canvasView.setScaleMatrix(3);
        } else if (viewId == R.id.button_straighten_rotate_right) {
            this.canvasView.setScaleMatrix(2);
        } else if (viewId == R.id.button_straighten_flip_horizontal) {
            this.canvasView.setScaleMatrix(5);
        } else if (viewId == R.id.button_straighten_flip_vertical) {
            this.canvasView.setScaleMatrix(4);
        } else if (viewId == R.id.button_pip_crop) {
            showToolPage(10);
            showCropFragment();
            this.selectedButtonId = -1;
            EventTracker.logEvent(this, "Frame-Crop");
        } else if (viewId == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (viewId == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (viewId == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (viewId == R.id.button_pip_blender) {
            showToolPage(4);
            this.selectedButtonId = viewId;
        } else if (viewId == R.id.btn_sticker_shop) {
            // The shop is opened for a result with request code 2311.
            openShopForResult(2311);
        } else if (viewId == R.id.button_pip_cut) {
            showToolPage(10);
            this.selectedButtonId = -1;
            // Closes the page and starts a gallery pick with request code 9.
            pickImageFromGallery(9);
        } else if (viewId == R.id.button_pip_dispersion) {
            // The dispersion button only closes the open page and clears the selection.
            showToolPage(10);
            this.selectedButtonId = -1;
        } else if (viewId == R.id.button_pip_motion) {
            openMotionFragment();
        } else if (viewId == R.id.button_pip_watermark) {
            showToolPage(6);
            this.selectedButtonId = viewId;
        } else if (viewId == R.id.button_pip_pip) {
            openPipFragment();
        } else if (viewId == R.id.button_pip_glitch) {
            openGlitchFragment();
        } else if (viewId == R.id.button_pip_color) {
            applyColorSplashEffect();
        } else if (viewId == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (viewId == R.id.btn_sticker_echo) {
            showToolPage(9);
            this.selectedButtonId = viewId;
        } else {
            // Any id not matched above goes to the effect fragment's own handler, but only while
            // that fragment is visible; otherwise the tap is ignored.
            Fragment fragment = this.effectFragment;
            if (fragment != null && fragment.isVisible()) {
                this.effectFragment.myClickHandler(view);
            }
        }
    }

    /**
     * Apply matrix to decor views.
     */
    public void updateDecorateMatrices(Matrix matrix) {
        // The matrix argument only gates the work. What is applied is transformMatrix. Each child
        // of frameContainer is cast to DecorateView, so the container must hold only decoration
        // views.
        if (matrix != null && this.frameContainer != null && this.frameContainer.getChildCount() > 0) {
            int childCount = this.frameContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView decorateView = (DecorateView) this.frameContainer.getChildAt(i);
                BaseData baseData = decorateView.getData();
                MyMatrix touchMatrix = baseData.getTouchMatrix();
                // Decorations with no touch matrix are left unchanged.
                if (touchMatrix != null) {
                    // The touch matrix is set first and then replaced by a copy of the base matrix
                    // followed by transformMatrix. The base transform is applied before the shared
                    // photo transform.
                    decorateView.setMatrix(touchMatrix);
                    MyMatrix newMatrix = new MyMatrix(baseData.getBaseMatrix());
                    newMatrix.postConcat(this.transformMatrix);
                    decorateView.setMatrix(newMatrix);
                    decorateView.postInvalidate();
                }
            }
        }
    }

    /**
     * Only views whose layout params support margins are changed; others are left as they are.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            // The margins are changed in place on the existing params, so requestLayout is needed
            // for the new margins to take effect.
            view.requestLayout();
        }
    }

    public final void resetState() {
    }
}
