package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import sweet.face.mvp.task.delegate.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import helper.DeviceUtils;
import y0.EditorConfig;
import helper.ImagePickerHelper;
import helper.ThemeHelper;
import menu.CollageMenuFragment;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.PopupPanel;
import sticker.StickerView;

@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {
    public CollageView collageView;
    public int canvasHeight;
    public CollageAdapter collageAdapter;
    public ViewFlipper viewFlipper;
    public int selectedIndex = -1;
    public ImagePickerHelper blurSource;
    public ViewGroup bottomBar;
    public Button deleteButton;
    public EditorConfig collageData;

    public boolean hasChanges = false;
    public int maxCount = 11;

    public RelativeLayout colorLayout;

    public Button centerButton;
    public Button moveButton;
    public AlertDialog alertDialog;
    public TextView labelSize;

    public Button applyButton;

    public LinearLayout backgroundLayout;
    public RelativeLayout eraserPanel;

    public LinearLayout layoutPanel;
    public RelativeLayout textLayout;

    /**
     * Indexed by photo count minus one; see the lookup in onCreate.
     */
    public static int[][] collageDrawableIds;
    public FragmentActivity fragmentActivity = this;

    public CollageMenuFragment activeFragment;

    public Bitmap cachedBitmap = null;
    public Bitmap collageBitmap;
    public Context appContext = this;

    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();

    public LinearLayout bottomLayout;
    public RecyclerView colorRecycler;
    public RecyclerView stickerRecycler;
    public Parameter[] parameters;

    public CircleSizePaint circlePaint;
    public SeekBar opacitySeekBar;
    public SeekBar alphaSeekBar;
    public SeekBar borderSeekBar;
    public SeekBar blurSeekBar;
    public SeekBar blurBar;
    public SeekBar alphaBar;
    public SeekBar eraserSizeSeekBar;

    public SeekBar paddingSeekBar;
    public SeekBar blurCascadeSeekBar;
    public SeekBar spacingSeekBar;
    public SeekBar cornerSeekBar;
    public SeekBar strokeSeekBar;
    public SeekBar flipSeekBar;
    public SeekBar shadowBar;
    public SeekBar rotationSeekBar;
    public SeekBar alphaSeekBar2;
    public LinearLayout toolbarLayout;
    public LinearLayout bottomBar2;
    public FrameLayout frameContainer;
    public FrameLayout frameContainer2;
    /**
     * One listener serves many bars, so it has to tell them apart by the SeekBar it receives.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();
    public float density = 1.0f;
    public RecyclerView toolRecycler;
    public float itemWidthPx;
    public float bottomOffset;
    public int selectedIndex2;
    public FrameLayout stickerContainer;
    public FrameLayout bottomContainer;
    public StickerView selectedSticker;
    public StickerManager textStickerManager;
    public LinearLayout blurLayout;
    public LinearLayout blurLayout2;
    public LinearLayout eraserLayout;
    public EraserView eraserView;
    public TextView hardnessCountText;
    public ImageButton btnRedo;
    public ImageButton backButton;
    public ImageButton btnBack;
    public ImageButton brushButton;
    public PopupPanel stickerHelper;
    public View contentView;
    public View overlayView;
    public int currentMode;
    public int accentColor;
    public int containerId = R.id.collage_text_view_fragment_container;
    public int pendingIndex = -1;
    public Bitmap[] bitmapArray;
    /**
     * Static, so one value is shared by all instances and survives recreation within the same
     * process; onPause persists it.
     */
    public static boolean isGridLocked = false;
    public View hideView;
    public View dividerBottom;

    /**
     * Every child added to the container is cast to DecorateView, so adding any other view type
     * there throws ClassCastException.
     */
    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onDecorateViewTouchUp(BaseData data) {
                    // On touch-up the current matrix, if there is one, is applied to the item's
                    // data. With a null matrix the data is left as it is.
                    Matrix matrix = CollageArtActivity.this.getCurrentMatrix();
                    if (matrix != null) {
                        data.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.apply(this);
        Display display = getWindowManager().getDefaultDisplay();
        // selectedIndex2 holds the display width in pixels, and canvasHeight holds the height.
        this.selectedIndex2 = display.getWidth();
        this.canvasHeight = display.getHeight();
        AppUtils.init(this.appContext);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp sizes to pixels: at density 3.0, 92 dp is 276 px and 140 dp is 420 px.
        this.itemWidthPx = 92.0f * density;
        this.bottomOffset = 140.0f * density;
        this.density = density;
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_collage_art);
        readSourceFrom();
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        AdHelper.loadBanner(this, adContainer, 1);
        // Keeps the banner drawn above its sibling views.
        adContainer.bringToFront();
        this.collageData = new EditorConfig(this);
        int size = getPhotoCount(extras);
        TextView title = (TextView) findViewById(R.id.textView_header);
        this.blurBar = (SeekBar) findViewById(R.id.seekbar_round);
        this.blurBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.blurBar);


        this.paddingSeekBar = (SeekBar) findViewById(R.id.seekbar_padding);
        this.paddingSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.paddingSeekBar);


        this.opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        this.opacitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.opacitySeekBar);


        this.blurSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_blur);
        this.blurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.blurSeekBar);


        this.borderSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_border);
        this.borderSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.borderSeekBar);


        this.blurCascadeSeekBar = (SeekBar) findViewById(R.id.seekbar_collage_blur_cascade);
        this.blurCascadeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.blurCascadeSeekBar);


        this.spacingSeekBar = (SeekBar) findViewById(R.id.seekbar_cascade_number);
        this.spacingSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        AppUtils.styleSeekBar(this, this.spacingSeekBar);


        this.toolRecycler = (RecyclerView) findViewById(R.id.recyclerView_grid);
        // currentMode and accentColor hold colors here; both are passed to the adapter for styling
        // its items.
        this.currentMode = getResources().getColor(R.color.main_bottom_menu_background);
        this.accentColor = getResources().getColor(R.color.red_main);
        LinearLayoutManager toolLayoutManager = new LinearLayoutManager(this.appContext);
        // 0 is the horizontal orientation.
        toolLayoutManager.setOrientation(0);
        this.toolRecycler.setLayoutManager(toolLayoutManager);
        // Picks the template row for the photo count, so row 0 holds the layouts for a single
        // photo. collageDrawableIds is static and is never filled here, so it must be set before
        // this activity starts. size must be between 1 and the number of rows, or the lookup
        // throws.
        int[] collageTemplates = collageDrawableIds[size - 1];
        this.collageAdapter = new CollageAdapter(collageTemplates, new CollageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // collageView is read only when an item is clicked, not when the adapter is built,
                // so it only has to be set by then.
                CollageArtActivity.this.collageView.selectTemplate(position);
            }
        }, this.currentMode, this.accentColor, false, true);
        this.toolRecycler.setAdapter(this.collageAdapter);
        this.toolRecycler.setItemAnimator(new DefaultItemAnimator());
        this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        // ViewFlipper wraps an index beyond its last child back to child 0.
        this.viewFlipper.setDisplayedChild(9);
        RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager fixedGridLS = new LinearLayoutManager(this.appContext);
        fixedGridLS.setOrientation(0);
        this.bottomLayout = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(fixedGridLS);
        initPatternPanel();
        // Reads blurSource.adapter, so blurSource must be non-null by this point; initPatternPanel
        // runs just before this line.
        patternRecycler.setAdapter(this.blurSource.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        this.colorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        LinearLayoutManager toolLayoutManager2 = new LinearLayoutManager(this.appContext);
        toolLayoutManager2.setOrientation(0);
        this.colorRecycler.setLayoutManager(toolLayoutManager2);
        if (DeviceUtils.isTablet(this)) {
            // Scroll the footer to its end and back to show that it can be scrolled
            HorizontalScrollView footerScrollView = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScrollView.bringToFront();
            final HorizontalScrollView horizontalScrollView = footerScrollView;
            // Posted with a delay so the scroll view has been laid out and measured first. Without
            // the delay, the child width read below could still be 0.
            footerScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // scrollTo clamps to the scroll range, so passing the full child width lands
                    // at the right end.
                    horizontalScrollView.scrollTo(horizontalScrollView.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350);
            final HorizontalScrollView horizontalScrollView2 = footerScrollView;
            footerScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 17 is View.FOCUS_LEFT, which scrolls back to the start; at 1500 ms this runs
                    // well after the 350 ms scroll to the end.
                    horizontalScrollView2.fullScroll(17);
                }
            }, 1500);
        }
        // Receives the intent extras and the saved state; the saved bundle is null on a fresh
        // start.
        new LoadImagesTask().setClickListener(this).execute(new Bundle[]{extras, bundle});
        this.deleteButton = (Button) findViewById(R.id.button_collage_context_delete);
        Button swapButton = (Button) findViewById(R.id.button_collage_context_swap);
        Button cascadeButton = (Button) findViewById(R.id.button_collage_cascade);
        Button screenModeButton = (Button) findViewById(R.id.button_collage_screen_mode);
        this.centerButton = (Button) findViewById(R.id.button_collage_context_center);
        Button fitButton = (Button) findViewById(R.id.button_collage_context_fit);
        Button cropButton = (Button) findViewById(R.id.button_collage_context_crop);
        Button rotateLeftButton = (Button) findViewById(R.id.button_collage_context_rotate_left);
        Button rotateRightButton = (Button) findViewById(R.id.button_collage_context_rotate_right);
        Button flipHButton = (Button) findViewById(R.id.button_collage_context_flip_horizontal);
        Button flipVButton = (Button) findViewById(R.id.button_collage_context_flip_vertical);
        Button zoomInButton = (Button) findViewById(R.id.button_collage_context_zoom_in);
        Button zoomOutButton = (Button) findViewById(R.id.button_collage_context_zoom_out);
        this.moveButton = (Button) findViewById(R.id.button_collage_move);
        this.applyButton = (Button) findViewById(R.id.button_collage_grid_lock);
        initColorViews();
        this.stickerContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        this.bottomContainer = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        this.toolbarLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_option);
        this.eraserPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.bottomBar2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_transparent);
        this.labelSize = (TextView) findViewById(R.id.tvSizeCount);
        this.hardnessCountText = (TextView) findViewById(R.id.tvHardnessCount);
        this.eraserSizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        this.alphaBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        this.eraserSizeSeekBar.setProgress(25);
        this.alphaBar.setProgress(75);
        this.flipSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        this.shadowBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.circlePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        this.circlePaint.setShow(false);
        this.backButton = (ImageButton) findViewById(R.id.btnBackEraser);
        this.eraserLayout = (LinearLayout) findViewById(R.id.layout_eraser);
        this.layoutPanel = (LinearLayout) findViewById(R.id.layout_redraw);
        this.blurLayout = (LinearLayout) findViewById(R.id.layout_zoom);
        this.brushButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        this.btnRedo = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // The eraser tool starts out as the selected mode.
        this.btnRedo.setSelected(true);
        this.btnBack = (ImageButton) findViewById(R.id.btn_redraw_cut);
        bindEraserSeekBars();
        bindModeClicks();
        this.flipSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        AppUtils.styleSeekBar(this, this.flipSeekBar);
        this.flipSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.colorLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.blurLayout2 = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.textLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.cornerSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.cornerSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.strokeSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.strokeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.rotationSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.rotationSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.alphaSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.alphaSeekBar2.setOnSeekBarChangeListener(this.seekBarListener);
        this.shadowBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.shadowBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * Frees bitmap memory once the activity is gone. After this, nothing may draw from
     * bitmapArray, the photo bitmaps or blurSource.bitmap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        int i;
        if (this.bitmapArray != null) {
            for (i = 0; i < this.bitmapArray.length; i++) {
                if (this.bitmapArray[i] != null) {
                    this.bitmapArray[i].recycle();
                }
            }
        }
        if (this.collageView != null) {
            if (this.collageView.layouts != null) {
                for (i = 0; i < this.collageView.layouts.size(); i++) {
                    // Assumes every layout has a non-null pieces array; only individual pieces may
                    // be null.
                    for (int j = 0; j < this.collageView.layouts.get(i).pieces.length; j++) {
                        if (this.collageView.layouts.get(i).pieces[j] != null) {
                            this.collageView.layouts.get(i).pieces[j].release();
                        }
                    }
                }
            }
            if (this.collageView.photoBitmaps != null) {
                for (i = 0; i < this.collageView.photoBitmaps.length; i++) {
                    if (this.collageView.photoBitmaps[i] != null) {
                        if (!(this.collageView.photoBitmaps[i] == null || this.collageView.photoBitmaps[i].isRecycled())) {
                            this.collageView.photoBitmaps[i].recycle();
                        }
                        // The slot is cleared so that any later pass skips it instead of touching
                        // a recycled bitmap.
                        this.collageView.photoBitmaps[i] = null;
                    }
                }
            }
        }
        if (this.blurSource != null && this.blurSource.bitmap != null) {
            this.blurSource.bitmap.recycle();
        }
        if (!(this.collageView == null || this.collageView.effectRenderer == null)) {
            this.collageView.effectRenderer.release();
        }
    }

    public void onEditStickerBtnClick(View v) {
        // Each opening case hides the toolbar (8 is View.GONE) and shows one panel (0 is
        // View.VISIBLE), and its matching done case reverses that. The opening cases read
        // selectedSticker, so a sticker must be selected before they run.
        switch (v.getId()) {
            case R.id.btn_eraser_redo:
                this.eraserView.redo();
                return;
            case R.id.btn_eraser_undo:
                this.eraserView.undo();
                return;
            case R.id.btn_eraser_sticker_done:
                finishEraserMode(true);
                return;
            case R.id.btn_sticker_transparent:
                this.toolbarLayout.setVisibility(8);
                this.bottomBar2.setVisibility(0);
                this.flipSeekBar.setProgress(this.selectedSticker.getBitmapAlpha());
                return;
            case R.id.btn_transparent_sticker_done:
                this.toolbarLayout.setVisibility(0);
                this.bottomBar2.setVisibility(8);
                return;
            case R.id.btn_sticker_motion_blur:
                this.toolbarLayout.setVisibility(8);
                this.colorLayout.setVisibility(0);
                // Progress holds tenths of the distance: a distance of 2.5 gives 25. setProgress
                // clamps to the max in effect at that moment, and setMax(50) only runs after it.
                this.cornerSeekBar.setProgress((int) (10.0f * this.selectedSticker.getMotionBlurDistance()));
                this.cornerSeekBar.setMax(50);
                // The angle is scaled the same way, so 4.0 gives 40, and it is capped by this
                // bar's own max.
                this.strokeSeekBar.setProgress((int) (10.0f * this.selectedSticker.getMotionBlurAngle()));
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.toolbarLayout.setVisibility(0);
                this.colorLayout.setVisibility(8);
                return;
            case R.id.btn_sticker_blur:
                this.toolbarLayout.setVisibility(8);
                this.blurLayout2.setVisibility(0);
                this.shadowBar.setProgress(AppUtils.toProgress(this.selectedSticker.getBlurSticker()));
                return;
            case R.id.btn_blur_sticker_done:
                this.toolbarLayout.setVisibility(0);
                this.blurLayout2.setVisibility(8);
                return;
            case R.id.btn_sticker_eraser:
                enterEraserMode();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.toolbarLayout.setVisibility(8);
                this.textLayout.setVisibility(0);
                this.rotationSeekBar.setProgress(this.selectedSticker.getFocalZoomHorizontal());
                this.alphaSeekBar2.setProgress(this.selectedSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.toolbarLayout.setVisibility(0);
                this.textLayout.setVisibility(8);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // commit writes synchronously, so the flag is saved before the activity can be killed in
        // the background. The key must match wherever the flag is read back.
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("is_grid_locked2", isGridLocked);
        prefsEditor.commit();
    }


    /**
     * Android calls this only when there is saved state, and only after onStart. The sticker
     * container, its child listener and the stacking order below are therefore set up here only
     * when the activity is recreated. Each block is guarded by a null check, so fields that are
     * already set are kept.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textStickerManager == null) {
            this.textStickerManager = new StickerManager();
        }
        if (this.stickerHelper == null) {
            this.stickerHelper = new PopupPanel();
        }
        if (this.frameContainer2 == null) {
            this.frameContainer2 = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.frameContainer2.bringToFront();
            // The listener must be in place before attach on the StickerManager adds children, so
            // that every restored view gets its touch-up handler.
            this.frameContainer2.setOnHierarchyChangeListener(new DecorateChildListener());
            // Each bringToFront moves a view to the top among its siblings, so the last call ends
            // up on top. Reordering these calls changes which panel covers which.
            findViewById(R.id.collage_footer_container).bringToFront();
            if (this.viewFlipper == null) {
                this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
            }
            if (this.viewFlipper != null) {
                this.viewFlipper.bringToFront();
            }
            View header = findViewById(R.id.collage_header);
            if (header != null) {
                header.bringToFront();
            }
            findViewById(R.id.rlt_collage_decoration).bringToFront();
            if (this.bottomBar == null) {
                this.bottomBar = (ViewGroup) findViewById(R.id.collage_context_menu);
            }
            if (this.bottomBar != null) {
                this.bottomBar.bringToFront();
            }
            this.hideView = findViewById(R.id.select_image_swap);
            if (this.hideView != null) {
                this.hideView.bringToFront();
                // 4 is View.INVISIBLE: the view is hidden but still takes up its layout space.
                this.hideView.setVisibility(4);
            }
            this.dividerBottom = findViewById(R.id.select_image_filter);
            if (this.dividerBottom != null) {
                this.dividerBottom.bringToFront();
                this.dividerBottom.setVisibility(4);
            }
        }
        if (this.textStickerManager != null) {
            this.textStickerManager.attach(this.fragmentActivity, savedInstanceState, this.frameContainer2, this.containerId, null);
        }
    }
}
