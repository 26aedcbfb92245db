/*
 * Hosts the frame editor screen and keeps its views, bitmaps, sticker lists and edit flags in
 * shared fields. Layout setup binds the containers, seek bars and lists, restores text and popup
 * state after recreation, and starts image loading on a background thread. Stickers and text items
 * are added as children of one frame container, where they compete for a single selected state and
 * are later moved, scaled, cleared or saved. Tool pages are swapped by index on a view flipper,
 * and `selectedButtonId` records which toolbar button opened the current page. Saving runs as a
 * task and also logs an analytics event chosen from the action code.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.garreza.picshop.widgets.textsticker.TextStickerView;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;

import sticker.CollageItem;
import sticker.EditorCallback;
import sticker.PopupPanel;
import sticker.StickerView;
import filter.FilterController;
import blur.BlurFragment;
import pattern.StickerRepository;
import watermark.WatermarkLoader;
import imageloader.StickerLoader;
import helper.DialogHelper;
import helper.EventTracker;
import helper.MatrixHelper;
import helper.ScreenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for frame editing that also receives sticker callbacks as an `EditorCallback`. Most of
 * its state lives in public fields that its methods read and write in turn, so the order of the
 * bind and init calls decides which fields are non-null when later steps run.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    public static final int[] normalIconIds;
    public PopupPanel bottomBar;
    public SeekBar focalZoomVerticalBar;
    public FrameLayout frameContainer;
    public FrameLayout watermarkViewContainer;
    public StickerManager textStickerView;
    public String[] frameNames;
    public ViewFlipper viewFlipper;
    public ImageView backFrameImage;
    public StickerView currentSticker;
    public View addTextWatermarkView;
    public View overlayView;
    public int selectedButtonId;
    public HorizontalScrollView scrollView;
    public StickerRepository stickerAdapter;
    public FilterController filterController;
    public List<CollageItem> watermarkItems;
    public BlurFragment blurFragment;
    public boolean ready;
    public Bitmap backgroundBitmap;
    public int fromFrameMode;
    public Bitmap foregroundBitmap;
    public Parameter frameParameter;
    public SeekBar blurSeekBar;
    public LinearLayout bottomToolbar;
    public SeekBar blurSeekBar2;
    public int bitmapIndex;
    public TextView brushLabel;
    public TextView titleView;
    public PatternAdapter callback;
    public TextView hardnessCountText;
    public Bitmap mainBitmap;
    public RecyclerView patternRecyclerView;
    public CircleSizePaint circleSizePaint;
    public RecyclerView filterList;
    public ImageButton undoButton;
    public FrameLayout frameContainer2;
    public LinearLayout bottomBar2;
    public FrameLayout eraserStickerContainer;
    public LinearLayout backgroundPanel;
    public LinearLayout headerLayout;
    public LinearLayout bottomLayout;
    public LinearLayout blurPanel;
    public ImageButton undoButton2;
    public RelativeLayout pipPanel;
    public ImageButton doneButton;
    public LinearLayout bottomPanel;
    public ImageButton redoButton;
    public LinearLayout actionBar;
    public Matrix imageMatrix;
    public SeekBar opacitySeekBar;
    public LinearLayoutManager secondaryLayoutManager;
    public LinearLayoutManager horizontalLayoutManager;
    public StickerView selectedSticker;
    public RecyclerView colorList;
    public RelativeLayout motionBlurLayout;
    public View noneWatermarkView;
    public LinearLayout decorPanel;
    public CanvasView canvasView;
    public RelativeLayout focalZoomLayout;
    public SeekBar motionBlurDistanceBar;
    public boolean eraserActive;
    public Animation slideInAnimation2;
    public SeekBar motionBlurAngleBar;
    public boolean hideFrame;
    public SeekBar blurSeekBar3;
    public View addBackgroundButton;
    public SeekBar focalZoomHorizontalBar;
    public String tag = "Editor";
    /**
     * Serves both as a tab index and as the save action code that `saveWithAnalytics` logs as
     * "Frame-SaveQuit".
     */
    public int defaultTabIndex = 4;
    public int blurTabIndex = 5;
    /**
     * Despite its name, this is compared with the save action code, and a value of 3 logs
     * "Frame-SaveNormal".
     */
    public int defaultSpacing = 3;
    public FragmentActivity activity = this;
    public Context context = this;
    public Matrix transformMatrix = new Matrix();
    public int pipContainerId = R.id.pip_text_view_fragment_container;
    /**
     * Passed to the pattern adapter only when it shows frames, not plain patterns.
     */
    public List<String> frameKeys = new ArrayList<>();
    /**
     * Set by `addSticker` whenever a sticker is attempted, and cleared by `resetEditState`.
     */
    public boolean hasChanges = false;
    public List<CollageItem> backgroundItems = new ArrayList<>();
    public List<CollageItem> frameItems = new ArrayList<>();
    /**
     * Holds the items loaded for a frame when exactly one frame is available, so the list can be
     * bound directly without a chooser step.
     */
    public List<CollageItem> pendingStickers = new ArrayList<>();
    /**
     * A value of -1 marks that no text item is active.
     */
    public int activeTextIndex = -1;
    /**
     * Scratch list reused by `clearTextStickers`. It is cleared on each call, so its contents only
     * matter during that call.
     */
    public ArrayList<View> toolViews = new ArrayList<>();


    /**
     * Watches the sticker container, so text or decoration views added later pick up the touch
     * handling without extra setup at each call site.
     */
    public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only `DecorateView` children get the listener, so image stickers and other children
            // are left untouched.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData item) {
                        // On each touch-up, the item takes the editor's current transform matrix,
                        // which keeps its stored data in step with the canvas mapping.
                        item.applyTransform(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }


    /**
     * Decides whether the frame tool is offered at all, based on bundled frames plus any files in
     * the app's "/f/" folder.
     */
    public final void setupFrameOverlay() {
        backFrameImage = findViewById(R.id.back_frame1);
        Button frameBtn = findViewById(R.id.button_frame_overlay);
        // When frames are hidden, the method returns early, so the frame list is not loaded and
        // `eraserActive` keeps its previous value.
        if (hideFrame) {
            frameBtn.setVisibility(View.GONE);
            return;
        }
        frameItems = loadFrameList();
        File dir = AppUtils.getFolder(FrameEditorActivity.this, "/f/", "");
        File[] files;
        // Short-circuits in order: a null folder or a null listing means no extra frames, so
        // `listFiles` is never called on a null folder.
        boolean hasExtra = dir != null && (files = dir.listFiles()) != null && files.length > 0;
        // True if there is at least one bundled frame or at least one file in the folder. For
        // example, 0 bundled frames plus 2 files still enables the button.
        eraserActive = frameItems.size() > 0 || hasExtra;
        if (eraserActive) {
            frameBtn.setVisibility(View.VISIBLE);
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
            backFrameImage.setOnClickListener(v -> onBackFrameClick(v));
            // With exactly one frame there is nothing to choose, so the back image is hidden and
            // that frame's items are bound straight away. This reads `frameNames[0]`, so
            // `frameNames` must already be set.
            if (frameItems.size() == 1) {
                backFrameImage.setVisibility(View.GONE);
                pendingStickers = loadFrameItems(frameNames[0]);
                bindFrameList(pendingStickers, false);
            } else {
                bindFrameList(frameItems, true);
            }
        } else {
            // The blender button is hidden in both branches, whether or not frames exist.
            findViewById(R.id.button_pip_blender).setVisibility(View.GONE);
        }
    }


    /**
     * Fits the sticker's saved bitmap to the screen size, then scales it about the bitmap's centre
     * as mapped onto the screen. For example, a 200x100 bitmap has its centre (100,50) mapped
     * through the fit matrix first, so scaling by 1.5 keeps that on-screen point fixed instead of
     * the view origin.
     */
    public final void scaleSticker(StickerView sticker, float scale) {
        Matrix m = MatrixHelper.fitMatrix(sticker.getSavedStickerBitmap(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] src = {sticker.getSavedStickerBitmap().getWidth() / 2f, sticker.getSavedStickerBitmap().getHeight() / 2f};
        m.mapPoints(src);
        m.postScale(scale, scale, src[0], src[1]);
        sticker.setMatix(m);
    }

    @Override
    public void addSticker(CollageItem item, int position) {
        // The delete and zoom icon bitmaps are decoded once and reused by every later sticker.
        if (backgroundBitmap == null) {
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (foregroundBitmap == null) {
            foregroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        if (item.getType() == 0) {
            // A size argument of -1 is passed through to the loader unchanged.
            Bitmap sticker = StickerLoader.loadSticker(this, item.filePath, -1);
            if (sticker == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            } else {
                this.currentSticker = new StickerView(this, sticker, null, this.backgroundBitmap, this.foregroundBitmap, item.label, null);
                this.currentSticker.setTextAndStickerSelectedListner(PopupPanel.create(this.frameContainer));
                this.currentSticker.setStickerViewEditModeListener(this.stickerListener);
                // Selection happens before the view is added, so it clears the existing children
                // first and then marks the new view as the only selected one.
                selectSticker(this.currentSticker);
                this.frameContainer.addView(this.currentSticker);
                setStickerDefaultOpacity(this.currentSticker);
            }
        } else if (item.getType() == 2) {
            Bitmap stickerAssetBitmap = StickerLoader.loadStickerAsset(item.assetName, -1);
            if (stickerAssetBitmap == null) {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            } else {
                this.currentSticker = new StickerView(this, stickerAssetBitmap, null, this.backgroundBitmap, this.foregroundBitmap, item.label, item.assetName);
                this.currentSticker.setTextAndStickerSelectedListner(PopupPanel.create(this.frameContainer));
                this.currentSticker.setStickerViewEditModeListener(this.stickerListener);
                // Asset stickers are left unselected while `bitmapIndex` is -1 or -2. For any
                // other value, the new sticker takes the selection.
                if (!(this.bitmapIndex == -1 || this.bitmapIndex == -2)) {
                    selectSticker(this.currentSticker);
                }
                this.frameContainer.addView(this.currentSticker);
                setStickerDefaultOpacity(this.currentSticker);
            }
        } else {
            Bitmap bptmap = item.getBitmap();
            if (bptmap != null) {
                this.currentSticker = new StickerView(this, bptmap, null, this.backgroundBitmap, this.foregroundBitmap, item.label, null);
                this.currentSticker.setTextAndStickerSelectedListner(PopupPanel.create(this.frameContainer));
                this.currentSticker.setStickerViewEditModeListener(this.stickerListener);
                // In-memory stickers skip auto-selection only when `fromFrameMode` is -3.
                if (this.fromFrameMode != -3) {
                    selectSticker(this.currentSticker);
                }
                setStickerDefaultOpacity(this.currentSticker);
                this.frameContainer.addView(this.currentSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), 1).show();
            }
        }
        // Set even when loading failed and no view was added, so a failed attempt still counts as
        // a change.
        this.hasChanges = true;
        showStickerHeader();


    }

    // Selects the item after the given index and scrolls the list to it
    public final void selectNextPattern(int index) {
        // Uses the next index and highlights it by its label. For example, index 4 gives nextIndex
        // 5, which is past 4, so the list scrolls. Index 2 gives 3, which is already near the
        // start, so it does not.
        if (stickerAdapter != null) {
            int nextIndex = index + 1;
            CollageItem item = stickerAdapter.getItem(nextIndex);
            stickerAdapter.setSelected(nextIndex);
            highlightPattern(nextIndex, item.label);
            if (nextIndex > 4) {
                filterList.getLayoutManager().scrollToPosition(nextIndex);
            }
        }
    }

    /**
     * All four blur and zoom bars share one listener, which must tell them apart by their view.
     */
    public final void initBlurControls() {
        motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        focalZoomLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        motionBlurDistanceBar.setOnSeekBarChangeListener(seekBarListener);
        motionBlurAngleBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        motionBlurAngleBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        focalZoomHorizontalBar.setOnSeekBarChangeListener(seekBarListener);
        focalZoomVerticalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        focalZoomVerticalBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * The save task starts before the event is chosen, so logging never delays the save. For
     * example, action 3 logs "Frame-SaveNormal", action 4 logs "Frame-SaveQuit", and any other
     * value, such as 5, saves without logging.
     */
    public void saveWithAnalytics(int action) {
        new SaveImageTask(null).execute(new Integer[]{Integer.valueOf(action)});
        String event = null;
        if (action == this.defaultSpacing) {
            event = "Frame-SaveNormal";
        } else if (action == this.defaultTabIndex) {
            event = "Frame-SaveQuit";
        }
        if (event != null) {
            EventTracker.logEvent(this, event);
        }
    }

    public void showDiscardDialog() {
        // Shows a cancelable dialog whose confirm button hands off to `onDiscardClicked`.
        DialogHelper.showDialog((Context) this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, (dialog, which) -> onDiscardClicked(dialog, which));
    }


    /**
     * Sizes the shop container, stacks the views, restores sticker state after recreation, wires
     * the PiP seek bars and starts image loading. `viewFlipper` and `frameContainer` must already
     * be bound before this runs.
     */
    public final void initLayout(Bundle savedInstanceState) {
        FrameLayout content = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.height = ScreenHelper.calculateHeight();
        // A width of -1 is `MATCH_PARENT`, while the height comes from `ScreenHelper`.
        layoutParams.width = -1;
        content.setLayoutParams(layoutParams);
        // `bringToFront` puts each view above its siblings, so the later calls in this method end
        // up on top.
        this.viewFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();


        this.scrollView = (HorizontalScrollView) findViewById(R.id.pip_footer);
        // The footer height is only known after layout, so this listener reads it once and then
        // removes itself so it does not run on every later layout pass.
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 added `removeOnGlobalLayoutListener`. Older releases only have the older
                // spelling.
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                adjustFooterHeight(FrameEditorActivity.this, FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getHeight());
            }
        });
        this.scrollView.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(pipContainerId).bringToFront();

        this.textStickerView = new StickerManager();
        this.bottomBar = new PopupPanel();


        // Text and popup stickers are rebuilt into the frame container only when the activity is
        // being recreated from saved state.
        if (savedInstanceState != null) {
            if (this.textStickerView != null) {
                this.textStickerView.restoreState(this.activity, this.frameContainer, this.pipContainerId);
            }
            if (this.bottomBar != null) {
                this.bottomBar.restoreState(this.activity, this.frameContainer);
            }
        }
        this.bottomToolbar = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        this.brushLabel = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar pipForegroundBtn = (SeekBar) findViewById(R.id.skb_pip_foreground);
        pipForegroundBtn.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, pipForegroundBtn);
        SeekBar pipBackgroundBtn = (SeekBar) findViewById(R.id.skb_pip_background);
        pipBackgroundBtn.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, pipBackgroundBtn);

        SeekBar pipBurButton = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        pipBurButton.setOnSeekBarChangeListener(seekBarListener);
        AppUtils.styleSeekBar(this, pipBurButton);
        TextView pipCountButton = (TextView) findViewById(R.id.pip_blur_text_view);
        frameParameter = new Parameter();
        // Image loading runs off the main thread. Code that needs those images must not assume
        // they are ready when this method returns.
        new Thread(() -> loadEditorImages()).start();
        initGpuAndColors();
        updateStickerButtonVisibility();


    }

    public void openImageUri(Uri imageUri) {

        // The save screen opens only from the interstitial callback, after the ad step finishes.
        AdHelper.showInterstitial(FrameEditorActivity.this, () -> openSaveScreen(imageUri));

    }


    /**
     * Clears the stickers, refreshes without applying and marks the editor as unchanged. It
     * switches to page 10 only if that page is not already showing, and then clears the selected
     * button to -1.
     */
    public final void resetEditState() {
        removeStickerViews();
        applyAndRefresh(false);
        this.hasChanges = false;
        if (this.viewFlipper.getDisplayedChild() != 10) {
            showToolPage(10);
            selectedButtonId = -1;
        }
        // Deselects only while the edit header is visible and a sticker is selected.
        if (this.headerLayout.isShown() && this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
    }


    public final void bindStickerEditViews() {
        frameContainer2 = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        headerLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        pipPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        blurPanel = (LinearLayout) findViewById(R.id.ll_sticker_skew);
        decorPanel = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        actionBar = (LinearLayout) findViewById(R.id.ll_sticker_hair_color);
        titleView = (TextView) findViewById(R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        blurSeekBar2 = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Default eraser size is 25 and default hardness is 75. These are set before
        // `setupSizeControls` reads the bars.
        blurSeekBar.setProgress(25);
        blurSeekBar2.setProgress(75);
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        blurSeekBar3 = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        circleSizePaint.setShow(false);
        undoButton = (ImageButton) findViewById(R.id.btnBackEraser);
        bottomBar2 = (LinearLayout) findViewById(R.id.layout_eraser);
        backgroundPanel = (LinearLayout) findViewById(R.id.layout_redraw);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        redoButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        undoButton2 = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // The eraser button starts out selected, making erase the initial tool.
        undoButton2.setSelected(true);
        doneButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupSizeControls();
        setupEraserTools();
        AppUtils.styleSeekBar(this, opacitySeekBar);

    }


    /**
     * Removes every `TextStickerView` from the frame container. Matches are collected first,
     * because removing children while walking them by index would shift later children down and
     * skip some of them.
     */
    public final void clearTextStickers() {
        this.toolViews.clear();
        for (int i = 0; i < this.frameContainer.getChildCount(); i++) {
            View pip = this.frameContainer.getChildAt(i);
            if (pip instanceof TextStickerView) {
                this.toolViews.add(pip);
            }
        }
        for (int i = 0; i < this.toolViews.size(); i++) {
            View pip2 = this.toolViews.get(i);
            for (int j = 0; j < this.frameContainer.getChildCount(); j++) {
                View pip22 = this.frameContainer.getChildAt(j);
                if (pip2 == pip22) {
                    this.frameContainer.removeView(pip22);
                }
            }
        }
    }


    /**
     * Gives one sticker the selection. Every `StickerView` already in the container is deselected
     * first. A null or empty container skips that loop, and the given view is still marked
     * selected.
     */
    public void selectSticker(StickerView view) {
        if (!(this.frameContainer == null || this.frameContainer.getChildCount() <= 0)) {
            for (int i = 0; i < this.frameContainer.getChildCount(); i++) {
                View sticker = this.frameContainer.getChildAt(i);
                if (!(sticker == null || !(sticker instanceof StickerView))) {
                    ((StickerView) sticker).setViewSelected(false);
                }
            }
        }


        view.setViewSelected(true);
    }


    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        // Orientation 0 is horizontal, and the list is not reversed.
        horizontalLayoutManager = new LinearLayoutManager(this, 0, false);
        noneWatermarkView = findViewById(R.id.imvNone);
        overlayView = findViewById(R.id.watermarkView);
        colorList = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        colorList.setLayoutManager(horizontalLayoutManager);
        // Items are loaded before `setupWatermarkList`, which builds the list from them.
        watermarkItems = WatermarkLoader.loadAll(activity);
        setupWatermarkList();
    }

    /**
     * A null mask clears the frame bitmaps, turns on transparent mode and hides the watermark.
     * Otherwise the mask and a blank bitmap derived from it are set together, and the mask is used
     * as the watermark.
     */
    public final void applyMaskBitmap(Bitmap maskBitmap, int selectedIndex) {
        if (maskBitmap == null) {
            setFrameBitmaps(selectedIndex, null, null);
            setTransparentMode(true);
            hideWaterMark();
        } else {
            setFrameBitmaps(selectedIndex, maskBitmap, createBlankBitmap(maskBitmap));
            setTransparentMode(false);
            setWaterMark(maskBitmap);
        }
    }

    /**
     * Both containers are brought to the front, and the watermark container is raised last, so it
     * ends up above the sticker container.
     */
    public final void bindStickerContainers() {
        frameContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        this.frameContainer.bringToFront();
        // Must be set before text views are added, so they receive the touch-up transform
        // handling.
        this.frameContainer.setOnHierarchyChangeListener(new HierarchyChangeListener());
        this.watermarkViewContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.watermarkViewContainer.bringToFront();
    }


    public final void clearPlaceholder() {
    }


    /**
     * Records the frame button as active before showing page 0.
     */
    public final void showFrameTab() {
        selectedButtonId = R.id.button_frame_overlay;
        showToolPage(0);
    }

    /**
     * The flag picks between frame mode and pattern mode. It sets the item layout, whether frame
     * keys are attached, which add button is hidden, and is passed through to the click handler.
     */
    public final void setupPatternList(List<CollageItem> data, boolean useFrames) {
        LinearLayout patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        int layoutRes = useFrames ? R.layout.item_frame_03 : R.layout.item_frame_02;
        callback = new PatternAdapter(data, activity, useFrames, layoutRes);
        if (useFrames) {
            callback.setFrameKeys(frameKeys);
        }
        callback.setOnItemClickListener((item, position) -> onPatternSelected(useFrames, item, position));
        callback.setOnItemMoveListener((from, to) -> onPatternMoved(from, to));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        if (useFrames) {
            // In frame mode, `addBackgroundButton` must already be bound, or this call fails.
            addBackgroundButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        patternRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        patternRecyclerView.setLayoutManager(layoutManager);
        patternRecyclerView.setLayoutAnimation(animController);
        patternRecyclerView.setAdapter(callback);
        patternRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //Edit
    public final void showEditTab() {
        // Clears the selected button to -1 after showing page 10.
        showToolPage(10);
        this.selectedButtonId = -1;
        showMotionFragment();
    }


    public final void bindFrameList(List<CollageItem> items, boolean isFrame) {

    }


    //PIP STICKER
    public final void showPipStickerTab() {
        // The canvas matrix is saved before switching to page 3, so the current placement is kept
        // while the PiP sticker page is open.
        canvasView.saveMatrix();
        showToolPage(3);
        this.selectedButtonId = R.id.button_pip_sticker;
    }

}
