/*
 * Activity that edits a photo with frames, stickers, picture-in-picture blending, blur, eraser and
 * watermark tools. It keeps its views, tool fragments, bitmaps and edit state in public fields,
 * and public static accessors and setters that take the activity read and write those fields for
 * the listeners and for outside callers. The listener fields are the entry points for events. Seek
 * bar moves change the selected sticker or the canvas paints, sticker focus events show and hide
 * panels, and each tool fragment's apply or cancel callback removes that fragment and may redraw
 * the selected frame. A static initializer loads a native library when the class is first
 * initialized, before any instance exists.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.feature.save.SaveAndShareActivity;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;

import border.BorderFragment;
import brush.BlurBrushFragment;
import collage.CollageMenuFragment;
import y0.EditorConfig;
import effect.FilterFragment;
import effect.FullEffectFragment;
import erase.EraseFragment;
import filter.ImageFilterFragment;
import java.util.ArrayList;
import java.util.List;
import motion.MotionFragment;
import paint.PaintFragment;
import repository.StickerRepository;
import seekbar.SeekBarPanel;
import shape.ShapeController;
import sticker.CollageItem;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.ItemAdapter;
import sticker.PopupPanel;
import sticker.StickerView;
import texture.EffectFragment;
import tools.ToolHelper;
import views.ViewHelper;

/**
 * Editor screen that implements EditorCallback and serves as both the FragmentActivity and the
 * Context for its tools.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    // Tool icons in their normal and selected states, in the same order.
    public static final int[] normalIconIds;
    /**
     * Both arrays get ten entries in the static initializer, and index i in one is paired with
     * index i in the other.
     */
    public static final int[] selectedIconIds;

    // ====== fields ======
    public PopupPanel popupPanel;
    public SeekBar focalZoomVerticalBar;
    public Button[] menuButtons;
    public ToolHelper toolHelper;
    public FrameLayout frameContainer;
    public Bitmap sourceBitmap;
    public FrameLayout overlayContainer;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
    public ImageFilterFragment imageFilterFragment;
    public boolean imageChanged;
    public StickerManager textStickerView;
    public String[] imagePaths;
    public float scaleFactor;
    public ImageView imagePreview;
    public ImageView maskPreview;
    public ViewFlipper viewFlipper;
    public StickerView currentSticker;
    public SeekBarPanel filterHolder;
    public ItemAdapter itemAdapter;
    public FullEffectFragment effectFragment;
    public View addTextWatermarkView;
    public jp.co.cyberagent.android.gpuimage.a_2 gpuImageFilter;
    public FilterFragment filterFragment;
    public View overlayView;
    public int selectedButtonId;
    public StickerRepository stickerRepository;
    public HorizontalScrollView scrollView;
    public FrameImageFragment frameImageFragment;
    public StickerRepository virtualRepository;
    public ShapeController filterController;
    public List<CollageItem> lst_collageItem;
    public String imagePath;
    public EffectFragment brushFragment;
    public WaterMarkView waterMarkView;
    public EraseFragment brushFragment1;
    public ViewHelper viewHelper;
    public BorderFragment borderFragment;
    public boolean appliedWatermark;
    public PaintFragment brushFragment2;
    public MotionFragment blurFragment2;
    public EditorConfig imageProcessor;
    public CollageMenuFragment brushSettings;
    public BlurBrushFragment blurFragment3;
    public float zoomDepth;
    public int zoomFactor;
    public Bitmap backgroundBitmap;
    public int imageCount;
    public Bitmap foregroundBitmap;
    public Parameter parameter;
    public SeekBar opacitySeekBar;
    public LinearLayout menuLayout;
    public SeekBar alphaSeekBar;
    public int currentIndex;
    public TextView labelText;
    public TextView valueText;
    public FrameParentAdapter controllerFrame;
    public TextView hintText;
    public Bitmap frameBitmap;
    public RecyclerView filterList;
    public CircleSizePaint brushPaint;
    public Bitmap resultBitmap;
    public RecyclerView recyclerView;
    public ImageButton undoButton;
    public Bitmap originalBitmap;
    public FrameLayout frameContainer2;
    public LinearLayout brushLayout;
    public FrameLayout blurContainer;
    public LinearLayout eraserLayout;
    public LinearLayout headerLayout;
    public LinearLayout wrapperLayout1;
    public Bitmap currentProcessedBitmap;
    public LinearLayout blurPanel;
    public ImageButton redoButton;
    public RelativeLayout pipPanel;
    public ImageButton doneButton;
    public LinearLayout bottomPanel;
    public ImageButton backButton;
    public RelativeLayout rootLayout;
    public LinearLayout actionBar;
    public int containerWidth;
    public Matrix imageMatrix;
    public FrameColorAdapter colorStickerController;
    public Bundle savedState;
    public Matrix frameMatrix;
    public SeekBar blurSeekBar;
    public LinearLayoutManager horizontalLayoutManager;
    public Matrix baseMatrix;
    public EraserView eraserView;
    public LinearLayoutManager secondaryLayoutManager;
    public StickerView selectedSticker;
    public RecyclerView patternRecyclerView;
    public RelativeLayout bottomBar3;
    public View noneWatermarkView;
    public LinearLayout wrapperLayout2;
    public boolean hasOverlays;
    public CanvasView canvasView;
    public RelativeLayout controlLayout;
    public boolean isInitialized;
    public Animation fadeAnim;
    public SeekBar foregroundSeekBar;
    public boolean hideFrame;
    public Animation slideInAnim;
    public SeekBar backgroundSeekBar;
    public boolean usePadding;
    public Animation slideOutAnim;
    public SeekBar strengthSeekBar;
    public View addBackgroundButton;
    public Animation slideInAnim2;
    public SeekBar focalZoomHorizontalBar;
    public Bitmap maskBitmap;
    public String tag = "Editor";
    public int defaultTabIndex = 4;
    public int blurTabIndex = 5;
    public int defaultSpacing = 3;
    /**
     * Field initializers that refer to this run during construction, so activity and context point
     * at this instance from the start.
     */
    public FragmentActivity activity = this;
    public Context context = this;
    public int maxCount = 2;
    public Matrix transformMatrix = new Matrix();
    public Matrix savedMatrix = new Matrix();
    public int frameWidth = 0;
    public int frameHeight = 0;
    /**
     * Starts at -1, like activeButtonId and activeTextIndex below, before any real id or index has
     * been assigned.
     */
    public int frameId = -1;
    public int pipContainerId = R.id.pip_text_view_fragment_container;
    public int activeButtonId = -1;
    public boolean autoFit = true;
    public int maxAlpha = 255;
    /**
     * Callbacks from the picture-in-picture fragment returned by getPipFragment: dismissing
     * removes it, and new bounds are applied to the canvas before it is removed.
     */
    public CollageMenuFragment.OverlayFragmentListener pipEditListener = new CollageMenuFragment.OverlayFragmentListener() {
        @Override
        public void onDismiss() {
            getSupportFragmentManager().beginTransaction()
                    .remove(getPipFragment(FrameEditorActivity.this)).commit();
        }

        @Override
        public void onBoundsChanged(int l, int t, int r, int b) {
            // Bounds go to the canvas first so the refresh at the end of this callback draws with
            // them.
            canvasView.setPipBounds(l, t, r, b);
            // Passes null as the fragment's listener before the removal is committed, so this
            // object is detached from the fragment being removed.
            getPipFragment(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction()
                    .remove(getPipFragment(FrameEditorActivity.this)).commit();
            refreshEditor(FrameEditorActivity.this);
        }

    };
    /**
     * onProgressChanged applies opacity, blur and picture-in-picture alpha live while dragging,
     * but focal zoom and motion blur are applied only when the finger lifts, in
     * onStopTrackingTouch.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar.getId() == R.id.seekbar_sticker_opacity) {
                // Sticker changes are skipped when no sticker is focused, because selectedSticker
                // is null in that case.
                if (getSelectedSticker(FrameEditorActivity.this) != null) {
                    getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                }
            } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                if (getSelectedSticker(FrameEditorActivity.this) != null) {
                    double blurAmount;
                    int intProgress = progress;
                    // AppUtils.toBlurRadius converts the slider progress to a radius, and the
                    // result is cut to an int when passed to the sticker.
                    blurAmount = AppUtils.toBlurRadius(intProgress);

                    getSelectedSticker(FrameEditorActivity.this).setBlurSticker((int) blurAmount);
                }
            } else if (seekBar.getId() == R.id.skb_pip_foreground) {
                applyPipForeground(FrameEditorActivity.this, progress);
                // Paint alpha takes 0 to 255, which matches maxAlpha, so progress is used directly
                // as alpha. postInvalidate then schedules a redraw of the canvas.
                canvasView.foregroundPaint.setAlpha(progress);
                canvasView.postInvalidate();
            } else if (seekBar.getId() == R.id.skb_pip_background) {
                // The background seek bar changes only the background paint and, unlike the
                // foreground branch, makes no extra applyPipForeground call.
                canvasView.backgroundPaint.setAlpha(progress);
                canvasView.postInvalidate();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {

                case R.id.seekbar_sticker_focal_zoom_vertical:
                case R.id.seekbar_sticker_focal_zoom_horizontal:
                    if (getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Both focal-zoom bars lead here, and each call passes both values: the
                        // horizontal bar's progress first, then the vertical bar's, whichever bar
                        // moved.
                        getSelectedSticker(FrameEditorActivity.this)
                                .setFocalZoom(getZoomSeekBar(FrameEditorActivity.this).getProgress(),
                                        getSizeSeekBar(FrameEditorActivity.this).getProgress());
                    }
                    break;
                case R.id.seekbar_sticker_motion_blur_distance:
                case R.id.seekbar_sticker_motion_blur_angle:
                    if (getSelectedSticker(FrameEditorActivity.this) != null) {
                        // Dividing distance by 1.0f only converts it to float. Angle progress is
                        // scaled by 3.6, so 25 becomes 90 and 100 becomes 360.
                        float distanceProgress = getMotionBlurDistanceBar(FrameEditorActivity.this)
                                .getProgress() / 1.0f;
                        float angleProgress = getMotionBlurAngleBar(FrameEditorActivity.this).getProgress()
                                * 3.6f;
                        getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distanceProgress, angleProgress);
                    }
                    break;
                case R.id.pip_blur_seek_bar:
                    break;

            }
        }
    };
    public List<String> frameKeys = new ArrayList<String>();
    public boolean stickerSelected = false;
    public boolean isEdited = false;
    public boolean previewing = false;
    public boolean clickPipItem = false;
    public boolean clickPipMask = false;
    public boolean isLoading = false;
    public boolean isFirstRun = true;
    /**
     * Collage item lists used as temporary, redo and undo stacks for collage edits.
     */
    public List<CollageItem> lst_tempCollageItem = new ArrayList<>();
    public List<CollageItem> lst_redoCollageItem = new ArrayList<>();
    public List<CollageItem> lst_undoCollageItem = new ArrayList<>();
    public List<CollageItem> lst_tempCollageItemUndo = new ArrayList<>();
    public boolean isBusy = false;
    public int activeTextIndex = -1;
    public boolean brushCancel = false;
    public boolean autoApply = false;
    public ArrayList<View> toolViews = new ArrayList<>();
    public int blurStrength = -1;
    public float blurRatio = 0.4f;
    public boolean snapping = false;
    /**
     * Turns eraser history changes into the enabled state of the eraser undo and redo buttons.
     * Each callback looks the button up by id, so those buttons must exist in the inflated layout.
     */
    public EraserView.EraserViewListener eraserViewListener = new EraserView.EraserViewListener() {
        @Override
        public void onRedoEnabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(true);
        }

        @Override
        public void onRedoDisabled() {
            findViewById(R.id.btn_eraser_redo).setEnabled(false);
        }

        @Override
        public void onUndoEnabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(true);
        }

        @Override
        public void onUndoDisabled() {
            findViewById(R.id.btn_eraser_undo).setEnabled(false);
        }
    };
    /**
     * Sticker focus handling: focusing shows the sticker panels and hides the others, unfocusing
     * hides them again, and creating adds a new sticker view to the frame container.
     */
    public StickerView.StickerViewListener stickerViewlistener = new StickerView.StickerViewListener() {

        @Override
        public void onStickerFocused(StickerView sticker) {
            setStickerSelected(FrameEditorActivity.this, true);
            showToolPage(10);
            // Clears the selected tool id to -1 so that no bottom tool button counts as chosen
            // while a sticker has focus.
            setSelectedToolId(FrameEditorActivity.this, -1);
            setSelectedSticker(FrameEditorActivity.this, sticker);
            getStickerContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getMaskPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
            getPipPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getOpacityPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            getSharpenPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            // Raised after being made visible so the sticker container draws above its sibling
            // panels.
            getStickerContainer(FrameEditorActivity.this).bringToFront();
            getSizeLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getWrapperLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            getControlLayout(FrameEditorActivity.this).setVisibility(View.GONE);
            resetEditor(FrameEditorActivity.this);

        }

        @Override
        public void onStickerUnfocused(StickerView sticker) {
            // The selection and sticker panels are cleared on every unfocus. The global sticker
            // flag and tool state change only when hasStickerView reports false.
            setSelectedSticker(FrameEditorActivity.this, null);
            getStickerContainer(FrameEditorActivity.this).setVisibility(View.GONE);
            getMaskPanel(FrameEditorActivity.this).setVisibility(View.GONE);
            if (!hasStickerViewOf(FrameEditorActivity.this)) {
                setStickerSelected(FrameEditorActivity.this, false);
                setToolsEnabled(FrameEditorActivity.this, false);
            }
            // Runs resetState on every unfocus, whether or not other stickers remain.
            finishPendingEdit(FrameEditorActivity.this);

        }

        @Override
        public void onStickerCreated(Bitmap bitmap, Matrix matrix) {
            // Builds the sticker from the new bitmap plus the shared background and foreground
            // bitmaps, with two empty strings, and stores it as currentSticker, which is separate
            // from selectedSticker.
            setCurrentSticker(FrameEditorActivity.this, new StickerView(FrameEditorActivity.this, bitmap, null, backgroundBitmap,
                    foregroundBitmap, "", ""));
            getCurrentSticker(FrameEditorActivity.this)
                    .setTextAndStickerSelectedListner(PopupPanel.selectedListenerFor(frameContainer));
            getCurrentSticker(FrameEditorActivity.this)
                    .setStickerViewEditModeListener(getStickerListener(FrameEditorActivity.this));
            // postTranslate changes the caller's matrix in place, moving the sticker 100 pixels to
            // the right before it is set on the view.
            matrix.postTranslate(100, 0);
            getCurrentSticker(FrameEditorActivity.this).setMatix(matrix);
            // The sticker is selected before it is added to frameContainer.
            selectSticker(getCurrentSticker(FrameEditorActivity.this));
            frameContainer.addView(getCurrentSticker(FrameEditorActivity.this));

        }
    };
    /**
     * Motion fragment callbacks: apply sets the returned bitmap as the canvas blur-eraser bitmap,
     * clears the fragment's listener, removes the fragment and redraws. Cancel only removes the
     * fragment.
     */
    public MotionFragment.MotionListener blurEraseListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap newBitmap) {

            canvasView.setBlurEraserBitmap(newBitmap);
            getBlurFragment(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction()
                    .remove(getBlurFragment(FrameEditorActivity.this)).commit();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancel(boolean status) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getBlurFragment(FrameEditorActivity.this)).commit();
        }

    };
    /**
     * Same flow as blurEraseListener, but the fragment removed is the one from getTextureHelper,
     * and its listener is not set to null first.
     */
    public MotionFragment.MotionListener blurListener = new MotionFragment.MotionListener() {
        @Override
        public void onApply(Bitmap newBitmap) {

            canvasView.setBlurEraserBitmap(newBitmap);
            getSupportFragmentManager().beginTransaction()
                    .remove(getTextureHelper(FrameEditorActivity.this)).commit();
            refreshEditor(FrameEditorActivity.this);
        }

        @Override
        public void onCancel(boolean status) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getTextureHelper(FrameEditorActivity.this)).commit();
        }

    };
    /**
     * Brush apply also removes the texture fragment when one exists. Unlike the two motion
     * listeners, it does not call refreshEditor after applying.
     */
    public BlurBrushFragment.BrushListener brushListener = new BlurBrushFragment.BrushListener() {
        @Override
        public void onApply(Bitmap newBitmap) {
            canvasView.setBlurEraserBitmap(newBitmap);
            getBrushHelper(FrameEditorActivity.this).setListener(null);
            getSupportFragmentManager().beginTransaction()
                    .remove(getBrushHelper(FrameEditorActivity.this)).commit();
            if (getTextureHelper(FrameEditorActivity.this) != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(getTextureHelper(FrameEditorActivity.this)).commit();
            }
        }

        @Override
        public void onCancel(boolean status) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getBrushHelper(FrameEditorActivity.this)).commit();
        }
    };

    static {
        // Runs once when the class is initialized. If the native library cannot be found,
        // loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
        normalIconIds = new int[]{
                R.drawable.ic_add_frame,
                R.drawable.background,
                R.drawable.magic_wand,
                R.drawable.like,
                R.drawable.transparency_white,
                R.drawable.blur_white,
                R.drawable.watermark,
                R.drawable.eraser_nomal,
                R.drawable.ic_overlay,
                R.drawable.ic_echo_select
        };
        selectedIconIds = new int[]{
                R.drawable.ic_add_frame_sel,
                R.drawable.background_blue,
                R.drawable.magic_wand_blue,
                R.drawable.like_blue,
                R.drawable.transparency,
                R.drawable.blur_blue,
                R.drawable.watermark_blue,
                R.drawable.eraser_selected,
                R.drawable.ic_overlay_blue,
                R.drawable.ic_echo
        };
    }

    /**
     * The static accessors below often return a field with a different name, so this one returns
     * effectFragment. Read the body before relying on the method name.
     */
    public static FullEffectFragment getFrameController(FrameEditorActivity a) {
        return a.effectFragment;
    }

    private void loadFrameFromArgs() {
        // savedState must be non-null. A missing "package" entry passes null on to
        // onStickerSelected.
        String packageName = savedState.getString("package");
        onStickerSelected(packageName);
    }

    public static FrameImageFragment getFrameAdapter(FrameEditorActivity editor) {
        return editor.frameImageFragment;
    }

    /**
     * Shows tool page 1 and records the picture-in-picture button as selected, without going
     * through setSelectedToolId.
     */
    private void selectPipTool() {
        showToolPage(1);
        selectedButtonId = R.id.button_pip;
    }

    public static ShapeController getShapeHelper(FrameEditorActivity target) {
        return target.filterController;
    }

    private void scrollToChild(LinearLayout container) {
        // Uses child 0 when overlays exist and child 1 otherwise, then scrolls by that child's
        // width. With no overlays the container needs at least two children.
        int section = hasOverlays ? 0 : 1;
        // getMeasuredWidth is 0 until a measure pass has run, so calling this before layout
        // scrolls to 0.
        int offset = container.getChildAt(section).getMeasuredWidth();
        scrollView.scrollTo(offset, 0);
    }

    public static EraseFragment getEraseHelper(FrameEditorActivity a) {
        return a.brushFragment1;
    }

    private void scrollToStart() {
        // fullScroll with FOCUS_LEFT moves the strip to its left edge, and may also move focus to
        // the leftmost focusable child.
        scrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
    }

    public static CollageMenuFragment getPipFragment(FrameEditorActivity editor) {
        return editor.brushSettings;
    }

    public static MotionFragment getBlurFragment(FrameEditorActivity a) {
        return a.blurFragment2;
    }

    private void toggleWatermarkPanel() {
        // Does nothing while the text-watermark view is showing. overlayView itself is not
        // null-checked, so it must be set before this is called.
        if (addTextWatermarkView != null
                && (addTextWatermarkView.getVisibility() == View.VISIBLE))
            return;

        int target;
        // Toggles between two states: hiding the overlay shows page 10 and clears the selection to
        // -1, while showing it shows page 6 and selects the watermark button.
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.INVISIBLE);
            showToolPage(10);
            target = -1;
        } else {
            overlayView.setVisibility(View.VISIBLE);
            showToolPage(6);
            target = R.id.button_pip_watermark;
        }
        selectedButtonId = target;
    }

    /**
     * Redraws by calling showSelectedFrame, and is used after the picture-in-picture and motion
     * tools apply.
     */
    public static void refreshEditor(FrameEditorActivity a) {
        a.showSelectedFrame();
    }

    public static EffectFragment getTextureHelper(FrameEditorActivity editor) {
        return editor.brushFragment;
    }

    private void openSaveScreen(Uri fileUri) {
        // A null uri returns without starting anything. Otherwise the uri string goes under
        // "KEY_CHOOSE" for the save screen.
        if (fileUri == null)
            return;
        Intent intent = new Intent(context, SaveAndShareActivity.class);
        Bundle extras = new Bundle();
        extras.putString("KEY_CHOOSE", fileUri.toString());
        intent.putExtras(extras);
        launchActivity(this, intent);
    }

    /**
     * Like the other static setters here, returns the value it assigned so callers can use it
     * inside an expression.
     */
    public static int setSelectedToolId(FrameEditorActivity editor, int target) {
        editor.selectedButtonId = target;
        return target;
    }

    public static ImageFilterFragment getMaskDrawer(FrameEditorActivity a) {
        return a.imageFilterFragment;
    }

    /**
     * Returns frameContainer2, the panel shown and brought to front when a sticker gains focus.
     */
    public static FrameLayout getStickerContainer(FrameEditorActivity editor) {
        return editor.frameContainer2;
    }

    /**
     * Zoom means the horizontal focal-zoom bar here, and getSizeSeekBar below returns the vertical
     * one.
     */
    public static SeekBar getZoomSeekBar(FrameEditorActivity editor) {
        return editor.focalZoomHorizontalBar;
    }

    /**
     * Returns headerLayout, which is visible only while a sticker is focused.
     */
    public static LinearLayout getMaskPanel(FrameEditorActivity target) {
        return target.headerLayout;
    }

    public static boolean setPreviewing(FrameEditorActivity editor, boolean flag) {
        editor.previewing = flag;
        return flag;
    }

    public static RelativeLayout getPipPanel(FrameEditorActivity a) {
        return a.pipPanel;
    }

    public static BlurBrushFragment getBrushHelper(FrameEditorActivity target) {
        return target.blurFragment3;
    }

    /**
     * The focus handler hides this bottomPanel together with the other panels below.
     */
    public static LinearLayout getOpacityPanel(FrameEditorActivity editor) {
        return editor.bottomPanel;
    }

    public static SeekBar getSizeSeekBar(FrameEditorActivity target) {
        return target.focalZoomVerticalBar;
    }

    public static LinearLayout getSharpenPanel(FrameEditorActivity editor) {
        return editor.actionBar;
    }

    /**
     * Tracks whether sticker mode is active. A sticker's focus sets it to true, and an unfocus
     * clears it only if hasStickerView reports false.
     */
    public static boolean isStickerSelected(FrameEditorActivity a) {
        return a.stickerSelected;
    }

    public static RelativeLayout getSizeLayout(FrameEditorActivity a) {
        return a.bottomBar3;
    }

    public static boolean setStickerSelected(FrameEditorActivity editor, boolean b) {
        editor.stickerSelected = b;
        return b;
    }

    public static LinearLayout getWrapperLayout(FrameEditorActivity target) {
        return target.wrapperLayout2;
    }

    public static RelativeLayout getControlLayout(FrameEditorActivity target) {
        return target.controlLayout;
    }

    /**
     * Runs applyColorSticker and is called at the end of each sticker focus.
     */
    public static void resetEditor(FrameEditorActivity a) {
        a.applyColorSticker();
    }

    public static StickerView getSelectedSticker(FrameEditorActivity target) {
        return target.selectedSticker;
    }

    /**
     * The unfocus handler checks this before turning sticker mode and tools off.
     */
    public static boolean hasStickerViewOf(FrameEditorActivity editor) {
        return editor.hasStickerView();
    }

    public static StickerView setSelectedSticker(FrameEditorActivity editor, StickerView target) {
        editor.selectedSticker = target;
        return target;
    }

    /**
     * Passes the flag to applyAndRefresh, and the unfocus handler calls it with false.
     */
    public static void setToolsEnabled(FrameEditorActivity a, boolean flag) {
        a.applyAndRefresh(flag);
    }

    /**
     * Delegates to resetState and is called at the end of every sticker unfocus.
     */
    public static void finishPendingEdit(FrameEditorActivity a) {
        a.resetState();
    }

    /**
     * currentSticker holds the view made by the most recent onStickerCreated, while
     * selectedSticker follows focus and becomes null on unfocus.
     */
    public static StickerView getCurrentSticker(FrameEditorActivity a) {
        return a.currentSticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity editor, StickerView target) {
        editor.currentSticker = target;
        return target;
    }
}
