package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import brush.CanvasLayer;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.photo.frame.ads.AdsManager;
import com.photo.frame.collageFunction.helper.Parameter;

import java.util.ArrayList;
import layout.CollageLayoutHelper;
import model.CollageItem;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.StickerView;
import y0.EditorConfig;
import utils.ImagePickerHelper;
import utils.MatrixUtils;
import utils.PrefUtils;
import utils.ScreenUtils;

/**
 * The collage editor screen. It owns the collage canvas, the stickers, the pen colors and their
 * opacity, the eraser size and hardness (saved in preferences), the grid lock and the ratio
 * buttons.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity
        implements EditorCallback, View.OnClickListener {
    /**
     * This value is compared against the "wherefrom" intent extra in hideLayoutButtonIfNeeded.
     */
    public static int requestCode = 123;
    /**
     * Static, so the lock state is shared by every instance of this activity in the process and
     * survives recreation.
     */
    public static boolean isGridLocked = false;
    public static int[][] collageDrawableIds;
    public Bitmap cropBitmap;
    public ViewGroup rootLayout;
    public Bitmap backgroundBitmap;
    public CollageLayoutHelper layoutHelper;
    public Button deleteButton;
    public Button moveButton;
    public int selectedIndex;
    public Button centerButton;
    public Button lockButton;
    public FrameLayout stickerContainer;
    public ColorListPicker colorPicker;
    public FrameLayout stickerContainer1;
    public LinearLayout toolbarLayout;
    public CanvasLayer bottomMenu;
    public RelativeLayout eraserPanel;
    public SeekBar borderSeekBar;
    public RelativeLayout mainLayout;
    public SeekBar alphaBar;
    public TextView labelSize;
    public TextView hardnessCountText;
    public NinePatchDrawable selectionDrawable;
    public CircleSizePaint circlePaint;
    public Button applyButton;
    public ImageButton backButton;
    public Parameter[] parameters;
    public LinearLayout eraseTab;
    public ImagePickerHelper blurSource;
    public LinearLayout restoreTab;
    public Button[] toolButtons;
    public LinearLayout brushTab;
    public RecyclerView patternColorRecycler;
    public ImageButton btnRedo;
    public ImageButton btnBack;
    public SeekBar spacingSeekBar;
    public ImageButton brushButton;
    public SeekBar cornerSeekBar;
    public LinearLayout eraserLayout;
    public SeekBar marginSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public EraserView eraserView;
    public SeekBar rotationSeekBar;
    public StickerView selectedSticker;
    public FrameLayout frameContainer;
    public StickerView activeSticker;
    public SeekBar flipSeekBar;
    public RelativeLayout colorLayout;
    public View hideView;
    public LinearLayout blurLayout2;
    public View transparentView;
    public RelativeLayout textLayout;
    public View penOkView;
    public View overlayView;
    public SeekBar textSizeSeekBar;
    public SeekBar penAlphaSeekBar;
    public Animation slideInAnim;
    public SeekBar textSpacingSeekBar;
    public TextView titleText;
    public Animation slideOutAnim;
    public ImageView previewImage;
    public Animation fadeInAnim;
    public SeekBar textRotateSeekBar;
    public DrawView currentDrawView;
    public Animation fadeOutAnim;
    public SeekBar textAlphaSeekBar;
    public boolean dragging;
    public EditorConfig collageData;
    public FrameLayout stickerContainer2;
    public int redoIndex;
    public int penColor;
    public Bitmap[] bitmapArray;
    public RecyclerView colorRecycler;
    public ColorAdapter colorAdapter;
    public String[] colorNames;
    public ViewFlipper viewFlipper;
    public ArrayList<CollageItem> collageItems;
    public CollageLayoutAdapter collageAdapter;
    public int currentMode;
    public RecyclerView layoutRecycler;
    public CollageView collageView;
    public LinearLayout colorContainer;
    public LinearLayout patternContainer;
    public int canvasWidth;
    public int canvasHeight;
    public int blendMode;
    /**
     * Stays -1 until hideLayoutButtonIfNeeded reads the intent.
     */
    public int pendingIndex = -1;
    public ArrayList<DrawView> drawViews = new ArrayList<>();
    public Paint paint = new Paint();
    /**
     * This is the number of ratio buttons that selectRatioButton looks up and iterates over.
     */
    public int maxCount = 11;
    public boolean isExporting = false;
    /**
     * Read and written through getPenRadius and setPenRadius.
     */
    public int defaultCount = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap cachedBitmap = null;
    /**
     * Holds this activity, for calls that take a Context.
     */
    public Context CTX = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();
    public boolean isCropping = false;
    public boolean filterWarningShown = false;
    public Matrix baseMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scale = 1.0F;
    public boolean isSaved = false;
    public int stickerGridContainerId = R.id.sticker_grid_fragment_container;
    public int textViewContainerId = R.id.collage_text_view_fragment_container;
    public int selectedPosition = -1;
    public long downTime = 0L;
    public int dragCount = 0;

    /**
     * These static accessors let the listener classes reach instance fields. Each setter returns
     * the value it assigned.
     */
    public static long setDownTime(CollageArtActivity collageArtActivity, long value) {
        collageArtActivity.downTime = value;
        return value;
    }

    public static FrameLayout getToolFrame(CollageArtActivity collageArtActivity) {
        return collageArtActivity.stickerContainer;
    }

    public static Button getSizeButton(CollageArtActivity collageArtActivity) {
        return collageArtActivity.deleteButton;
    }

    public static CanvasLayer getBrushHelper(CollageArtActivity collageArtActivity) {
        return collageArtActivity.bottomMenu;
    }

    public static CanvasLayer setBrushHelper(CollageArtActivity collageArtActivity, CanvasLayer canvasLayer) {
        collageArtActivity.bottomMenu = canvasLayer;
        return canvasLayer;
    }

    public static int getPenRadius(CollageArtActivity collageArtActivity) {
        return collageArtActivity.defaultCount;
    }

    private void finishActivity() {
        finish();
    }

    public static int setPenRadius(CollageArtActivity collageArtActivity, int radius) {
        collageArtActivity.defaultCount = radius;
        return radius;
    }

    /**
     * finish runs inside the interstitial's completion callback, so the activity closes only after
     * the ad flow returns.
     */
    private void exitAfterAd(DialogInterface dialogInterface, int which) {
        CollageArtActivity activity = this;
        AdsManager.showInterstitialThen(this, () -> activity.finishActivity());
    }

    public static FrameLayout getStageFrame(CollageArtActivity collageArtActivity) {
        return collageArtActivity.frameContainer;
    }

    private void applyEraserDefaults() {
        btnRedo.setSelected(true);
        brushButton.setSelected(false);
        btnBack.setSelected(false);
        // Both keys fall back to 50 when nothing has been stored yet. These are the same keys the
        // eraser seek bars write.
        int sizeEraser = PrefUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = PrefUtils.getInt(this, "hardnessEraser", 50);
        borderSeekBar.setProgress(sizeEraser);
        alphaBar.setProgress(hardness);
        // The saved 0..100 progress is mapped onto 0..(sticker width / 5). The division is integer
        // division, so a 1000 px wide sticker gives a max of 200, and a progress of 50 gives a
        // size of 100. This needs selectedSticker and its stickerBitmap to be non-null.
        eraserView.setSizeEraser((int) scaleProgress(sizeEraser, 0.0F, selectedSticker.stickerBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static FrameLayout setStageFrame(CollageArtActivity collageArtActivity, FrameLayout frameLayout) {
        collageArtActivity.frameContainer = frameLayout;
        return frameLayout;
    }

    private void applyColor(int index) {
        // A negative index is ignored, leaving the current pen color and preview unchanged.
        if (index >= 0) {
            // One parsed color is stored as penColor and also set on the paint, so the strokes and
            // the preview tint stay in step.
            int color = penColor = Color.parseColor(collageItems.get(index).getColor());
            paint.setColor(color);
            previewImage.setColorFilter(penColor);
            stickerContainer2.requestLayout();
        }
    }

    public static int[][] getColorTable() {
        return collageDrawableIds;
    }

    private void refreshFill() {
        showColorPicker();
    }

    public static LinearLayout getColorPanel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.toolbarLayout;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static void invokeUpdateFontPanel(CollageArtActivity collageArtActivity) {
        collageArtActivity.showCollageControls();
    }

    /**
     * Erase, restore and brush each set their own eraser mode and leave exactly one of the three
     * tab buttons selected.
     */
    private void onEraseClicked(View view) {
        EraserView eraser = eraserView;
        // The mode is changed only when an eraser view exists, but the button highlight is updated
        // either way.
        if (eraser != null) {
            eraser.setMode(2);
        }
        btnRedo.setSelected(true);
        btnBack.setSelected(false);
        brushButton.setSelected(false);
    }

    public static EditorConfig getCollageLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.collageData;
    }

    private void onRestoreClicked(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(3);
        }
        btnRedo.setSelected(false);
        brushButton.setSelected(false);
        btnBack.setSelected(true);
    }

    public static boolean isDragging(CollageArtActivity collageArtActivity) {
        return collageArtActivity.dragging;
    }

    private void onBrushClicked(View view) {
        btnRedo.setSelected(false);
        brushButton.setSelected(true);
        btnBack.setSelected(false);
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(4);
        }
    }

    public static boolean setDragging(CollageArtActivity collageArtActivity, boolean value) {
        collageArtActivity.dragging = value;
        return value;
    }

    /**
     * Applies a color chosen from the dialog the same way applyColor applies a list item. The
     * colors array is not read.
     */
    private void onColorPicked(DialogInterface dialogInterface, int newColor, Integer[] colors) {
        this.penColor = newColor;
        paint.setColor(newColor);
        previewImage.setColorFilter(newColor);
        stickerContainer2.requestLayout();
    }

    public static Animation setSlideInAnimation(CollageArtActivity collageArtActivity, Animation animation) {
        collageArtActivity.slideInAnim = animation;
        return animation;
    }

    public static void ignoreDialogClick(DialogInterface dialogInterface, int which) {
    }

    public static Animation setSlideOutAnimation(CollageArtActivity collageArtActivity, Animation animation) {
        collageArtActivity.slideOutAnim = animation;
        return animation;
    }

    public static void ignoreProgress(int progress) {
    }

    public static Animation setFadeInAnimation(CollageArtActivity collageArtActivity, Animation animation) {
        collageArtActivity.fadeInAnim = animation;
        return animation;
    }

    public static Animation setFadeOutAnimation(CollageArtActivity collageArtActivity, Animation animation) {
        collageArtActivity.fadeOutAnim = animation;
        return animation;
    }

    public static void invokeUpdateTextPanel(CollageArtActivity collageArtActivity) {
        collageArtActivity.hideTopControls();
    }

    public static RelativeLayout getEraserPanel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.eraserPanel;
    }

    public static EraserView getEraserView(CollageArtActivity collageArtActivity) {
        return collageArtActivity.eraserView;
    }

    public static TextView getSizeLabel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.labelSize;
    }

    public static CircleSizePaint getSizePreview(CollageArtActivity collageArtActivity) {
        return collageArtActivity.circlePaint;
    }

    public static TextView getHardnessLabel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.hardnessCountText;
    }

    public static LinearLayout getEraserLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.eraserLayout;
    }

    public static Paint getPaint(CollageArtActivity collageArtActivity) {
        return collageArtActivity.paint;
    }

    public static ImageView getColorPointImage(CollageArtActivity collageArtActivity) {
        return collageArtActivity.previewImage;
    }

    public static TextView getPercentText(CollageArtActivity collageArtActivity) {
        return collageArtActivity.titleText;
    }

    public static int getNextIndex(CollageArtActivity collageArtActivity) {
        return collageArtActivity.dragCount;
    }

    public static void invokeRefreshStickers(CollageArtActivity collageArtActivity) {
        collageArtActivity.resetDrawViews();
    }

    public static void invokeRefreshBottom(CollageArtActivity collageArtActivity) {
        collageArtActivity.startDrawing();
    }

    public static RelativeLayout getTextPanel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.colorLayout;
    }

    public static LinearLayout getFontPanel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.blurLayout2;
    }

    public static RelativeLayout getStylePanel(CollageArtActivity collageArtActivity) {
        return collageArtActivity.textLayout;
    }

    public static StickerView getActiveSticker(CollageArtActivity collageArtActivity) {
        return collageArtActivity.activeSticker;
    }

    public static StickerView setActiveSticker(CollageArtActivity collageArtActivity, StickerView stickerView) {
        collageArtActivity.activeSticker = stickerView;
        return stickerView;
    }

    public static int setRotation(CollageArtActivity collageArtActivity, int value) {
        collageArtActivity.blendMode = value;
        return value;
    }

    public static StickerView getSelectedSticker(CollageArtActivity collageArtActivity) {
        return collageArtActivity.selectedSticker;
    }

    public static Bitmap getStickerBitmap(CollageArtActivity collageArtActivity) {
        return collageArtActivity.cropBitmap;
    }

    public static StickerView setSelectedSticker(CollageArtActivity collageArtActivity, StickerView stickerView) {
        collageArtActivity.selectedSticker = stickerView;
        return stickerView;
    }

    public static Bitmap getBackgroundBitmap(CollageArtActivity collageArtActivity) {
        return collageArtActivity.backgroundBitmap;
    }

    public static StickerView.StickerViewListener getStickerListener(CollageArtActivity collageArtActivity) {
        return collageArtActivity.stickerListener;
    }

    public static SeekBar getTextSizeSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.textSizeSeekBar;
    }

    public static SeekBar getTextSpacingSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.textSpacingSeekBar;
    }

    public static SeekBar getTextRotateSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.textRotateSeekBar;
    }

    public static SeekBar getTextAlphaSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.textAlphaSeekBar;
    }

    public static long getDownTime(CollageArtActivity collageArtActivity) {
        return collageArtActivity.downTime;
    }

    /**
     * Flips the shared lock flag and refreshes the lock button. It then reapplies the current
     * matrix and redraws the collage so the new lock state takes effect at once.
     */
    public void toggleLock() {
        showTab(10);
        // XOR with true inverts the flag.
        isGridLocked ^= true;
        updateLockButton();
        CollageView.refreshState(collageView);
        applyMatrix(getCurrentMatrix());
        collageView.invalidate();
    }

    public final void hideLayoutButtonIfNeeded() {
        // pendingIndex takes the "wherefrom" extra, or -1 if it is absent. The layout button is
        // removed (GONE) only when that value equals requestCode.
        if ((pendingIndex = getIntent().getIntExtra("wherefrom", -1)) == requestCode) {
            findViewById(R.id.button_collage_layout).setVisibility(8);
        }
    }

    /**
     * Clears edit state on every StickerView child of stickerContainer2. Other child views are
     * skipped.
     */
    public final void resetStickerEditState() {
        for (int index = 0; index < stickerContainer2.getChildCount(); index++) {
            View childAt = stickerContainer2.getChildAt(index);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).clearEditState();
            }
        }
    }

    public final void showPatternContainer() {
        // The color container is looked up lazily, the first time it is needed.
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        // INVISIBLE (4) hides the color container but keeps its space in the layout, and the
        // pattern container is made VISIBLE (0).
        colorContainer.setVisibility(4);
        patternContainer.setVisibility(0);
    }

    public final void initPenControls() {
        transparentView = findViewById(R.id.view_transparent);
        penOkView = findViewById(R.id.btn_ok_pent);
        titleText = (TextView) findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(R.id.img_point_pent);
        (penAlphaSeekBar = (SeekBar) findViewById(R.id.seek_bar)).setMax(100);
        // Progress runs from 0 to 100 and starts at 100, so the color preview starts fully opaque.
        // A progress of 50 becomes an alpha of 0.5.
        penAlphaSeekBar.setProgress(100);
        titleText.setText(String.valueOf(100));
        this.colorNames = getResources().getStringArray(R.array.list_colors_pen);
        collageItems = new ArrayList<>();
        int index = 0;
        while (true) {
            String[] colorNames = this.colorNames;
            if (index >= colorNames.length) {
                break;
            }
            collageItems.add(index, new CollageItem(colorNames[index], false));
            index++;
        }
        // The preview starts with the first pen color, so the string array must not be empty.
        // Color.parseColor throws IllegalArgumentException on an entry it cannot parse.
        previewImage.setColorFilter(Color.parseColor(collageItems.get(0).getColor()));
        // The span count uses integer division. A 1080 px screen with 120 px items gives 9
        // columns. If the item size is larger than the screen width this yields 0, and
        // GridLayoutManager rejects a span count below 1.
        int spanCount = ScreenUtils.screenWidth / ScreenUtils.getColorItemSize();
        colorRecycler = (RecyclerView) findViewById(R.id.list_color);
        CollageArtActivity activity = this;
        (colorAdapter = new ColorAdapter(collageItems, this, position -> activity.applyColor(position)))
                .setOnMoreColorClickListener(() -> activity.refreshFill());
        LinearLayoutManager manager = new GridLayoutManager(this, spanCount);
        // 1 is RecyclerView.VERTICAL, so the color grid scrolls down.
        manager.setOrientation(1);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(colorAdapter);
        penAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                CollageArtActivity.getColorPointImage(CollageArtActivity.this).setAlpha(progress / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            // The final value is applied again when dragging ends, so the preview and the label
            // match the bar's resting position.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                CollageArtActivity.getColorPointImage(CollageArtActivity.this).setAlpha(bar.getProgress() / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(bar.getProgress()));
            }
        });
    }

    public final void setupEraserButtons() {
        CollageArtActivity activity = this;
        backButton.setOnClickListener(view -> activity.onBackClicked(view));
        eraseTab.setOnClickListener(view -> activity.onEraseClicked(view));
        restoreTab.setOnClickListener(view -> activity.onRestoreClicked(view));
        brushTab.setOnClickListener(view -> activity.onBrushClicked(view));
    }

    public final void setupEraserSeekBars() {
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // When eraserView is null the change is ignored entirely, and the preference is
                // not written.
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    EraserView eraser = CollageArtActivity.getEraserView(CollageArtActivity.this);
                    CollageArtActivity activity = CollageArtActivity.this;
                    // Only the scaled value goes to the eraser. The label, the size preview and
                    // the stored preference all get the raw 0..100 progress.
                    eraser.setSizeEraser((int) activity.scaleProgress(progress, 0.0F,
                            CollageArtActivity.getSelectedSticker(activity).stickerBitmap.getWidth() / 5));
                    CollageArtActivity.getSizeLabel(CollageArtActivity.this).setText("" + progress);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setSize(progress);
                    PrefUtils.putInt(CollageArtActivity.this, "sizeEraserSticker", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setShow(true);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this)
                            .setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                    CollageArtActivity.getSizePreview(CollageArtActivity.this)
                            .setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The preview is hidden without checking eraserView, so it is always cleared when
                // the touch ends.
                CollageArtActivity.getSizePreview(CollageArtActivity.this).setShow(false);
            }
        });
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                    CollageArtActivity.getHardnessLabel(CollageArtActivity.this).setText("" + progress);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setHardness(progress);
                    PrefUtils.putInt(CollageArtActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setShow(true);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this)
                            .setHardness(CollageArtActivity.getEraserView(CollageArtActivity.this).getHardness());
                    CollageArtActivity.getSizePreview(CollageArtActivity.this)
                            .setSize(CollageArtActivity.getEraserView(CollageArtActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                CollageArtActivity.getSizePreview(CollageArtActivity.this).setShow(false);
            }
        });
    }

    public void initPatternPicker() {
        // The recycler and its layout manager are set up only once. The ImagePickerHelper is
        // rebuilt on every call.
        if (patternColorRecycler == null) {
            patternColorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            LinearLayoutManager manager = new LinearLayoutManager(CTX);
            // 0 is RecyclerView.HORIZONTAL, so the pattern colors form a single scrolling row.
            manager.setOrientation(0);
            patternColorRecycler.setLayoutManager(manager);
        }
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        (blurSource = new ImagePickerHelper(this, new ImageChangeListener(), patternContainer, colorContainer,
                patternColorRecycler, getResources().getColor(R.color.main_bottom_menu_background), canvasHeight))
                .initColors(this, getResources().getColor(R.color.main_bottom_menu_background), canvasHeight);
    }

    // Maps a 0..100 progress value linearly onto the range [min, max].
    public float scaleProgress(int progress, float min, float max) {
        return (max - min) * progress / 100.0F + min;
    }

    // Re-adds the next undone drawing view, if any remain to redo.
    public final void redoDraw() {
        // Runs only while dragCount is above zero. redoIndex is clamped to 0 before use, and a
        // view is re-added only while redoIndex is still inside drawViews. dragCount drops by one
        // on every such call, whether or not a view was added.
        if (dragCount > 0) {
            if (redoIndex < 0) {
                redoIndex = 0;
            }
            if (redoIndex < drawViews.size()) {
                frameContainer.addView(drawViews.get(redoIndex));
                frameContainer.invalidate();
                redoIndex++;
            }
            dragCount--;
        }
    }

    /**
     * Fits the sticker's saved bitmap to the screen, then shrinks it to 40% around its own center.
     * For the result to stay centered, the pivot must be the bitmap center as mapped by the fit
     * matrix.
     */
    public final void addStickerCentered(StickerView sticker) {
        Matrix matrix = MatrixUtils.getFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        // The center has to go through the fit matrix before postScale. If it didn't, the 0.4
        // scale would pivot on the raw bitmap coordinates and the sticker would drift off the spot
        // the fit placed it.
        matrix.mapPoints(center);
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
        addSticker(sticker);
    }

    public void updateLockButton() {
        if (isGridLocked) {
            lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            // While the grid is locked, the fit button is GONE. Unlocking makes it VISIBLE again.
            findViewById(R.id.button_collage_context_fit).setVisibility(8);
            return;
        }
        lockButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(0);
    }

    /**
     * selected indexes toolButtons, so it must lie in 0..maxCount-1. Any other value throws
     * ArrayIndexOutOfBoundsException after every button has already been reset to the default
     * color.
     */
    public final void selectRatioButton(int selected) {
        Button[] buttons = toolButtons;
        int index = 0;
        // The buttons are looked up once, on the first call. Their order here fixes which index
        // selects which button, so the calling indices depend on it.
        if (buttons == null) {
            (toolButtons = new Button[maxCount])[0] = (Button) findViewById(R.id.button11);
            toolButtons[1] = (Button) findViewById(R.id.button21);
            toolButtons[2] = (Button) findViewById(R.id.button12);
            toolButtons[3] = (Button) findViewById(R.id.button32);
            toolButtons[4] = (Button) findViewById(R.id.button23);
            toolButtons[5] = (Button) findViewById(R.id.button43);
            toolButtons[6] = (Button) findViewById(R.id.button34);
            toolButtons[7] = (Button) findViewById(R.id.button45);
            toolButtons[8] = (Button) findViewById(R.id.button57);
            toolButtons[9] = (Button) findViewById(R.id.button169);
            toolButtons[10] = (Button) findViewById(R.id.button916);
        }
        // Every button is reset to the default color before the selected one is highlighted, so at
        // most one button is red.
        for (; index < maxCount; index++) {
            toolButtons[index].setTextColor(ContextCompat.getColor(this, R.color.crop_text_color));
        }
        toolButtons[selected].setTextColor(ContextCompat.getColor(this, R.color.red_main));
    }
}
