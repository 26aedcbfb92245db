package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import sticker.CollageItem;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.PopupPanel;
import sticker.StickerView;
import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.flask.colorpicker.ColorPickerView;
import com.photo.frame.collageFunction.helper.Parameter;
import m0.SeekBarPanel;
import y.CollageMenuFragment;
import y0.EditorConfig;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CollageArtActivity
extends FragmentActivity
implements EditorCallback,
View.OnClickListener {
    public static boolean isLocked = false;
    public ViewFlipper viewFlipper;
    public RelativeLayout colorLayout;
    public RelativeLayout textLayout;
    public FrameLayout frameContainer;
    public CollageView collageView;
    public StickerView activeSticker;
    public int accentColor;
    public ArrayList<CollageCell> stickerViews = new ArrayList<>();
    public SeekBarPanel adjustPanel;
    public boolean hasChanges = false;
    public SeekBar cornerSeekBar;
    public TextView titleText;
    public Button applyButton;
    public Button deleteButton;
    public Button[] bottomButtons;
    public int maxCount = 11;
    public AlertDialog alertDialog;
    public ImageButton backButton;
    public ImageButton brushButton;
    public TextView hardnessCountText;
    public EraserView eraserView;
    public CircleSizePaint circlePaint;
    public SeekBar opacitySeekBar;
    public SeekBar rotationSeekBar;
    public SeekBar strokeSeekBar;
    public Activity activity = this;
    public FragmentActivity fragmentActivity = this;
    public boolean isProcessing = false;
    public int defaultCount = 14;
    public Context appContext = this;
    public boolean isExporting = false;
    public int currentMode;
    public boolean isCropping = false;
    public LinearLayout cornerSpaceContainer;
    public Bitmap backgroundBitmap;
    public Bitmap cropBitmap;
    public float scale = 1.0f;
    public EditorConfig collageData;
    public StickerView selectedSticker;
    public FrameLayout stickerContainer2;
    public Bitmap[] bitmapArray;
    public PopupPanel stickerHelper;
    public View contentView;
    public int drawStep;
    public int pendingIndex;
    public int selectedIndex = -1;
    public int activeIndex = -1;
    public CollageMenuFragment activeFragment;
    public int dragCount = 0;
    public Parameter[] parameters;
    public Animation slideInAnim;
    public Animation slideOutAnim;
    public Animation fadeInAnim;
    public Animation fadeOutAnim;
    public boolean dragging;

    public void showTab(int n2) {
        if (viewFlipper == null) {
            return;
        }
        // Button 0 is highlighted first and then replaced by the requested tab. For an n2 outside
        // 0 to 8 and 10, button 0 stays highlighted and the flipper does not move.
        highlightButton(0);
        int i = viewFlipper.getDisplayedChild();
        if (i != 1) {
            showColorPanel();
        }
        // Moving to a later flipper child pairs fadeIn with slideOut, and moving back pairs
        // slideIn with fadeOut. Re-showing the current child returns early without animating.
        if (n2 == 0) {
            if (i == 0) {
                return;
            } else {
                viewFlipper.setInAnimation(slideInAnim);
                viewFlipper.setOutAnimation(fadeOutAnim);
                viewFlipper.setDisplayedChild(0);
            }
        } else if (n2 == 1) {
            highlightButton(1);
            if (i == 1) {
                return;
            } else {
                if (i == 0) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(1);
            }
        } else if (n2 == 2) {
            highlightButton(2);
            if (i == 2) {
                return;
            } else {
                if (i != 0 && i != 1) {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                } else {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                }
                viewFlipper.setDisplayedChild(2);
            }
        } else if (n2 == 3) {
            highlightButton(3);
            if (i == 3) {
                return;
            } else {
                if (i == 10) {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                } else {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                }
                viewFlipper.setDisplayedChild(3);
            }
        } else if (n2 == 4) {
            highlightButton(4);
            if (i == 4) {
                return;
            } else {
                if (i == 0) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(4);
            }
        } else if (n2 == 5) {
            highlightButton(5);
            if (i == 5) {
                return;
            } else {
                if (i < 5) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(5);
            }
        } else if (n2 == 6) {
            highlightButton(6);
            if (i == 6) {
                return;
            } else {
                if (i < 6) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(6);
            }
        } else if (n2 == 7) {
            highlightButton(7);
            if (i == 7) {
                return;
            } else {
                if (i < 7) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(7);
            }
        } else if (n2 == 8) {
            highlightButton(8);
            if (i == 8) {
                return;
            } else {
                if (i < 8) {
                    viewFlipper.setInAnimation(fadeInAnim);
                    viewFlipper.setOutAnimation(slideOutAnim);
                } else {
                    viewFlipper.setInAnimation(slideInAnim);
                    viewFlipper.setOutAnimation(fadeOutAnim);
                }
                viewFlipper.setDisplayedChild(8);
            }
        }
        // Tab 10 maps to the last flipper child and clears the button highlight
        if (n2 == 10) {
            highlightButton(-1);
            if (i != 10) {
                viewFlipper.setInAnimation(fadeInAnim);
                viewFlipper.setOutAnimation(slideOutAnim);
                viewFlipper.setDisplayedChild(9);
            }
        }
    }

    @Override
    public void addSticker(CollageItem collageItem, int n2) {
        // The delete and zoom icons are decoded once and shared by every sticker added afterwards.
        if (cropBitmap == null) {
            cropBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);
        }
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);
        }
        Bitmap bitmap = null;
        StickerView stickerView = null;
        // Source type 0 loads from the asset path and type 2 from the file path. Any other type,
        // or a failed load, adds no sticker. Only a failed load shows the error toast.
        if (collageItem.getSourceType() == 0) {
            bitmap = t3.BitmapLoader.loadBitmap(this, collageItem.assetPath, -1);
            if (bitmap != null) {
                stickerView = new StickerView(activity, (Bitmap)bitmap, null, cropBitmap, backgroundBitmap, collageItem.assetPath, null);
            } else {
                Toast.makeText((Context)this, (CharSequence)this.getString(R.string.sticker_loading_error_message), (int)1).show();
            }
        } else if (collageItem.getSourceType() == 2) {
            bitmap = t3.BitmapLoader.loadBitmapFromPath(collageItem.filePath, -1);
            if (bitmap != null) {
                stickerView = new StickerView(activity, (Bitmap)bitmap, null, cropBitmap, backgroundBitmap, collageItem.stickerPath, collageItem.filePath);
            } else {
                Toast.makeText((Context)this, (CharSequence)this.getString(R.string.sticker_loading_error_message), (int)1).show();
            }
        }
        if (stickerView == null) return;
        // Both listeners are attached before the view joins the container, so the sticker is never
        // present without them.
        stickerView.setTextAndStickerSelectedListner(PopupPanel.create(stickerContainer2));
        stickerView.setStickerViewEditModeListener(stickerListener);
        this.stickerContainer2.addView((View)stickerView);
        this.centerSticker(stickerView);
    }

    public void selectTab(int n2, int n3) {
        // Tab 10 never carries a pending index, whatever n3 is.
        int n4 = n2 == 10 ? -1 : n3;
        pendingIndex = n4;
        this.showTab(n2);
    }

    /**
     * Valid range for n2 is -1 to 9. -1 clears the highlight, and anything 10 or above would index
     * past the 10 buttons. The buttons are looked up once on first call and then reused.
     */
    public final void highlightButton(int n2) {
        if (bottomButtons == null) {
            bottomButtons = new Button[10];

            bottomButtons[0] = findViewById(R.id.button_collage_layout);
            this.bottomButtons[1] = findViewById(R.id.button_mirror_sticker);
            this.bottomButtons[2] = findViewById(R.id.button_collage_background);
            this.bottomButtons[3] = findViewById(R.id.button_collage_custom);
            this.bottomButtons[4] = findViewById(R.id.button_collage_ratio);
            this.bottomButtons[5] = findViewById(R.id.button_collage_blur);
            this.bottomButtons[6] = findViewById(R.id.button_collage_cascade);
            this.bottomButtons[7] = findViewById(R.id.button_collage_border);
            this.bottomButtons[8] = findViewById(R.id.button_mirror_pen);
            this.bottomButtons[9] = findViewById(R.id.button_mirror_text);
        }
        // The previously selected button is restored to its normal icon and colour before the new
        // one is highlighted, so only one button looks selected at a time.
        if (selectedIndex >= 0) {
            int n3 = selectedIndex;
            Button button = this.bottomButtons[n3];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, iconsNormal[n3]), null, null);
            this.bottomButtons[selectedIndex].setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        // Index 9 is stored as selectedIndex but never given the selected look.
        if (n2 >= 0 && n2 != 9) {
            Button button = this.bottomButtons[n2];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, iconsSelected[n2]), null, null);
            this.bottomButtons[n2].setTextColor(ContextCompat.getColor(this, R.color.red_main));
        }
        selectedIndex = n2;
        // The apply button icon is re-synced from the static lock flag on every highlight change.
        if (isLocked) {
            this.applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            this.applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }
        // Only the pen tab routes touches on the frame to the drawing listener
        if (selectedIndex == 8) {
            // Only the pen tab, index 8, routes touches on the frame to the drawing listener.
            // Every other tab clears it.
            frameContainer.setOnTouchListener(onTouchListener);
            Log.e((String)"pentouch", (String)"pentouch");
        } else {
            frameContainer.setOnTouchListener(null);
            Log.e((String)"pentouch", (String)"null");
        }
    }

    public final void hideTopControls() {
        // Visibility 8 is GONE and 0 is VISIBLE.
        findViewById(R.id.button_collage_layout).setVisibility(8);
        findViewById(R.id.button_collage_custom).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_context_fit).setVisibility(8);
        findViewById(R.id.button_collage_context_center).setVisibility(8);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        applyButton.setVisibility(8);
    }

    public final void showCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(8);
        findViewById(R.id.seekbar_space_container).setVisibility(8);
        findViewById(R.id.button_collage_blur).setVisibility(0);
        findViewById(R.id.button_collage_context_delete).setVisibility(8);
        findViewById(R.id.button_collage_context_swap).setVisibility(8);
        findViewById(R.id.button_collage_cascade).setVisibility(0);
        findViewById(R.id.button_collage_screen_mode).setVisibility(0);
        if (!isExporting) {
            findViewById(R.id.button_collage_border).setVisibility(0);
        }
        if (!isExporting) {
            // The transform value is 45 when not dragging and 0 while dragging. The opacity seek
            // bar is set to the same value so the two agree.
            int n3 = dragging ? 0 : 45;
            CollageView.applyTransform(collageView, 0, collageView.animMatrix, n3, false);
            if (opacitySeekBar != null) {
                opacitySeekBar.setProgress(n3);
            }
        }
        collageView.applyBlur(defaultCount, false);
        // Cropping returns to tab 0. While exporting, the current tab is left as it is.
        if (isCropping) {
            showTab(0);
        } else if (!isExporting) {
            showTab(3);
        }
        // A scale of zero or below is reset to 1 before dividing, so the stroke width stays
        // finite. A scale of 1.5 gives 6.0, and a scale of 0 gives 9.0.
        this.scale = this.scale <= 0.0f ? 1.0f : this.scale;
        v3.CollageSettings.borderStrokeWidth = 9.0f / this.scale;
    }

    public final void refreshStickers2() {
        // Children that are not StickerView are skipped.
        for (int i = 0; i < this.stickerContainer2.getChildCount(); ++i) {
            View view = this.stickerContainer2.getChildAt(i);
            if (!(view instanceof StickerView)) continue;
            ((StickerView)view).refreshState();
        }
    }

    public void showColorPicker() {
        // An initial colour of -1 is opaque white as an ARGB int.
        h1.ColorDialogBuilder.with((Context)this).setTitle("Choose color").initialColor(-1).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(n2 -> ignoreProgress(n2)).setPositiveButton("OK", (dialogInterface, n2, arrinteger) -> this.onColorPicked(dialogInterface, n2, arrinteger)).setNegativeButton("Cancel", (dialogInterface, n2) -> ignoreDialogClick(dialogInterface, n2)).build().show();
    }

    public void showLimitToast(int n2) {
        String string = null;
        if (n2 == 1) {
            string = this.getString(R.string.collage_lib_maximum_zoom);
        } else if (n2 == 2) {
            string = this.getString(R.string.collage_lib_minimum_zoom);
        } else if (n2 == 6) {
            string = this.getString(R.string.collage_lib_max_bottom);
        } else if (n2 == 5) {
            string = this.getString(R.string.collage_lib_max_top);
        } else if (n2 == 4) {
            string = this.getString(R.string.collage_lib_max_right);
        } else if (n2 == 3) {
            string = this.getString(R.string.collage_lib_max_left);
        }
        if (string != null) {
            // Duration 0 is a short toast. The sticker load error uses 1, a long one.
            Toast toast = Toast.makeText((Context)this.appContext, (CharSequence)string, (int)0);
            // Gravity 17 centres the toast, and the default offsets are halved. Codes other than 1
            // to 6 show nothing.
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    public final void removeLastSticker() {
        // drawStep counts how many entries of stickerViews are still attached to frameContainer.
        // It is first clamped to the list size so that get() cannot run past the end. Removed
        // views stay in the list. For example, with 3 views and drawStep 5, it clamps to 3,
        // removes index 2 and leaves drawStep at 2.
        if (this.drawStep > this.stickerViews.size()) {
            this.drawStep = this.stickerViews.size();
        }
        if (this.drawStep > 0) {
            this.drawStep = this.drawStep - 1;
            this.frameContainer.removeView((View)this.stickerViews.get(this.drawStep));
            this.frameContainer.invalidate();
            ++this.dragCount;
        }
    }

    public void showCropFragment(Bitmap bitmap) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        // An existing crop fragment is looked up by tag first, so repeated calls do not stack
        // duplicates in the container. The listener and bitmap are reapplied on every call. Intent
        // extras become arguments only when the fragment is first created.
        CollageMenuFragment fragment = (CollageMenuFragment) this.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        this.activeFragment = fragment;
        if (this.activeFragment == null) {
            this.activeFragment = new CollageMenuFragment();
            this.activeFragment.setListener(fragmentCallback);
            this.activeFragment.setBitmap(bitmap);
            this.activeFragment.setArguments(this.getIntent().getExtras());
            // commitAllowingStateLoss does not throw if the activity state was already saved. In
            // that case the add may be lost on restore.
            this.getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, this.activeFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            fragment.setListener(fragmentCallback);
            this.activeFragment.setBitmap(bitmap);
        }
    }

    public void showShopFragment() {
        Bundle bundle;
        // The field is checked first, then the fragment manager by tag. A new panel is created
        // only when both are empty, so repeated calls do nothing.
        if (this.adjustPanel == null && (this.adjustPanel = (SeekBarPanel)this.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            bundle = this.getIntent().getExtras();
            this.adjustPanel = SeekBarPanel.newInstance(bundle, true);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fml_collage_sticker_shop_container, this.adjustPanel, "ShopFragmentTab").commitAllowingStateLoss();
        }
    }
}
