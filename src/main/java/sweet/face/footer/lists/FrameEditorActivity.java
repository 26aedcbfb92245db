/*
 * Runs a photo editing screen: it loads one photo from the launch extras or a temp file and draws
 * it in EditorCanvasView, inside an optional mask and frame, with gestures panning, zooming and
 * rotating it through mainMatrix. Stickers and texts are child views of stickerContainer and are
 * moved with the photo through applyMatrixToStickers. Tool buttons switch ViewFlipper pages or
 * open editing fragments, most of whose results replace originalBitmap, while previewBitmap, when
 * usable, is drawn instead. onCreate's steps must run in order, since the canvas view reads
 * originalBitmap when built. Saving renders photo and decorations off-screen on a worker thread.
 */
package sweet.face.footer.lists;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.picshop.sweet.face.camera.R;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import app.activity.ActivityCallbacks;
import analytics.Analytics;
import app.bitmap.BitmapRecycler;
import app.sweet.blur.BlurEditorFragment;
import paint.brush.BrushEditorFragment;
import app.color.ColorFilterHelper;
import app.colorpalette.ColorPalette;
import app.colors.ColorStripAdapter;
import app.cutout.CutoutView;
import app.dialog.DialogUtils;
import app.editor.EditorFragment;
import effectmodel.Effect;
import sticker.EraserView;
import app.feature.PremiumChecker;
import app.file.UriPathHelper;
import app.filter.FilterFragment;
import app.gpu.GpuFilter;
import app.gpu.GpuFilterImpl;
import app.hint.FeatureChecker;
import picker.FrameDialog;
import app.image.ImageUtils;
import editor.ImageSaver;
import dialog.LoadingDialog;
import matrix.BitmapMatrix;
import effectoption.EffectOption;
import app.overlay.OverlayStore;
import app.palette.PaletteHelper;
import app.alvavik.AlvaVikFragment;
import app.result.ResultListener;
import app.theme.ActivityThemeHelper;
import app.trim.BitmapTrimmer;
import com.garreza.picshop.util.AppUtils;
import paint.brush.BrushItem;
import ui.sticker.StickerAdapter;

import sweet.face.mvp.common.pojo.StickerData;
import sweet.face.mvp.task.delegate.BrushFragment;
import sweet.face.mvp.task.delegate.CircleSizePaint;
import sweet.face.mvp.task.delegate.DecorateView;
import sweet.face.mvp.task.delegate.EditorState;
import sweet.face.mvp.task.delegate.EffectEditorFragment;
import sweet.face.mvp.task.delegate.EraserFragment;
import sweet.face.mvp.task.delegate.PhotoEditFragment;
import sweet.face.mvp.task.delegate.PieceDecorator;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;
import sweet.face.mvp.task.delegate.TextData;
import sweet.face.mvp.task.delegate.TextStickerView;
import sweet.face.mvp.task.delegate.TextViewProxima;
import com.garreza.picshop.feature.cut.CutActivity;
import sweet.face.provider.support.StickerHolder;

/**
 * Implements ActivityCallbacks, through which sticker pickers hand a BrushItem to onItemSelected.
 */
@TargetApi(13)
public class FrameEditorActivity extends AppCompatActivity implements ActivityCallbacks {
    /**
     * Drawable ids for the ten tool buttons in their normal state, indexed like toolButtons and
     * like showPage's pages 0 to 9; updateToolHighlight puts these back on the button being left.
     */
    private static final int[] toolIconsNormal;
    /**
     * Selected-state counterparts of toolIconsNormal at the same indices; the length of this array
     * also bounds the index updateToolHighlight will highlight.
     */
    private static final int[] toolIconsSelected;
    /**
     * The photo being edited. Crops, fragment results and merged stickers replace it; the canvas
     * draws it whenever previewBitmap is unusable, and onDestroy recycles it.
     */
    public Bitmap originalBitmap;
    private LinearLayout opacityPanel;
    private LinearLayout colorPanel;
    private ColorStripAdapter colorStickerAdapter;
    /**
     * Drawn in place of originalBitmap while it is non-null, not recycled and imageMode is 0 or 2.
     * Effect previews, the photo edit fragment and blurs set it; setBlurEraserBitmap clears it.
     * Most editing fragments are handed this bitmap under the same rule, so they start from what
     * is on screen.
     */
    Bitmap previewBitmap;
    private SeekBar alphaSeekBar;
    private EraserView eraserView;
    /**
     * The sticker in edit mode, set by onEditModeEntered and cleared by onEditModeExited. The
     * opacity, blur, colour, motion, focus, eraser and cutout panels all act on it, so they need
     * it non-null while open.
     */
    private StickerHolder selectedSticker;
    private RelativeLayout motionPanel;
    RelativeLayout canvasLayout;
    private LinearLayout blurPanel;
    /**
     * Maps photo pixels to view coordinates. fitToCanvas rebuilds it; drags, scrolls, pinches and
     * rotations post onto it, and applyMatrixToStickers replays it onto the decorations.
     */
    public Matrix mainMatrix;
    private RelativeLayout focusPanel;
    /**
     * Places frameBitmap on screen, baseScale followed by the fitted offsets; rebuilt on every
     * fitToCanvas.
     */
    Matrix frameMatrix;
    private SeekBar motionBlurDistanceSeekBar;
    /**
     * Places maskBitmap on screen with the same scale and offsets as frameMatrix, so mask and
     * frame line up pixel for pixel.
     */
    Matrix maskMatrix;
    private SeekBar motionBlurAngleSeekBar;
    private SeekBar blurSeekBar;
    /**
     * True when the app assets hold a non-empty cut folder; it selects the start path for launches
     * with fromFrame -3 or -6 and makes addBitmapSticker deselect all stickers afterwards.
     */
    private boolean hasCutAssets;
    private SeekBar focalHorizontalSeekBar;
    private boolean hideFrame;
    private SeekBar focalVerticalSeekBar;
    /**
     * Replaced by a new instance whenever replaceImage runs, so listeners read this field at call
     * time instead of holding on to one view.
     */
    EditorCanvasView editorCanvas;
    private FrameDialog imagePicker;
    private Animation slideInLeft;
    private Bitmap coloredStickerBitmap;
    private Animation slideOutRight;
    private GPUImage gpuImageProcessor;
    private Animation slideInRight;
    /**
     * The most recently created sticker. setScaleMatrix rotates or flips it along with the photo,
     * shop additions reset it, and PrepareBitmapTask clears it after merging.
     */
    private StickerHolder newSticker;
    private EraserFragment overlayFragment;
    private Animation slideOutLeft;
    /**
     * Read from the launch extras; selects the overlay fragment at start and is passed on to that
     * fragment.
     */
    private boolean openOverlay;
    ColorFilterHelper textFragmentHelper;
    private CutoutView cutoutView;
    /**
     * Built lazily by initToolButtons, in the same order as toolIconsNormal.
     */
    Button[] toolButtons;
    private HorizontalScrollView toolScrollView;
    /**
     * Holds the StickerHolder and TextStickerView children drawn over the canvas.
     * applyMatrixToStickers and setBlurEraserBitmap cast every child to DecorateView, so only such
     * views may be added here.
     */
    FrameLayout stickerContainer;
    FrameLayout textContainer;
    private String selectedImagePath;
    PieceDecorator shopHelper;
    /**
     * 140 dp in pixels, set in initViewState; updateCanvasBounds takes it off the height given to
     * a frame.
     */
    float bottomBarHeight;
    GPUImage gpuImageEraser;
    /**
     * Its children are indexed 0 to 10 like the PAGE_ constants; showPage picks the animation from
     * the page being left.
     */
    ViewFlipper viewFlipper;
    /**
     * Id of the tool button whose page is open, or -1 for none; myClickHandler closes all pages
     * when the same button is tapped again.
     */
    private int selectedButtonId;
    private FilterFragment glitchFragment;
    private PaletteHelper shopFragment;
    private app.blur.BlurEditorFragment effectFragment;
    private PhotoEditFragment photoEditFragment;
    private int fromFrame;
    private AlvaVikFragment pipFragment;
    private EffectEditorFragment stickerEditor;
    BrushFragment borderFragment;
    private StickerAdapter stickerAdapter;
    private SeekBar sizeSeekBar;
    BrushEditorFragment brushFragment;
    private SeekBar hardnessSeekBar;
    private TextView sizeLabel;
    private BlurEditorFragment blurFragment;
    private LoadingDialog loadingDialog;
    private TextView hardnessLabel;
    private CircleSizePaint eraserCircle;
    private EditorFragment cropFragment;
    ImageButton eraserBackButton;
    LinearLayout eraseModeLayout;
    LinearLayout eraserTabLayout;
    private TextView blurLabel;
    LinearLayout blurModeLayout;
    /**
     * Height in pixels of a smart banner when ads are shown, else 0; taken off the vertical space
     * for the photo and added when centring it.
     */
    private float adHeight;
    ImageButton eraserModeButton;
    /**
     * Measured height of the tool scroll view after its first layout; it is 0 until then, and
     * fitToCanvas uses a dimension resource while it is 0.
     */
    private int overlayHeight;
    ImageButton eraserTabButton;
    Bitmap removeIcon;
    ImageButton blurButton;
    Bitmap resizeIcon;
    private int orientationImage;
    /**
     * Effect settings shared with the photo edit fragment; replaceImage and crop reapply them to
     * the effect editor after the photo changes.
     */
    private Parameter blurParameter;
    /**
     * The launch intent's extras, read in readLaunchExtras; every later step that reads them
     * assumes they are non-null.
     */
    private Bundle launchExtras;
    private LinearLayout titleLayout;
    private LinearLayoutManager toolLayoutManager;
    private TextView titleText;
    private FrameLayout stickerEditContainer;
    /**
     * True when OverlayStore has overlay items; it decides whether the overlay strip is built and
     * which child scrollToLayout measures.
     */
    private boolean hasStickerMenu;
    int frameType;
    private FrameLayout eraserContainer;
    private LinearLayout stickerToolPanel;
    Bitmap maskBitmap;
    private LinearLayout outlinePanel;
    Bitmap frameBitmap;
    private RelativeLayout eraserLayout;
    /**
     * ViewFlipper child indices 0 to 10, set in the constructor; PAGE_NONE, which is 10, is the
     * state with no tool page open.
     */
    private final int PAGE_MAIN;
    private final int PAGE_STICKER;
    private final int PAGE_BORDER;
    private final int PAGE_AD;
    private final int PAGE_PIP;
    private final int PAGE_SHOP_COLOR;
    private final int PAGE_RATIO;
    private final int PAGE_BRUSH;
    private final int PAGE_ACCESSORY;
    private final int PAGE_SHIPPING;
    private final int PAGE_NONE;
    public final int noSticker;
    public final int requestOverlay;
    private final int requestCount;
    private final String shopTag;
    private String editorTitle;
    int maxSize;
    private final int extraRequestCode;
    /**
     * Save modes for SaveImageTask: saveDoneCode 4 toasts and finishes, shareCode 5 shares the
     * file, saveOnlyCode 3 opens the result screen.
     */
    int saveDoneCode;
    int shareCode;
    int saveOnlyCode;
    FragmentActivity selfRef;
    Context appContext;
    /**
     * Set to 2 by the constructor; previewBitmap is drawn and handed to fragments only while this
     * is 0 or 2.
     */
    int imageMode;
    final int regularMode;
    /**
     * currentMatrix copies mainMatrix into tempMatrix and concatenates extraMatrix after resetting
     * it to identity, so the result equals mainMatrix.
     */
    Matrix tempMatrix;
    Matrix extraMatrix;
    /**
     * Display size from initViewState; the coordinate space for the fitted layout and for the
     * saved image's offsets.
     */
    int canvasHeight;
    int canvasWidth;
    /**
     * -1 means no frame: the photo is drawn alone and the frame-only drag handling in onTouchEvent
     * is off. Any other value means frameBitmap and maskBitmap were set together.
     */
    int frameIndex;
    /**
     * Container id passed to the text helper when it adds or restores text views.
     */
    int containerId;
    /**
     * Index of the highlighted tool button, or -1 when none is highlighted.
     */
    private int selectedToolIndex;
    private int lastFrameIndex;
    /**
     * Cleared by the background thread in setupColorStickerList once gpuImageProcessor has
     * received the photo.
     */
    boolean firstLoad;
    /**
     * Last value of the image alpha bar; replaceImage and crop give it to the bitmap paint of the
     * new canvas so the transparency survives.
     */
    private int imageAlpha;
    EditorFragment.EditorListener cropListener;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private boolean eraserOpened;
    /**
     * True while stickers are being placed or edited. Together with editorBusy it switches touches
     * to sticker mode, and it makes the save and close buttons and Back merge or discard the
     * stickers instead of saving or leaving.
     */
    private boolean stickerModified;
    private boolean cutoutEditing;
    private boolean eraserEditing;
    private boolean colorEditing;
    private boolean opacityEditing;
    private boolean blurEditing;
    /**
     * True from construction; only the cut-asset start path in loadStartupBitmap makes it false.
     * It decides whether sticker mode relabels the title, whether Back closes sticker sub-panels
     * before anything else, and whether the frame is cleared when page 3 opens.
     */
    private boolean editorBusy;
    /**
     * Index reported by the photo edit fragment, -1 until then; passed to the effect editor's
     * applyEffect whenever the photo changes.
     */
    private int stickerIndexInBlurValue;
    private boolean pendingSticker;
    private boolean pendingShop;
    private boolean pendingOpen;
    /**
     * Scratch list: removeTextViews parks the text views here before a merge, and
     * PrepareBitmapTask adds them back after clearing the container.
     */
    private ArrayList<View> stickerList;
    /**
     * Id of the chosen overlay texture, -1 when none; a positive id is rendered again after the
     * photo changes.
     */
    private int selectedTextureId;
    private int editCount;
    /**
     * Scale applied around each new sticker's centre after fitting it to the screen, so new
     * stickers start at 40 percent of the fitted size.
     */
    private float defaultScale;
    /**
     * Passed to ImageSaver.saveBitmap; set for launches with fromFrame -6 and for saves that keep
     * transparency.
     */
    private boolean imageFromShop;
    /**
     * Enables and disables the undo and redo buttons as the eraser's history changes.
     */
    private EraserView.UndoRedoListener undoRedoListener;
    private StickerHolder.StickerViewListener stickerEditListener;
    ResultListener effectResultListener;
    /**
     * Listener for the blur fragment; on a result it also removes the effect fragment when one
     * exists.
     */
    BlurEditorFragment.EditorCallback blurSavedListener;

    static {
        // Loads the native image library once for the class, before any instance is built;
        // System.loadLibrary throws UnsatisfiedLinkError when it cannot be found.
        System.loadLibrary("NativeImageProcessor");
        // Ten ids in each array, one per tool button; index i of both arrays belongs to
        // toolButtons[i].
        toolIconsNormal = new int[]{2131231423, 2131230952, 2131231648, 2131231636, 2131231883, 2131230973,
                2131231910, 2131231403, 2131231576, 2131231487};
        toolIconsSelected = new int[]{2131231424, 2131230953, 2131231649, 2131231637, 2131231881, 2131230972,
                2131231911, 2131231404, 2131231577, 2131231466};
    }

    /**
     * Creates the two GPU renderers and the colour strip for the selected sticker. Each colour
     * pick recolours selectedSticker, so the strip is only usable while a sticker is in edit mode.
     */
    private void setupColorStickerList() {
        gpuImageEraser = new GPUImage(this);
        gpuImageProcessor = new GPUImage(this);
        // Only on the first call is the photo handed to gpuImageProcessor, off the main thread;
        // firstLoad is cleared only if a photo was there.
        if (firstLoad) {
            new Thread() {
                @Override
                public void run() {
                    if (originalBitmap != null) {
                        gpuImageProcessor.setImage(originalBitmap);
                        firstLoad = false;
                    }
                }
            }.start();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(2131362820);
        (colorStickerAdapter = new ColorStripAdapter(this, recyclerView, ColorPalette.COLORS))
                .setListener(new ColorStripAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int color) {
                // Always starts from the sticker's baseBitmap, not from its current coloured
                // bitmap, so picks replace each other instead of building up.
                selectedSticker.setColorBitmap(applyColorFilter(selectedSticker.baseBitmap, color));
            }

            @Override
            public void onPaletteIndexSelected(int index, int position) {
                selectedSticker.setColorStickerIndex(index);
                // Palette indices start at 1: index 1 picks COLORS[0], so the index must lie
                // between 1 and the palette length.
                int color = ColorPalette.COLORS[index - 1];
                selectedSticker.setColorBitmap(applyColorFilter(selectedSticker.baseBitmap, color));
            }
        });
        // Lets the strip's items draw into the padding and outside their own bounds.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(colorStickerAdapter);
    }

    /**
     * Makes both the original and the preview from the same source, so the preview shows the
     * unedited photo until an effect replaces it.
     */
    private void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = Bitmap.createBitmap(bitmap);
        previewBitmap = Bitmap.createBitmap(bitmap);
    }

    /**
     * Builds the canvas view and the page animations. The view's constructor reads originalBitmap,
     * so this must run after loadStartupBitmap has set it.
     */
    private void setupEditorCanvas() {
        editorCanvas = new EditorCanvasView(this);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the canvas in its parent.
        canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        canvasLayout.addView(editorCanvas, canvasParams);
        // The four animations form two pairs for setPanelAnimations: slideInLeft with
        // slideOutLeft, and slideInRight with slideOutRight.
        viewFlipper = (ViewFlipper) findViewById(2131362789);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    /**
     * Sets or clears the frame and mask pair. With both bitmaps given, the old ones are recycled,
     * the new ones kept and the canvas refitted; with either missing, the frame is cleared and
     * frameIndex becomes -1. myClickHandler calls it with two nulls to return to the plain photo.
     */
    private void setFrameBitmaps(int index, Bitmap frame, Bitmap mask) {
        // A negative index is stored as 0 when a full pair is given.
        if (index < 0) {
            index = 0;
        }
        if (frame != null && mask != null) {
            frameIndex = index;
            if (frameBitmap != null) {
                frameBitmap.recycle();
            }
            frameBitmap = frame;
            if (maskBitmap != null) {
                maskBitmap.recycle();
            }
            maskBitmap = mask;
            // editorCanvas is still null during the part of onCreate before setupEditorCanvas.
            if (editorCanvas != null) {
                editorCanvas.fitToCanvas();
                editorCanvas.invalidate();
            }
            BitmapRecycler.clearCache(appContext);
            return;
        }
        // Without a full pair the editor falls back to drawing the plain photo.
        frameBitmap = null;
        maskBitmap = null;
        frameIndex = -1;
        if (editorCanvas != null) {
            editorCanvas.fitToCanvas();
            editorCanvas.invalidate();
        }
    }

    /**
     * Motion blur and focus bars share seekListener, which acts on them only when the finger
     * lifts.
     */
    private void setupSeekBars() {
        motionPanel = (RelativeLayout) findViewById(2131362591);
        focusPanel = (RelativeLayout) findViewById(2131362590);
        (motionBlurDistanceSeekBar = (SeekBar) findViewById(2131362944)).setOnSeekBarChangeListener(seekListener);
        (motionBlurAngleSeekBar = (SeekBar) findViewById(2131362943)).setOnSeekBarChangeListener(seekListener);
        (focalHorizontalSeekBar = (SeekBar) findViewById(2131362941)).setOnSeekBarChangeListener(seekListener);
        (focalVerticalSeekBar = (SeekBar) findViewById(2131362942)).setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Sizes the bottom panel, sets the draw order of the tool views, restores text views from
     * saved state, wires the image alpha bars and loads the fragments. The bringToFront calls run
     * in order, so the last view raised draws on top.
     */
    private void initLayoutViews(Bundle savedState) {
        View bottomLayout = (FrameLayout) findViewById(2131362382);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Panel height comes from the theme helper; the width fills the parent.
        params.height = ActivityThemeHelper.getPanelHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(params);
        viewFlipper.bringToFront();
        findViewById(2131362874).bringToFront();
        (toolScrollView = (HorizontalScrollView) findViewById(2131362784)).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself on the first call fixes overlayHeight at the first measured
                // height of the tool bar.
                toolScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                overlayHeight = toolScrollView.getHeight();
            }
        });
        toolScrollView.bringToFront();
        findViewById(2131362785).bringToFront();
        findViewById(2131362867).bringToFront();
        findViewById(containerId).bringToFront();
        shopHelper = new PieceDecorator();
        textFragmentHelper = new ColorFilterHelper();
        // Texts saved before recreation are put back into stickerContainer.
        if (savedState != null) {
            if (shopHelper != null) {
                shopHelper.restoreTexts(selfRef, stickerContainer, containerId);
            }
            if (textFragmentHelper != null) {
                textFragmentHelper.restore(selfRef, stickerContainer);
            }
        }
        titleLayout = (LinearLayout) findViewById(2131362582);
        titleText = (TextView) findViewById(2131363167);
        // seekListener tells these bars apart by id: this one sets the photo paint's alpha and
        // imageAlpha.
        SeekBar alphaBar = (SeekBar) findViewById(2131362973);
        alphaBar.setOnSeekBarChangeListener(seekListener);
        BitmapRecycler.styleSeekBar(this, alphaBar);
        // This bar sets the overlay paint's alpha, the paint that draws the mask.
        SeekBar maxAlphaSeek = (SeekBar) findViewById(2131362972);
        maxAlphaSeek.setOnSeekBarChangeListener(seekListener);
        BitmapRecycler.styleSeekBar(this, maxAlphaSeek);
        SeekBar blurRadiusSeek = (SeekBar) findViewById(2131362781);
        blurRadiusSeek.setOnSeekBarChangeListener(seekListener);
        BitmapRecycler.styleSeekBar(this, blurRadiusSeek);
        blurLabel = (TextView) findViewById(2131362782);
        blurParameter = new Parameter();
        // loadFragments runs on the main thread, so its fragment transactions and fields are set
        // before any delayed page opens.
        loadFragments();
        // Needs originalBitmap for the colour renderer; onCreate guarantees it by returning early
        // when no photo loaded.
        setupColorStickerList();
        checkStickerAssets();
    }

    /**
     * Re-adds the parked text views in their old order; the container must already be cleared of
     * them.
     */
    private void addTextViews() {
        for (int i = 0; i < stickerList.size(); i++) {
            stickerContainer.addView(stickerList.get(i));
        }
    }

    /**
     * Finds the sticker editing panels and wires their bars. The 25 and 75 defaults are
     * overwritten by restoreEraserSettings whenever an eraser opens.
     */
    private void initEraserViews() {
        stickerEditContainer = (FrameLayout) findViewById(2131362373);
        eraserContainer = (FrameLayout) findViewById(2131362372);
        stickerToolPanel = (LinearLayout) findViewById(2131362592);
        eraserLayout = (RelativeLayout) findViewById(2131362589);
        opacityPanel = (LinearLayout) findViewById(2131362593);
        outlinePanel = (LinearLayout) findViewById(2131362596);
        blurPanel = (LinearLayout) findViewById(2131362588);
        colorPanel = (LinearLayout) findViewById(2131362594);
        sizeLabel = (TextView) findViewById(2131363150);
        hardnessLabel = (TextView) findViewById(2131363145);
        sizeSeekBar = (SeekBar) findViewById(2131362938);
        hardnessSeekBar = (SeekBar) findViewById(2131362934);
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        alphaSeekBar = (SeekBar) findViewById(2131362945);
        blurSeekBar = (SeekBar) findViewById(2131362940);
        (eraserCircle = (CircleSizePaint) findViewById(2131362206)).setShow(false);
        eraserBackButton = (ImageButton) findViewById(2131362033);
        eraseModeLayout = (LinearLayout) findViewById(2131362520);
        eraserTabLayout = (LinearLayout) findViewById(2131362524);
        blurModeLayout = (LinearLayout) findViewById(2131362527);
        blurButton = (ImageButton) findViewById(2131362087);
        (eraserModeButton = (ImageButton) findViewById(2131362057)).setSelected(true);
        eraserTabButton = (ImageButton) findViewById(2131362074);
        setupEraserSeekBars();
        setupEraserModeButtons();
        BitmapRecycler.styleSeekBar(this, alphaSeekBar);
    }

    /**
     * Raises the container the photo edit fragment was added to.
     */
    private void bringToolPanelToFront() {
        findViewById(2131362783).bringToFront();
    }

    /**
     * Opens the border brush fragment in the shared fragment container, reusing an instance found
     * by tag. The callback is set on every call, so it refers to the current borderFragment. On
     * save, the result becomes the photo through setBlurEraserBitmap.
     */
    private void showBorderFragment() {
        ((FrameLayout) findViewById(2131362672)).bringToFront();
        if ((borderFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment")) == null) {
            borderFragment = BrushFragment.newInstance();
        }
        borderFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSaved(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
                refreshCanvasView();
            }

            @Override
            public void onClose(boolean canceled) {
                getSupportFragmentManager().beginTransaction().remove(borderFragment).commit();
            }
        });
        // The fragment edits what is on screen: previewBitmap when drawable under the imageMode
        // rule, otherwise the original.
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            borderFragment.setSource(previewBitmap);
        } else {
            borderFragment.setSource(originalBitmap);
        }
        borderFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the fragment open even after state has been saved, such as
        // from a delayed start action.
        getSupportFragmentManager().beginTransaction().add(2131362672, borderFragment, "borderBitmapFragment").commitAllowingStateLoss();
    }

    /**
     * Logs the close and ends the activity; reached only from the exit dialog's confirm.
     */
    private void onExitConfirmed(DialogInterface dialogInterface, int which) {
        Analytics.onEditorClosed(this);
        finish();
    }

    /**
     * Same flow as showBorderFragment for the drawing brush fragment: reuse by tag, fresh
     * callback, screen bitmap as source, then add.
     */
    private void showBrushFragment() {
        ((FrameLayout) findViewById(2131362672)).bringToFront();
        if ((brushFragment = (BrushEditorFragment) getSupportFragmentManager().findFragmentByTag("brushFragment")) == null) {
            brushFragment = BrushEditorFragment.newInstance();
        }
        brushFragment.setCallback(new BrushEditorFragment.DrawCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
                refreshCanvasView();
            }

            @Override
            public void onCancel() {
                getSupportFragmentManager().beginTransaction().remove(brushFragment).commit();
            }
        });
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            brushFragment.setSourceBitmap(previewBitmap);
        } else {
            brushFragment.setSourceBitmap(originalBitmap);
        }
        brushFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(2131362672, brushFragment, "brushFragment").commitAllowingStateLoss();
    }

    /**
     * Handles a tap in the overlay strip. Position 0 removes the overlay by dropping the preview
     * and hides the panel under the strip; other positions render the item's texture through the
     * effect editor and show the panel. Tapping the already selected position does nothing.
     */
    private void onStickerSelected(LinearLayout layout, BrushItem item, int position) {
        if (stickerAdapter.getSelectedPosition() != position) {
            int visibility;
            if (position == 0) {
                // With no preview the canvas falls back to drawing originalBitmap.
                previewBitmap = null;
                View view = editorCanvas;
                if (view != null) {
                    view.postInvalidate();
                }
                visibility = View.GONE;
            } else {
                int textureId = selectedTextureId = item.id;
                stickerEditor.setOverlayState(true, textureId);
                stickerEditor.startRender();
                visibility = View.VISIBLE;
            }
            layout.setVisibility(visibility);
            stickerAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Runs 50 ms after the eraser opens: selects the erase mode and restores the size and hardness
     * saved by the bar listeners, 50 when none is saved. Size progress 0 to 100 maps to 0 to a
     * fifth of the sticker width; a 500-pixel-wide sticker at 50 gives 100 times 50 over 100, so
     * 50 pixels.
     */
    private void restoreEraserSettings() {
        eraserModeButton.setSelected(true);
        blurButton.setSelected(false);
        eraserTabButton.setSelected(false);
        int eraserSize = AppUtils.getInt(this, "sizeEraserSticker", 50);
        int eraserHardness = AppUtils.getInt(this, "hardnessEraser", 50);
        sizeSeekBar.setProgress(eraserSize);
        hardnessSeekBar.setProgress(eraserHardness);
        // The width is divided by 5 in integers first, so a 503-pixel sticker also gives a maximum
        // of 100.
        eraserView.setSizeEraser((int) progressToValue(eraserSize, 0.0F, selectedSticker.baseBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(eraserHardness);
    }

    /**
     * Opens the effect fragment under the effect_fragment tag; an existing one gets the listener
     * and the current screen bitmap, a new one also gets the launch extras and is added.
     */
    private void showEffectFragment() {
        ((FrameLayout) findViewById(2131362672)).bringToFront();
        app.blur.BlurEditorFragment fragment = (app.blur.BlurEditorFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");
        effectFragment = fragment;
        if (fragment == null) {
            (effectFragment = app.blur.BlurEditorFragment.newInstance()).setResultListener(effectResultListener);
            if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                effectFragment.setBitmap(previewBitmap);
            } else {
                effectFragment.setBitmap(originalBitmap);
            }
            effectFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(2131362672, effectFragment, "effect_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(effectResultListener);
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            effectFragment.setBitmap(previewBitmap);
        } else {
            effectFragment.setBitmap(originalBitmap);
        }
    }

    /**
     * Posted from loadStartupBitmap so the sticker is added after onCreate has set up the
     * containers; it goes through the shop path, which resets the new sticker.
     */
    private void applyLoadedBitmap(Bitmap loadedBitmap) {
        addBitmapSticker(loadedBitmap, true);
    }

    /**
     * Creates the effect editor once and attaches it to this activity. Its previews and applied
     * results both become previewBitmap, so the canvas shows them while the original stays
     * untouched.
     */
    private void initEffectView() {
        if (stickerEditor == null) {
            (stickerEditor = EffectEditorFragment.newInstance()).setSourceBitmap(originalBitmap);
            stickerEditor.setForceApply(true);
            stickerEditor.attach(this);
            stickerEditor.setResultListener(new EffectEditorFragment.ResultListener() {
                @Override
                public void onPreview(Bitmap bitmap) {
                    previewBitmap = bitmap;
                    editorCanvas.postInvalidate();
                }

                @Override
                public void onApplied(Bitmap bitmap) {
                    previewBitmap = bitmap;
                    editorCanvas.postInvalidate();
                }
            });
        }
    }

    /**
     * The shop fragment is added first, then the photo edit fragment; both transactions are
     * committed without waiting for them to run.
     */
    private void loadFragments() {
        loadShopFragment();
        loadFullFragment();
    }

    /**
     * Selects eraser mode 3 and highlights only the third mode button.
     */
    private void onEraseModeClicking(View view) {
        if (eraserView != null) {
            eraserView.setMode(3);
        }
        eraserModeButton.setSelected(false);
        blurButton.setSelected(false);
        eraserTabButton.setSelected(true);
    }

    /**
     * Adds a bitmap as a sticker by wrapping it in a BrushItem of type 3, which onItemSelected
     * handles in its item-bitmap branch. Shop additions also reset the new sticker; with cut
     * assets every sticker is deselected afterwards, so none stays in edit mode.
     */
    private void addBitmapSticker(Bitmap bitmap, boolean fromShop) {
        BrushItem item = new BrushItem();
        item.setBitmap(bitmap);
        item.setType(3);
        onItemSelected(item, 0);
        if (fromShop) {
            newSticker.reset();
            onEditorReset();
        }
        if (hasCutAssets) {
            deselectStickerViews();
        }
    }

    /**
     * Selects eraser mode 4 and highlights only the blur mode button.
     */
    private void onBlurModeClicked(View view) {
        eraserModeButton.setSelected(false);
        blurButton.setSelected(true);
        eraserTabButton.setSelected(false);
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    /**
     * Back from the eraser goes through onBackPressed, which closes the eraser without applying
     * its edits.
     */
    private void onEraserBackClicked(View view) {
        onBackPressed();
    }

    /**
     * ViewFlipper plays these on its next change of displayed child.
     */
    private void setPanelAnimations(Animation inAnimation, Animation outAnimation) {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
    }

    /**
     * Selects eraser mode 2 and highlights only the erase mode button.
     */
    private void onEraseModeClicked(View view) {
        if (eraserView != null) {
            eraserView.setMode(2);
        }
        eraserModeButton.setSelected(true);
        eraserTabButton.setSelected(false);
        blurButton.setSelected(false);
    }

    /**
     * Posted from applyStartupArguments; opens the shop tab of the package named in the launch
     * extras.
     */
    private void openShopPackage() {
        openShopTab(launchExtras.getString("package"));
    }

    /**
     * Posted 100 ms after start for fromFrame -3; opens page 1 and marks its button as the
     * selected one.
     */
    private void showAccessoryPage() {
        showPage(PAGE_STICKER);
        selectedButtonId = 2131362156;
    }

    /**
     * Discards sticker mode: every StickerHolder is removed, the tool bar slides back without a
     * merge, and any open page closes. A sticker still marked selected is deselected when the
     * sticker tool panel is showing.
     */
    private void resetToolState() {
        removeStickerViews();
        finishEditing(false);
        stickerModified = false;
        if (viewFlipper.getDisplayedChild() != PAGE_NONE) {
            showPage(PAGE_NONE);
            selectedButtonId = -1;
        }
        if (stickerToolPanel.isShown()) {
            if (selectedSticker != null) {
                selectedSticker.setViewSelected(false);
            }
        }
    }

    /**
     * Scrolls the tool bar right by the measured width of one child of the given layout, child 1
     * without the overlay menu and child 0 with it; used as a scroll hint.
     */
    private void scrollToLayout(LinearLayout layout) {
        toolScrollView.scrollTo(layout.getChildAt(!hasStickerMenu ? 1 : 0).getMeasuredWidth(), 0);
    }

    private void scrollToStart() {
        toolScrollView.fullScroll(View.FOCUS_LEFT);
    }

    /**
     * The hierarchy listener runs for every view later added to stickerContainer; both containers
     * are raised above the canvas.
     */
    private void initStickerContainers() {
        (stickerContainer = (FrameLayout) findViewById(2131363026)).bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new ChildHierarchyListener());
        (textContainer = (FrameLayout) findViewById(2131363215)).bringToFront();
    }

    private void setupEraserModeButtons() {
        eraserBackButton.setOnClickListener(this::onEraserBackClicked);
        eraseModeLayout.setOnClickListener(this::onEraseModeClicked);
        eraserTabLayout.setOnClickListener(this::onEraseModeClicking);
        blurModeLayout.setOnClickListener(this::onBlurModeClicked);
    }

    /**
     * Builds the overlay strip only when OverlayStore holds items; otherwise stickerAdapter stays
     * null, which applyStartupArguments checks before preselecting an overlay.
     */
    private void initStickerPanel() {
        List<BrushItem> panelItems = OverlayStore.items;
        hasStickerMenu = panelItems != null && panelItems.size() > 0;
        if (!hasStickerMenu) {
            return;
        }
        ((Button) findViewById(2131362155)).setVisibility(View.VISIBLE);
        LinearLayout mainPanel = (LinearLayout) findViewById(2131362577);
        (stickerAdapter = new StickerAdapter(panelItems, this, 2131558518)).setRoundedCorners(false);
        stickerAdapter.setShowBackground(false);
        stickerAdapter.setSelectable(true);
        // The panel passed here is the one onStickerSelected shows or hides.
        stickerAdapter.setListener((item, position) -> onStickerSelected(mainPanel, item, position));
        toolLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(2131362822);
        recyclerView.setLayoutManager(toolLayoutManager);
        recyclerView.setAdapter(stickerAdapter);
        SeekBar transparencySeekBar = (SeekBar) findViewById(2131362971);
        BitmapRecycler.styleSeekBar(this, transparencySeekBar);
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int alpha, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Transparency is applied once when the finger lifts rather than on each step, so the
            // effect editor renders once per drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                stickerEditor.setTextureAlpha(alpha);
            }
        });
    }

    /**
     * Wires the eraser's size and hardness bars and the sticker alpha and blur bars. Size and
     * hardness act only while an eraser is open, show a preview circle while dragged, and save
     * their value for restoreEraserSettings.
     */
    private void setupEraserSeekBars() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    // Uses the same mapping as restoreEraserSettings, 0 to a fifth of the sticker
                    // width; the label and the circle get the raw progress.
                    eraserView.setSizeEraser((int) progressToValue(progress, 0.0F,
                            selectedSticker.baseBitmap.getWidth() / 5));
                    sizeLabel.setText("" + progress);
                    eraserCircle.setSize(progress);
                    AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }

            // The circle starts from the eraser's current values and then follows the bar.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    eraserCircle.setShow(true);
                    eraserCircle.setHardness(eraserView.getHardness());
                    eraserCircle.setSize(eraserView.getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                eraserCircle.setShow(false);
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraserView != null) {
                    eraserView.setHardnessEraser(progress);
                    hardnessLabel.setText("" + progress);
                    eraserCircle.setHardness(progress);
                    AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (eraserView != null) {
                    eraserCircle.setShow(true);
                    eraserCircle.setHardness(eraserView.getHardness());
                    eraserCircle.setSize(eraserView.getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                eraserCircle.setShow(false);
            }
        });
        // These two go to the shared listener, which tells them apart by id.
        alphaSeekBar.setOnSeekBarChangeListener(seekListener);
        blurSeekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * On entering sticker mode with editorBusy set, slides the tool bar away and relabels the save
     * button and the title for stickers.
     */
    private void updateEditingLayout() {
        if (editorBusy) {
            hideToolBar();
            ((ImageButton) findViewById(2131362175)).setImageDrawable(getResources().getDrawable(2131231463));
            ((TextViewProxima) findViewById(2131363086)).setText("Sticker");
            onToolBarHidden();
        }
    }

    /**
     * Closes any page and opens the blur fragment on the screen bitmap, with no mask.
     */
    private void showBlurEditor() {
        showPage(PAGE_NONE);
        Bitmap displayedBitmap;
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            displayedBitmap = previewBitmap;
        } else {
            displayedBitmap = originalBitmap;
        }
        showBlurFragment("blur", displayedBitmap, null);
        selectedButtonId = -1;
    }

    /**
     * Reverses updateEditingLayout's button icon and title when editorBusy is set.
     */
    private void restoreEditorTitle() {
        if (editorBusy) {
            ((ImageButton) findViewById(2131362175))
                    .setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131231606));
            ((TextViewProxima) findViewById(2131363086)).setText(editorTitle);
            onTitleRestored();
        }
    }

    /**
     * Opens the blur fragment in colour splash mode on the screen bitmap.
     */
    private void showColorSplash() {
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            showBlurFragment("colorSplash", previewBitmap, null);
        } else {
            showBlurFragment("colorSplash", originalBitmap, null);
        }
    }

    /**
     * Shows a centred toast and finishes when no photo could be loaded; onCreate then returns
     * before building the views that need one.
     */
    private void finishIfNoImage() {
        if (originalBitmap == null) {
            Toast toast = Toast.makeText(appContext, getString(2131886564), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    /**
     * Acts on the launch extras after the views exist. Shop and accessory openings are posted with
     * short delays so they run after onCreate returns. Of the open flags only the first true one
     * in the chain acts: with openPIP and openBlur both set, only the PIP fragment opens. Hide
     * flags and the scroll hint apply in every case.
     */
    private void applyStartupArguments() {
        if (launchExtras.getBoolean("shop", false)) {
            String typeItem = launchExtras.getString("typeItem");
            // Only typeItem sticker opens a shop package; typeItem must be present whenever shop
            // is true, since it is compared without a null check.
            if (!typeItem.equals("background") && typeItem.equals("sticker")) {
                pendingSticker = true;
                new Handler().postDelayed(this::openShopPackage, 50L);
            }
        }
        // For fromFrame -3, page 1 opens 100 ms later.
        if (fromFrame == -3) {
            new Handler().postDelayed(this::showAccessoryPage, 100L);
        }
        if (pendingOpen) {
            showStickerShop();
        }
        launchExtras.getBoolean("openMotion", false);
        boolean openPIP = launchExtras.getBoolean("openPIP", false);
        boolean openGlitch = launchExtras.getBoolean("openGlitch", false);
        boolean openSplash = launchExtras.getBoolean("openSplash", false);
        boolean openBrush = launchExtras.getBoolean("openBrush", false);
        boolean openCrop = launchExtras.getBoolean("openCrop", false);
        boolean openBlur = launchExtras.getBoolean("openBlur", false);
        openOverlay = launchExtras.getBoolean("openOverlay", false);
        String stickerName = launchExtras.getString("selectedSticker", null);
        // Each of these also makes its tool button visible before opening its fragment.
        if (openPIP) {
            findViewById(2131362170).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(2131362167).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(2131362163).setVisibility(View.VISIBLE);
            showColorSplash();
        } else if (openBrush) {
            findViewById(2131362161).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            // Crop opens with the sticker shop page behind it.
            showCropFragment();
            showStickerShop();
        } else if (openBlur) {
            showBlurEditor();
        } else if (openOverlay) {
            showOverlayFragment();
        } else if (stickerName == null || stickerName.equals("")) {
            // With no sticker name, selectedFrameType 2 opens page 0, -2 closes all pages, and 0
            // or any other value leaves the pages as they are.
            int selectedFrameType = launchExtras.getInt("selectedFrameType", -1);
            if (selectedFrameType != 0) {
                if (selectedFrameType == 2) {
                    showStickerPage();
                } else if (selectedFrameType == -2) {
                    showPage(PAGE_NONE);
                }
            }
        } else if (stickerName.equals("_default_overlay")) {
            // The default overlay name opens page 8 and, if selectedStickerPos lies inside
            // OverlayStore's list, renders that overlay and scrolls the strip to it.
            if (stickerAdapter != null) {
                showPage(PAGE_ACCESSORY);
                int position = launchExtras.getInt("selectedStickerPos", -1);
                if (position >= 0) {
                    List<BrushItem> stickers = OverlayStore.items;
                    if (stickers != null && stickers.size() > position) {
                        BrushItem selectedFrame = stickers.get(position);
                        stickerEditor.setOverlayState(true, selectedFrame.id);
                        stickerEditor.startRender();
                        stickerAdapter.setSelectedPosition(position);
                        if (toolLayoutManager != null) {
                            toolLayoutManager.scrollToPosition(position);
                        }
                    }
                }
            }
        } else {
            // Any other sticker name opens the sticker shop page.
            showStickerShop();
        }
        boolean hideEffect = launchExtras.getBoolean("hideEffect", false);
        boolean hideBlur = launchExtras.getBoolean("hideBlur", false);
        boolean hideGlitch = launchExtras.getBoolean("hideGlitch", false);
        if (hideEffect) {
            findViewById(2131362160).setVisibility(View.GONE);
        }
        if (hideBlur) {
            findViewById(2131362159).setVisibility(View.GONE);
        }
        if (hideGlitch) {
            findViewById(2131362167).setVisibility(View.GONE);
        }
        // With editorBusy set the five sticker panels lose their margins.
        if (editorBusy) {
            setPanelMargins(0, 0, 0, 0);
        }
        // Scrolls the tool bar right after 500 ms and back to the start at 1500 ms, showing that
        // it scrolls.
        if (FeatureChecker.shouldShowScrollHint(this)) {
            LinearLayout scrollHintLayout = (LinearLayout) findViewById(2131363001);
            toolScrollView.postDelayed(() -> scrollToLayout(scrollHintLayout), 500L);
            toolScrollView.postDelayed(this::scrollToStart, 1500L);
        }
    }

    private void onEditorReset() {
    }

    /**
     * AssetManager.list returns the entries under cut; an IOException counts as no cut assets.
     */
    private boolean checkCutAssets() {
        try {
            return getAssets().list("cut").length > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the overlay editor in its container, replacing whatever is there. Unlike the other
     * fragments its result goes through replaceImage, which rebuilds the canvas view for the new
     * photo.
     */
    private void showOverlayFragment() {
        ((FrameLayout) findViewById(2131362012)).bringToFront();
        if ((overlayFragment = (EraserFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment")) == null) {
            (overlayFragment = new EraserFragment()).setSourceBitmap(originalBitmap);
            overlayFragment.setOpenedFromEditor(openOverlay);
            overlayFragment.setEditorCallback(new BlurEditorFragment.EditorCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    replaceImage(bitmap);
                    getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
                }

                @Override
                public void onCancel(boolean canceled) {
                    getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
                }
            });
        }
        getSupportFragmentManager().beginTransaction().replace(2131362012, overlayFragment, "overlayFragment").commit();
    }

    /**
     * Shows the sticker shop button when any sticker source exists: bundled stickers, default
     * stickers, or a downloaded package folder with more than one file. The first source found
     * wins; an IOException leaves the button as it was.
     */
    private void checkStickerAssets() {
        try {
            String[] stickerFiles = getAssets().list("stickers");
            String[] defaultStickerFiles = getAssets().list("stickerDefault");
            File[] downloadedFolders = BitmapRecycler.getFolder(this, "/s/", "").listFiles();
            boolean found = false;
            if (stickerFiles != null && stickerFiles.length > 0) {
                found = true;
            } else if (defaultStickerFiles != null && defaultStickerFiles.length > 0) {
                found = true;
            } else if (downloadedFolders != null && downloadedFolders.length > 0) {
                for (int i = 0; i < downloadedFolders.length; i++) {
                    if (downloadedFolders[i].isDirectory() && BitmapRecycler.isPackageFolder(downloadedFolders[i].getName())
                            && downloadedFolders[i].listFiles().length > 1) {
                        found = true;
                        break;
                    }
                }
            }
            if (found) {
                findViewById(2131362171).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131362171).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the tab for packageName when the shop fragment exists and the name is not empty,
     * then opens page 3 and marks its button.
     */
    private void openShopTab(String packageName) {
        if (shopFragment != null && !BitmapRecycler.isEmpty(packageName)) {
            int index = shopFragment.indexOfPackage(packageName);
            shopFragment.refresh();
            shopFragment.selectTab(index);
        }
        showPage(PAGE_AD);
        selectedButtonId = 2131362171;
    }

    /**
     * Reads screen metrics and the first views. bottomBarHeight is 140 dp, so 420 pixels at
     * density 3; the canvas size is the display size.
     */
    private void initViewState() {
        editorBusy = true;
        (loadingDialog = new LoadingDialog(this)).setDismissible(false);
        bottomBarHeight = getResources().getDisplayMetrics().density * 140.0F;
        WindowManager wm = getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        canvasWidth = size.x;
        canvasHeight = size.y;
        canvasLayout = (RelativeLayout) findViewById(2131362523);
        adHeight = PremiumChecker.showsAds() ? AdSize.SMART_BANNER.getHeightInPixels(this) : 0.0F;
        editorTitle = getString(2131886288);
        ((TextViewProxima) findViewById(2131363086)).setText(editorTitle);
    }

    /**
     * Leaves sticker mode: slides the tool bar back, merges the stickers into the photo in the
     * background when asked, and restores the title.
     */
    private void finishEditing(boolean applyStickers) {
        animateToolBar();
        if (applyStickers) {
            new PrepareBitmapTask().execute(new Void[0]);
        }
        restoreEditorTitle();
    }

    /**
     * Makes bitmap the new photo and rebuilds the canvas view around it. The effect editor gets
     * the new source and its saved parameters again, and a chosen overlay texture is rendered
     * again.
     */
    private void replaceImage(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        EffectEditorFragment editor = stickerEditor;
        if (editor != null) {
            editor.setSourceBitmap(originalBitmap);
            Parameter parameter = blurParameter;
            // Parameters are pushed only when a texture or overlay is selected; the effect itself
            // is reapplied in every case.
            if (parameter.selectedTextureIndex != 0 || parameter.selectedOverlayIndex != 0) {
                stickerEditor.setParameter(parameter);
            }
            stickerEditor.applyEffect(stickerIndexInBlurValue, blurParameter);
            if (selectedTextureId > 0) {
                stickerEditor.setOverlayState(stickerEditor.isOverlayEnabled(), selectedTextureId);
                stickerEditor.startRender();
            }
        }
        // A new view is built because its constructor fits mainMatrix and the guide lines to the
        // new photo size.
        canvasLayout.removeView(editorCanvas);
        editorCanvas = new EditorCanvasView(selfRef);
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        editorCanvas.bitmapPaint.setAlpha(imageAlpha);
        // Index 0 keeps the canvas below the other children of canvasLayout.
        canvasLayout.addView(editorCanvas, 0, canvasParams);
        refreshCanvasView();
    }

    /**
     * Fills toolButtons in the order of toolIconsNormal, so index i of the icon arrays and page i
     * of showPage both belong to the button placed here.
     */
    private void initToolButtons() {
        (toolButtons = new Button[10])[0] = (Button) findViewById(2131362147);
        toolButtons[1] = (Button) findViewById(2131362156);
        toolButtons[2] = (Button) findViewById(2131362168);
        toolButtons[3] = (Button) findViewById(2131362171);
        toolButtons[4] = (Button) findViewById(2131362158);
        toolButtons[5] = (Button) findViewById(2131362159);
        toolButtons[6] = (Button) findViewById(2131362173);
        toolButtons[7] = (Button) findViewById(2131362162);
        toolButtons[8] = (Button) findViewById(2131362155);
        toolButtons[9] = (Button) findViewById(2131362077);
    }

    /**
     * Collects the stickers first and removes them afterwards, since removing inside the index
     * loop would shift later children and skip some. Text views stay in place.
     */
    private void removeStickerViews() {
        int stickerCount = stickerContainer.getChildCount();
        List<View> pendingRemovalList = new ArrayList<>();
        for (int i = 0; i < stickerCount; i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerHolder) {
                pendingRemovalList.add(v);
            }
        }
        for (int i = 0; i < pendingRemovalList.size(); i++) {
            View stickerView = pendingRemovalList.get(i);
            stickerContainer.removeView(stickerView);
        }
    }

    /**
     * Back and the panel's own close button both end here; the sticker tool panel takes the blur
     * panel's place.
     */
    private void hideBlurPanel() {
        blurEditing = false;
        stickerToolPanel.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    private void refreshCanvasView() {
        if (frameIndex == -1) {
            saveCanvasBitmap(originalBitmap);
        }
    }

    private void hideColorPanel() {
        colorEditing = false;
        stickerToolPanel.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
    }

    private void saveCanvasBitmap(Bitmap bitmap) {
    }

    /**
     * Closes the sticker eraser. When applyEdits is set, the erased bitmap becomes the sticker and
     * its adjustments are reset; either way the eraser's alpha goes back to the sticker and the
     * view is removed. With no eraser open it returns at once, which lets myClickHandler call it
     * on every click.
     */
    private void closeEraser(boolean applyEdits) {
        EraserView view = eraserView;
        if (view == null) {
            return;
        }
        if (applyEdits) {
            selectedSticker.setBitmapSticker(view.getSourceBitmap());
            selectedSticker.resetAdjustments(0.0F, 0.0F, 0, 0, 0);
        }
        eraserView.release();
        refreshStickerViews();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        eraserContainer.removeView(eraserView);
        eraserView = null;
        eraserLayout.setVisibility(View.GONE);
        stickerToolPanel.setVisibility(View.VISIBLE);
    }

    private void applyDefaultScale(StickerHolder sticker) {
        setStickerScale(sticker, defaultScale);
    }

    /**
     * Closes the cutout editor, taking its bitmap when applyEdits is set. The sticker's alpha goes
     * back to 255 because openCutoutEditor hid the sticker while the cutout view drew over it.
     */
    private void closeCutout(boolean applyEdits) {
        CutoutView view = cutoutView;
        if (view == null) {
            return;
        }
        if (applyEdits) {
            selectedSticker.setStickerSource(view.getSourceBitmap());
            selectedSticker.resetAdjustments(0.0F, 0.0F, 0, 0, 0);
        }
        selectedSticker.setBitmapAlpha(255);
        eraserContainer.removeView(cutoutView);
        cutoutView = null;
        outlinePanel.setVisibility(View.GONE);
        stickerToolPanel.setVisibility(View.VISIBLE);
        cutoutEditing = false;
    }

    /**
     * Fits the sticker's bitmap to the screen, then scales by scale around the bitmap's centre as
     * mapped by that fit, so the sticker shrinks in place; with 0.4 it keeps 40 percent of its
     * fitted width and height.
     */
    private void setStickerScale(StickerHolder sticker, float scale) {
        Matrix matrix = BitmapMatrix.fitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] values = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(values);
        matrix.postScale(scale, scale, values[0], values[1]);
        sticker.setMatix(matrix);
    }

    private void hideOpacityPanel() {
        opacityEditing = false;
        stickerToolPanel.setVisibility(View.VISIBLE);
        opacityPanel.setVisibility(View.GONE);
    }

    /**
     * Opens the sticker blur panel with its bar set from the sticker's current blur through
     * BitmapRecycler's mapping.
     */
    private void showBlurPanel() {
        blurEditing = true;
        stickerToolPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.VISIBLE);
        blurSeekBar.setProgress(BitmapRecycler.blurToProgress(selectedSticker.getBlurSticker()));
    }

    private void showColorPanel() {
        colorEditing = true;
        stickerToolPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the text views out of stickerContainer into stickerList, so the merge renders stickers
     * only and PrepareBitmapTask can put the texts back. The inner loop finds each parked view
     * again by identity before removing it.
     */
    private void removeTextViews() {
        stickerList.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof TextStickerView) {
                stickerList.add(v);
            }
        }
        for (int k = 0; k < stickerList.size(); k++) {
            View v = stickerList.get(k);
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                if (v == stickerContainer.getChildAt(i)) {
                    stickerContainer.removeView(v);
                }
            }
        }
    }

    /**
     * Opens the eraser over the selected sticker. The view takes the sticker's alpha, reports undo
     * and redo state to the buttons and gets the photo matrix and canvas; the saved size and
     * hardness are applied 50 ms later through restoreEraserSettings.
     */
    private void openEraserEditor() {
        eraserEditing = true;
        eraserOpened = true;
        eraserView = null;
        (eraserView = new EraserView(this, selectedSticker)).setBitmapAlpha(selectedSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        eraserView.setPipMatrix(mainMatrix);
        eraserView.setPipView(editorCanvas);
        eraserView.postDelayed(this::restoreEraserSettings, 50L);
        eraserContainer.addView(eraserView);
        // The eraser draws and takes touches above the photo canvas and the stickers, under its panel.
        eraserContainer.bringToFront();
        eraserCircle.bringToFront();
        stickerEditContainer.bringToFront();
        resumeStickerViews();
        eraserLayout.setVisibility(View.VISIBLE);
        eraserLayout.bringToFront();
        // INVISIBLE keeps the tool panel's space in the layout while hiding it.
        stickerToolPanel.setVisibility(View.INVISIBLE);
    }

    private void showStickerPage() {
        selectedButtonId = 2131362147;
        showPage(PAGE_MAIN);
    }

    /**
     * Opens the cutout editor on the sticker's saved bitmap and hides the sticker itself by
     * setting its alpha to 0 until closeCutout.
     */
    private void openCutoutEditor() {
        cutoutEditing = true;
        StickerHolder sticker = selectedSticker;
        cutoutView = new CutoutView(this, sticker, sticker.getSavedStickerBitmap());
        selectedSticker.setBitmapAlpha(0);
        eraserContainer.addView(cutoutView);
        eraserContainer.bringToFront();
        stickerEditContainer.bringToFront();
        outlinePanel.setVisibility(View.VISIBLE);
        stickerToolPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves mainMatrix before opening page 3, so Back in sticker mode can put the photo where it
     * was.
     */
    private void showStickerShop() {
        editorCanvas.saveMatrix();
        showPage(PAGE_AD);
        selectedButtonId = 2131362171;
    }

    /**
     * Opens the opacity panel with its bar at the sticker's current alpha.
     */
    private void showOpacityPanel() {
        opacityEditing = true;
        stickerToolPanel.setVisibility(View.GONE);
        opacityPanel.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(selectedSticker.getBitmapAlpha());
    }

    /**
     * Opens the filter fragment; its result becomes the photo and its cancel only removes it. The
     * listener is rebuilt on each call and also given to a reused instance.
     */
    private void showGlitchFragment() {
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
                refreshCanvasView();
            }

            @Override
            public void onCancel(boolean canceled) {
                getSupportFragmentManager().beginTransaction().remove(glitchFragment).commit();
            }
        };
        ((FrameLayout) findViewById(2131362672)).bringToFront();
        FilterFragment fragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = fragment;
        if (fragment == null) {
            glitchFragment = new FilterFragment();
            if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                glitchFragment.setBitmap(previewBitmap);
            } else {
                glitchFragment.setBitmap(originalBitmap);
            }
            glitchFragment.setResultListener(resultListener);
            glitchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(2131362672, glitchFragment, "glitch_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(resultListener);
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            glitchFragment.setBitmap(previewBitmap);
        } else {
            glitchFragment.setBitmap(originalBitmap);
        }
    }

    /**
     * Reads a picked image: resolves the URI to a path, reads its orientation, 0 if that fails,
     * loads it scaled with a limit of 1000 and rotates it upright.
     */
    private Bitmap decodePickedImage(Intent intent) {
        String path = UriPathHelper.getPath(this, intent.getData());
        int orientation;
        try {
            orientation = BitmapRecycler.getOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        return BitmapRecycler.rotate(ImageUtils.loadScaledBitmap(path, 1000), path, orientation);
    }

    /**
     * Closes the pages and opens the PIP fragment with the same reuse and listener flow as the
     * filter fragment.
     */
    private void showPipFragment() {
        showPage(PAGE_NONE);
        selectedButtonId = -1;
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
                refreshCanvasView();
            }

            @Override
            public void onCancel(boolean canceled) {
                getSupportFragmentManager().beginTransaction().remove(pipFragment).commit();
            }
        };
        ((FrameLayout) findViewById(2131362672)).bringToFront();
        AlvaVikFragment fragment = (AlvaVikFragment) getSupportFragmentManager().findFragmentByTag("pip_fragment");
        pipFragment = fragment;
        if (fragment == null) {
            pipFragment = new AlvaVikFragment();
            if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                pipFragment.setBitmap(previewBitmap);
            } else {
                pipFragment.setBitmap(originalBitmap);
            }
            pipFragment.setResultListener(resultListener);
            pipFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(2131362672, pipFragment, "pip_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(resultListener);
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            pipFragment.setBitmap(previewBitmap);
        } else {
            pipFragment.setBitmap(originalBitmap);
        }
    }

    /**
     * Loads the start photo with a size limit of 1500: as a file path for file launches, otherwise
     * as a URI string.
     */
    private Bitmap decodeSampledBitmap(String path, int orientation, boolean fromFile) {
        if (fromFile) {
            return ImageSaver.decodeBitmap(this, Uri.fromFile(new File(path)), orientation, 1500);
        }
        return ImageSaver.decodeBitmap(this, Uri.parse(path), orientation, 1500);
    }

    /**
     * Marks the sticker's palette index in the colour strip when both a sticker and the strip
     * exist.
     */
    private void syncColorSelection() {
        if (selectedSticker != null && colorStickerAdapter != null) {
            colorStickerAdapter.setSelectedIndex(selectedSticker.getColorStickerIndex());
        }
    }

    /**
     * Loads the start photo. Usual launches decode selectedImagePath and scale up images under 500
     * pixels wide. Launches with fromFrame -3 or -6 start from a blank or the first cut asset when
     * cut assets exist, then read the private file tmp191119: for -6 it becomes the photo, for -3
     * it is posted as a sticker. A failure leaves originalBitmap null, and finishIfNoImage ends
     * the screen.
     */
    private void loadStartupBitmap() {
        hasCutAssets = checkCutAssets();
        // Read from the intent's extras, the same bundle readLaunchExtras stored in launchExtras.
        boolean fromFile = getIntent().getExtras().getBoolean("fromFile");
        boolean useEmptyBackground = launchExtras.getBoolean("shop", false)
                && launchExtras.getString("typeItem").equals("background");
        if (fromFrame != -3 && fromFrame != -6) {
            try {
                new BitmapFactory.Options().inMutable = true;
                // A decode that throws is only logged, leaving originalBitmap null for
                // finishIfNoImage.
                if ((originalBitmap = decodeSampledBitmap(selectedImagePath, orientationImage, fromFile)).getWidth() < 500) {
                    originalBitmap = BitmapRecycler.scaleUp(originalBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (hasCutAssets) {
                // A shop background launch starts from a 500 by 500 transparent bitmap; other
                // launches start from the first cut asset.
                setOriginalBitmap(useEmptyBackground
                        ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadDefaultCutBitmap());
                // The only place editorBusy becomes false.
                editorBusy = false;
                findViewById(2131362156).setVisibility(View.VISIBLE);
            } else {
                findViewById(2131362156).setVisibility(View.GONE);
            }
            hideFrame = true;
            // try-with-resources closes the stream even when decoding fails.
            try (InputStream input = openFileInput("tmp191119")) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                if (fromFrame == -6) {
                    originalBitmap = bitmap;
                    imageFromShop = true;
                } else {
                    new Handler().post(() -> applyLoadedBitmap(bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finishIfNoImage();
    }

    /**
     * Applies the same margins to all five sticker panels.
     */
    private void setPanelMargins(int left, int top, int right, int bottom) {
        setMargins(outlinePanel, left, top, right, bottom);
        setMargins(stickerToolPanel, left, top, right, bottom);
        setMargins(opacityPanel, left, top, right, bottom);
        setMargins(blurPanel, left, top, right, bottom);
        setMargins(colorPanel, left, top, right, bottom);
    }

    /**
     * Only views with margin layout params are changed; others are left as they are.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Decodes the first file of the first category under cut. Callers check hasCutAssets first,
     * since an empty list has no first entry. An IOException gives null.
     */
    private Bitmap loadDefaultCutBitmap() {
        try {
            String[] cutCategories = getAssets().list("cut");
            String[] cutFiles = getAssets().list("cut/" + cutCategories[0]);
            try (InputStream input = getAssets().open("cut/" + cutCategories[0] + "/" + cutFiles[0])) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Must run before loadStartupBitmap, which reads these fields. The intent must carry extras;
     * MAX_SIZE gives 0 when absent, replacing the constructor's 600.
     */
    private void readLaunchExtras() {
        fromFrame = (launchExtras = getIntent().getExtras()).getInt("fromFrame", 0);
        selectedImagePath = launchExtras.getString("selectedImagePath");
        maxSize = launchExtras.getInt("MAX_SIZE");
        orientationImage = launchExtras.getInt("orientationImage");
        hideFrame = launchExtras.getBoolean("hideFrame", false);
        editorBusy = true;
    }

    /**
     * Puts the normal icon and colour back on the previously highlighted button and the selected
     * ones on index. An index of -1, which showPage passes for PAGE_NONE, clears the highlight.
     * The buttons are looked up on first use.
     */
    private void updateToolHighlight(int index) {
        if (toolButtons == null) {
            initToolButtons();
        }
        int previous = selectedToolIndex;
        if (previous >= 0) {
            TextView view = toolButtons[previous];
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, toolIconsNormal[previous]), null, null);
            view.setTextColor(ContextCompat.getColor(this, 2131100163));
        }
        if (index >= 0 && index < toolIconsSelected.length) {
            TextView view = toolButtons[index];
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this, toolIconsSelected[index]), null, null);
            view.setTextColor(ContextCompat.getColor(this, 2131099745));
        }
        selectedToolIndex = index;
    }

    /**
     * Orientation of the image behind uri, or 0 when the URI is null or reading it fails.
     */
    private int getImageOrientation(Uri uri) {
        if (uri != null) {
            String path = UriPathHelper.getPath(this, uri);
            try {
                return BitmapRecycler.getOrientation(path);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * True if any StickerHolder is left; text views do not count.
     */
    private boolean hasAnySticker() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerHolder) {
                return true;
            }
        }
        return false;
    }

    private void refreshStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerHolder) {
                ((StickerHolder) v).refresh();
            }
        }
    }

    private void resumeStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View v = stickerContainer.getChildAt(i);
            if (v instanceof StickerHolder) {
                ((StickerHolder) v).resume();
            }
        }
    }

    /**
     * Jumps the tool bar down by its own height and slides it back up over 200 ms, while the pages
     * return to their resting place.
     */
    private void animateToolBar() {
        toolScrollView.animate().translationY(toolScrollView.getHeight()).setDuration(0L).start();
        toolScrollView.animate().translationY(0.0F).setDuration(200L).start();
        viewFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    private void onToolBarHidden() {
    }

    private void onTitleRestored() {
    }

    /**
     * Slides the tool bar and the pages down by the tool bar's height, clearing the bottom for
     * sticker editing.
     */
    private void hideToolBar() {
        toolScrollView.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
        viewFlipper.animate().translationY(toolScrollView.getHeight()).setDuration(200L).start();
    }

    private void deselectStickerViews() {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View v = stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerHolder) {
                    ((StickerHolder) v).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Opens the blur fragment in the given mode. A new instance gets the mode, optional mask and
     * source; in eraser_sticker mode it edits the selected sticker at the canvas offset and its
     * result becomes newSticker's bitmap. A reused instance gets only the shared listener and the
     * screen bitmap, so mode, sourceBitmap and maskSource are not applied to it.
     */
    public void showBlurFragment(String mode, Bitmap sourceBitmap, Bitmap maskSource) {
        ((FrameLayout) findViewById(2131362012)).bringToFront();
        BlurEditorFragment fragment = (BlurEditorFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        blurFragment = fragment;
        if (fragment == null) {
            (blurFragment = BlurEditorFragment.newInstance(mode)).setResultListener(blurSavedListener);
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setSticker(selectedSticker);
                blurFragment.setOffset(editorCanvas.getOffsetX(), editorCanvas.getOffsetY());
                blurFragment.setResultListener(new BlurEditorFragment.EditorCallback() {
                    @Override
                    public void onResult(Bitmap result) {
                        eraserEditing = false;
                        newSticker.setBitmapSticker(result);
                        blurFragment.setBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
                    }

                    @Override
                    public void onCancel(boolean canceled) {
                        blurFragment.setBitmap(null);
                        getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
                    }
                });
            }
            if (maskSource != null) {
                blurFragment.setMaskBitmap(maskSource);
            }
            blurFragment.setBitmap(sourceBitmap);
            getSupportFragmentManager().beginTransaction().add(2131362012, blurFragment, "blur_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setResultListener(blurSavedListener);
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            blurFragment.setBitmap(previewBitmap);
        } else {
            blurFragment.setBitmap(originalBitmap);
        }
    }

    /**
     * Opens the crop fragment; its crop reaches EditorCanvasView.crop through cropListener.
     */
    void showCropFragment() {
        ((FrameLayout) findViewById(2131362253)).bringToFront();
        EditorFragment fragment = (EditorFragment) getSupportFragmentManager().findFragmentByTag("crop_fragment");
        cropFragment = fragment;
        if (fragment == null) {
            (cropFragment = new EditorFragment()).setEditorListener(cropListener);
            if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                cropFragment.setBitmap(previewBitmap);
            } else {
                cropFragment.setBitmap(originalBitmap);
            }
            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(2131362253, cropFragment, "crop_fragment").commitAllowingStateLoss();
            return;
        }
        fragment.setEditorListener(cropListener);
        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
            cropFragment.setBitmap(previewBitmap);
        } else {
            cropFragment.setBitmap(originalBitmap);
        }
    }

    /**
     * Creates or finds the photo edit fragment once and keeps it hidden until toggleFullFragment
     * shows it. A fragment found by tag after recreation gets the photo and parameters through
     * applyResult. Failures of the transactions are swallowed.
     */
    void loadFullFragment() {
        if (photoEditFragment == null) {
            PhotoEditFragment fragment = (PhotoEditFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            photoEditFragment = fragment;
            if (fragment == null) {
                (photoEditFragment = new PhotoEditFragment()).setArguments(getIntent().getExtras());
                photoEditFragment.setOriginalBitmap(originalBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add(2131362783, photoEditFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception ex) {
                }
            } else {
                fragment.applyResult(originalBitmap, blurParameter);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(photoEditFragment).commitAllowingStateLoss();
            } catch (Exception ex) {
            }
            // Close hides it and redraws; apply shows its bitmap as the preview and keeps its
            // parameters; the saved index is reused when the photo changes.
            photoEditFragment.setCallback(new PhotoEditFragment.EditCallback() {
                @Override
                public void onClose() {
                    toggleFullFragment(false);
                    editorCanvas.postInvalidate();
                    Analytics.onFeatureUsed(FrameEditorActivity.this);
                }

                @Override
                public void onApply(Bitmap bitmap, Parameter parameter) {
                    previewBitmap = bitmap;
                    editorCanvas.setParameter(parameter);
                    editorCanvas.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(photoEditFragment).commitAllowingStateLoss();
                }

                @Override
                public void onIndexSaved(int value) {
                    stickerIndexInBlurValue = value;
                }
            });
            runOnUiThread(this::bringToolPanelToFront);
        }
    }

    /**
     * Adds the shop fragment to the bottom layout once; a fragment already held or found by tag is
     * kept.
     */
    void loadShopFragment() {
        if (shopFragment == null && (shopFragment = (PaletteHelper) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            shopFragment = PaletteHelper.newInstance(getIntent().getExtras(), false);
            getSupportFragmentManager().beginTransaction().add(2131362382, shopFragment, "ShopFragmentTab").commitAllowingStateLoss();
        }
    }

    /**
     * Tints a sticker bitmap: gpuImageEraser renders bitmap through GpuFilterImpl, which is given
     * a same-size bitmap filled with color, and the result goes through an Effect with option 50.
     * Returns a new bitmap of the input's size.
     */
    public Bitmap applyColorFilter(Bitmap bitmap, int color) {
        gpuImageEraser.setImage(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        coloredStickerBitmap = Bitmap.createBitmap(width, height, config);
        Canvas colorCanvas = new Canvas(coloredStickerBitmap);
        GpuFilter filter = new GpuFilterImpl();
        // The fill bitmap is handed to the filter first and painted before
        // getBitmapWithFilterApplied renders, so it holds the colour when the image is rendered.
        filter.setBitmap(coloredStickerBitmap);
        gpuImageEraser.setFilter(filter);
        colorCanvas.drawColor(color);
        Bitmap filtered = gpuImageEraser.getBitmapWithFilterApplied().copy(config, true).copy(config, true);
        Effect effect = new Effect();
        effect.addOption(new EffectOption(50));
        return effect.apply(filtered.copy(config, true));
    }

    /**
     * Asks for confirmation; only the dialog's confirm button reaches onExitConfirmed.
     */
    public void confirmExit() {
        DialogUtils.showConfirm(this, null, getString(2131886284), getString(2131886283), true, true,
                this::onExitConfirmed);
    }

    /**
     * Deselects every sticker and then selects the given one, so at most one is selected.
     */
    void selectStickerView(StickerHolder sticker) {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View v = stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerHolder) {
                    ((StickerHolder) v).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    /**
     * Replays the photo's current placement onto each decoration that has a saved image matrix:
     * the view is reset to that saved matrix, then set to its canvas matrix followed by
     * tempMatrix. Every child is cast to DecorateView. The body reads tempMatrix rather than
     * matrix; callers pass currentMatrix(), which returns that same object.
     */
    void applyMatrixToStickers(Matrix matrix) {
        if (matrix != null) {
            if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
                int childCount = stickerContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    DecorateView decorateView = (DecorateView) stickerContainer.getChildAt(i);
                    BaseData data = decorateView.getData();
                    MyMatrix savedMatrix = data.getImageSaveMatrix();
                    if (savedMatrix != null) {
                        decorateView.setMatrix(savedMatrix);
                        MyMatrix calculatedMatrix = new MyMatrix(data.getCanvasMatrix());
                        calculatedMatrix.postConcat(tempMatrix);
                        decorateView.setMatrix(calculatedMatrix);
                        decorateView.postInvalidate();
                    }
                }
            }
        }
    }

    /**
     * Loads the photo and parameters into the photo edit fragment, then shows it.
     */
    public void applyFullChanges() {
        photoEditFragment.applyResult(originalBitmap, blurParameter);
        toggleFullFragment(true);
    }

    /**
     * Opens a chooser for any image type; the result comes back to onActivityResult under
     * requestCode. With no app to handle it, a short toast appears.
     */
    public void pickImageFromGallery(int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            Analytics.onLeaveApp();
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(2131886566), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a sticker for a picked item. Type 0 loads from an asset, type 2 from a file path, any
     * other type uses the item's bitmap; a missing bitmap only shows a toast. New stickers get the
     * shared select and edit listeners and the default scale, and the editor then enters sticker
     * mode.
     */
    @Override
    public void onItemSelected(BrushItem item, int index) {
        // The remove and resize handle icons are decoded once and shared by all stickers.
        if (removeIcon == null) {
            removeIcon = BitmapFactory.decodeResource(getResources(), 2131231460);
        }
        if (resizeIcon == null) {
            resizeIcon = BitmapFactory.decodeResource(getResources(), 2131231627);
        }
        if (item.getType() == 0) {
            Bitmap bitmap = ImageUtils.loadAssetBitmap(this, item.assetPath, -1);
            if (bitmap == null) {
                Toast.makeText(this, getString(2131886601), Toast.LENGTH_LONG).show();
            } else {
                (newSticker = new StickerHolder(this, bitmap, null, removeIcon, resizeIcon, item.id, null))
                        .setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(stickerContainer));
                newSticker.setStickerViewEditModeListener(stickerEditListener);
                selectStickerView(newSticker);
                stickerContainer.addView(newSticker);
                applyDefaultScale(newSticker);
            }
        } else if (item.getType() != 2) {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                (newSticker = new StickerHolder(this, bitmap, null, removeIcon, resizeIcon, item.id, null))
                        .setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(stickerContainer));
                newSticker.setStickerViewEditModeListener(stickerEditListener);
                // For fromFrame -3 launches the item-bitmap sticker is added unselected.
                if (fromFrame != -3) {
                    selectStickerView(newSticker);
                }
                applyDefaultScale(newSticker);
                stickerContainer.addView(newSticker);
            } else {
                Toast.makeText(this, getString(2131886601), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = ImageUtils.loadScaledBitmap(item.filePath, -1);
            if (bitmap == null) {
                Toast.makeText(this, getString(2131886601), Toast.LENGTH_LONG).show();
            } else {
                (newSticker = new StickerHolder(this, bitmap, null, removeIcon, resizeIcon, item.id, item.filePath))
                        .setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(stickerContainer));
                newSticker.setStickerViewEditModeListener(stickerEditListener);
                // File stickers are selected unless frameType is -1 or -2.
                if (frameType != -1 && frameType != -2) {
                    selectStickerView(newSticker);
                }
                stickerContainer.addView(newSticker);
                applyDefaultScale(newSticker);
            }
        }
        // Set even when loading failed, so sticker mode starts after any pick.
        stickerModified = true;
        updateEditingLayout();
    }

    /**
     * Maps a 0 to 100 progress linearly onto min to max; 25 with 0 and 200 gives 50.
     */
    public float progressToValue(int value, float min, float max) {
        return (max - min) * value / 100.0F + min;
    }

    /**
     * Renders and saves in the background; mode is one of the save codes.
     */
    public void saveImage(int mode) {
        new SaveImageTask().execute(mode);
    }

    /**
     * Opens the result screen with the saved URI as a string extra; a null URI does nothing.
     */
    void openSaveAndShare(Uri uri) {
        if (uri != null) {
            Analytics.logEvent("photo_saved");
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", uri.toString());
            intent.putExtras(bundle);
            Analytics.onImageSaved();
            Analytics.onOpenResult(this, 800);
            startActivity(intent);
        }
    }

    /**
     * Returns the shared tempMatrix holding a copy of mainMatrix. Each call overwrites it, so a
     * caller that keeps the object sees later values.
     */
    Matrix currentMatrix() {
        tempMatrix.reset();
        extraMatrix.reset();
        tempMatrix.set(mainMatrix);
        tempMatrix.postConcat(extraMatrix);
        return tempMatrix;
    }

    /**
     * Shows page and highlights its tool button, even when the page is already shown. Pages 2 to 7
     * use slideInLeft with slideOutLeft when coming from PAGE_NONE and the other pair otherwise;
     * page 1 uses slideInRight with slideOutRight only when leaving page 0; pages 0, 8 and 9
     * always use the Left pair and PAGE_NONE the Right pair. Values outside 0 to 10 do nothing.
     */
    void showPage(int page) {
        if (viewFlipper != null) {
            int currentChild = viewFlipper.getDisplayedChild();
            if (page == 0) {
                updateToolHighlight(0);
                if (currentChild == 0) {
                    return;
                }
                setPanelAnimations(slideInLeft, slideOutLeft);
                viewFlipper.setDisplayedChild(0);
                return;
            }
            if (page == 1) {
                updateToolHighlight(1);
                if (currentChild == 1) {
                    return;
                }
                if (currentChild == 0) {
                    setPanelAnimations(slideInRight, slideOutRight);
                } else {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                }
                viewFlipper.setDisplayedChild(1);
                return;
            }
            if (page == 2) {
                updateToolHighlight(2);
                if (currentChild == 2) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(2);
                return;
            }
            if (page == 3) {
                updateToolHighlight(3);
                if (currentChild == 3) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(3);
                return;
            }
            if (page == 4) {
                updateToolHighlight(4);
                if (currentChild == 4) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(4);
                return;
            }
            if (page == 5) {
                updateToolHighlight(5);
                if (currentChild == 5) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(5);
                return;
            }
            if (page == 6) {
                updateToolHighlight(6);
                if (currentChild == PAGE_RATIO) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(page);
                return;
            }
            if (page == 7) {
                updateToolHighlight(7);
                if (currentChild == PAGE_BRUSH) {
                    return;
                }
                if (currentChild == PAGE_NONE) {
                    setPanelAnimations(slideInLeft, slideOutLeft);
                } else {
                    setPanelAnimations(slideInRight, slideOutRight);
                }
                viewFlipper.setDisplayedChild(page);
                return;
            }
            if (page == 8) {
                updateToolHighlight(8);
                if (currentChild == 8) {
                    return;
                }
                setPanelAnimations(slideInLeft, slideOutLeft);
                viewFlipper.setDisplayedChild(8);
                return;
            } else if (page == 9) {
                updateToolHighlight(9);
                if (currentChild == 9) {
                    return;
                }
                setPanelAnimations(slideInLeft, slideOutLeft);
                viewFlipper.setDisplayedChild(9);
                return;
            } else if (page == PAGE_NONE) {
                updateToolHighlight(-1);
                if (currentChild == PAGE_NONE) {
                    return;
                }
                setPanelAnimations(slideInRight, slideOutRight);
                viewFlipper.setDisplayedChild(PAGE_NONE);
                return;
            }
        }
    }

    /**
     * Shows or hides the photo edit fragment only when that changes its state, then raises its
     * container.
     */
    void toggleFullFragment(boolean show) {
        if (show && photoEditFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(photoEditFragment).commitAllowingStateLoss();
        }
        if (!show && photoEditFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(photoEditFragment).commitAllowingStateLoss();
        }
        findViewById(2131362783).bringToFront();
    }

    /**
     * Sets the constants and builds the listeners that capture this activity, before any lifecycle
     * call uses them.
     */
    public FrameEditorActivity() {
        PAGE_MAIN = 0;
        PAGE_STICKER = 1;
        PAGE_BORDER = 2;
        PAGE_AD = 3;
        PAGE_PIP = 4;
        PAGE_SHOP_COLOR = 5;
        PAGE_RATIO = 6;
        PAGE_BRUSH = 7;
        PAGE_ACCESSORY = 8;
        PAGE_SHIPPING = 9;
        PAGE_NONE = 10;
        noSticker = -1;
        requestOverlay = 216;
        requestCount = 5;
        shopTag = "ShopFragmentTab";
        editorTitle = "Editor";
        maxSize = 600;
        extraRequestCode = 357;
        saveDoneCode = 4;
        shareCode = 5;
        saveOnlyCode = 3;
        selfRef = this;
        appContext = this;
        imageMode = 2;
        regularMode = 1;
        tempMatrix = new Matrix();
        extraMatrix = new Matrix();
        canvasHeight = 0;
        canvasWidth = 0;
        frameIndex = -1;
        containerId = 2131362788;
        selectedToolIndex = -1;
        lastFrameIndex = -1;
        firstLoad = true;
        imageAlpha = 255;
        // Crop listener: a crop is applied to the canvas in photo pixels, the fragment's bitmap is
        // dropped and the fragment removed; cancel only removes it.
        cropListener = new EditorFragment.EditorListener() {
            @Override
            public void onCancel() {
                getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                editorCanvas.crop(left, top, right, bottom);
                cropFragment.setBitmap(null);
                getSupportFragmentManager().beginTransaction().remove(cropFragment).commit();
                refreshCanvasView();
            }
        };
        // Shared bar listener, dispatched by view id. Sticker alpha and blur and the photo and
        // overlay alphas follow every step; motion blur and focus apply only when the finger
        // lifts. Other ids are ignored.
        seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar.getId() == 2131362945) {
                    if (selectedSticker != null) {
                        selectedSticker.setBitmapAlpha(progress);
                    }
                } else if (seekBar.getId() == 2131362940) {
                    if (selectedSticker != null) {
                        // Progress goes through BitmapRecycler's mapping and is truncated to whole
                        // units.
                        int blurValue = (int) BitmapRecycler.progressToBlur(progress);
                        selectedSticker.setBlurSticker(blurValue);
                    }
                } else {
                    Paint paint;
                    if (seekBar.getId() == 2131362973) {
                        // Kept so replaceImage and crop can give a new canvas the same alpha.
                        imageAlpha = progress;
                        paint = editorCanvas.bitmapPaint;
                    } else {
                        if (seekBar.getId() != 2131362972) {
                            return;
                        }
                        paint = editorCanvas.overlayPaint;
                    }
                    paint.setAlpha(progress);
                    editorCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int id = seekBar.getId();
                if (id != 2131362781) {
                    if (id != 2131362944 && id != 2131362943) {
                        if ((id == 2131362942 || id == 2131362941) && selectedSticker != null) {
                            selectedSticker.setFocalZoom(focalHorizontalSeekBar.getProgress(),
                                    focalVerticalSeekBar.getProgress());
                        }
                    } else if (selectedSticker != null) {
                        float distance = motionBlurDistanceSeekBar.getProgress() / 1.0F;
                        // the angle bar runs 0..100, mapped to 0..360 degrees
                        float angle = motionBlurAngleSeekBar.getProgress() * 3.6F;
                        selectedSticker.setMotionBlur(distance, angle);
                    }
                }
            }
        };
        eraserOpened = true;
        stickerModified = false;
        cutoutEditing = false;
        eraserEditing = false;
        colorEditing = false;
        opacityEditing = false;
        blurEditing = false;
        editorBusy = true;
        stickerIndexInBlurValue = -1;
        pendingSticker = false;
        pendingShop = false;
        pendingOpen = false;
        stickerList = new ArrayList<>();
        selectedTextureId = -1;
        editCount = 0;
        defaultScale = 0.4F;
        imageFromShop = false;
        undoRedoListener = new EraserView.UndoRedoListener() {
            @Override
            public void onUndoEnabled() {
                findViewById(2131362058).setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                findViewById(2131362058).setEnabled(false);
            }

            @Override
            public void onRedoEnabled() {
                findViewById(2131362061).setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                findViewById(2131362061).setEnabled(false);
            }
        };
        // Sticker edit listener shared by every sticker. Entering edit mode closes the pages and
        // shows the sticker panels with all sub-panels hidden; leaving hides them and, when no
        // sticker is left, ends sticker mode without merging.
        stickerEditListener = new StickerHolder.StickerViewListener() {
            @Override
            public void onEditModeExited(StickerHolder sticker) {
                selectedSticker = null;
                stickerEditContainer.setVisibility(View.GONE);
                stickerToolPanel.setVisibility(View.GONE);
                if (!hasAnySticker()) {
                    stickerModified = false;
                    finishEditing(false);
                }
                onEditorReset();
            }

            @Override
            public void onEditModeEntered(StickerHolder sticker) {
                stickerModified = true;
                showPage(PAGE_NONE);
                selectedButtonId = -1;
                selectedSticker = sticker;
                stickerEditContainer.setVisibility(View.VISIBLE);
                stickerToolPanel.setVisibility(View.VISIBLE);
                eraserLayout.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                stickerEditContainer.bringToFront();
                motionPanel.setVisibility(View.GONE);
                blurPanel.setVisibility(View.GONE);
                focusPanel.setVisibility(View.GONE);
                syncColorSelection();
            }

            // Duplicates a sticker with empty id and path, shifted 100 pixels right of the
            // original; the passed matrix itself is shifted.
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                newSticker = new StickerHolder(FrameEditorActivity.this, bitmap, null, removeIcon, resizeIcon, "", "");
                newSticker.setTextAndStickerSelectedListner(ColorFilterHelper.createSelectListener(stickerContainer));
                newSticker.setStickerViewEditModeListener(stickerEditListener);
                matrix.postTranslate(100.0F, 0.0F);
                newSticker.setMatix(matrix);
                selectStickerView(newSticker);
                stickerContainer.addView(newSticker);
            }
        };
        // Effect fragment result: the bitmap becomes the photo, then the fragment is removed.
        effectResultListener = new ResultListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
                refreshCanvasView();
            }

            @Override
            public void onCancel(boolean canceled) {
                getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
            }
        };
        blurSavedListener = new BlurEditorFragment.EditorCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                editorCanvas.setBlurEraserBitmap(bitmap);
                blurFragment.setBitmap(null);
                getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
                if (effectFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(effectFragment).commit();
                }
            }

            @Override
            public void onCancel(boolean canceled) {
                getSupportFragmentManager().beginTransaction().remove(blurFragment).commit();
            }
        };
    }

    /**
     * Click handler for the tool buttons. Any open eraser closes without applying and the selected
     * sticker is deselected first. Tapping the open button again, or the button at toolButtons[0],
     * closes all pages. Otherwise each id opens a page, a fragment or an action; ids not listed go
     * to the photo edit fragment while it is visible. Paths that reach the end clear
     * selectedButtonId.
     */
    public void myClickHandler(View view) {
        closeEraser(false);
        if (selectedSticker != null) {
            selectedSticker.setViewSelected(false);
        }
        int id = view.getId();
        if (selectedButtonId != id && id != 2131362147) {
            if (id == 2131362155) {
                showPage(PAGE_ACCESSORY);
                selectedButtonId = id;
                return;
            }
            // Opening page 3 remembers frameIndex, clears the frame when editorBusy is set and
            // saves mainMatrix so it can be restored.
            if (id == 2131362171) {
                lastFrameIndex = frameIndex;
                if (editorBusy) {
                    setFrameBitmaps(0, null, null);
                }
                showPage(PAGE_AD);
                selectedButtonId = id;
                editorCanvas.saveMatrix();
                return;
            }
            // Adds a text through the text helper and closes the pages.
            if (id == 2131362172) {
                showPage(PAGE_NONE);
                if (shopHelper != null) {
                    shopHelper.addText(selfRef, stickerContainer, containerId);
                }
            } else {
                if (id == 2131362157) {
                    showPage(PAGE_NONE);
                    applyFullChanges();
                    selectedButtonId = -1;
                    Analytics.onFeatureUsed(this);
                    return;
                }
                if (id == 2131362156) {
                    showPage(PAGE_STICKER);
                    selectedButtonId = id;
                    return;
                }
                // In sticker mode this merges the stickers: the photo returns to its saved place,
                // texts are parked and the merge task runs. Otherwise the image is saved and the
                // result screen opens. With editorBusy false the merge path is never taken.
                if (id == 2131362175) {
                    if (!editorBusy) {
                        stickerModified = false;
                    }
                    if (stickerModified) {
                        editorCanvas.restoreMatrix();
                        stickerModified = false;
                        removeTextViews();
                        finishEditing(true);
                        return;
                    }
                    saveImage(saveOnlyCode);
                    return;
                }
                // In sticker mode this discards the stickers and restores the photo's place;
                // otherwise it asks before leaving.
                if (id == 2131362115) {
                    if (!editorBusy) {
                        stickerModified = false;
                    }
                    if (stickerModified) {
                        editorCanvas.restoreMatrix();
                        resetToolState();
                        return;
                    }
                    confirmExit();
                    return;
                }
                if (id == 2131362168) {
                    showPage(PAGE_BORDER);
                    selectedButtonId = id;
                    Analytics.onFeatureUsed(this);
                    return;
                }
                // Four transform buttons: mode 3 rotates the photo by -90 degrees, mode 2 by 90,
                // mode 5 flips it vertically and mode 4 horizontally.
                if (id == 2131362179) {
                    editorCanvas.setScaleMatrix(3);
                    return;
                }
                if (id == 2131362180) {
                    editorCanvas.setScaleMatrix(2);
                    return;
                }
                if (id == 2131362177) {
                    editorCanvas.setScaleMatrix(5);
                    return;
                }
                if (id == 2131362178) {
                    editorCanvas.setScaleMatrix(4);
                    return;
                }
                if (id == 2131362164) {
                    showPage(PAGE_NONE);
                    showCropFragment();
                    selectedButtonId = -1;
                    Analytics.onFeatureUsed(this);
                    return;
                }
                if (id == 2131362159) {
                    showBlurEditor();
                    Analytics.onFeatureUsed(this);
                    return;
                }
                if (id == 2131362161) {
                    showBrushFragment();
                    return;
                }
                if (id == 2131362040) {
                    showBorderFragment();
                    return;
                }
                if (id == 2131362158) {
                    showPage(PAGE_PIP);
                    selectedButtonId = id;
                    return;
                }
                // Picks a gallery image under request 9, which onActivityResult sends on through
                // CutActivity.
                if (id == 2131362165) {
                    showPage(PAGE_NONE);
                    selectedButtonId = -1;
                    pickImageFromGallery(9);
                    return;
                }
                // Id 2131362166 only closes the pages; 2131362169 and 2131362077 do nothing.
                if (id != 2131362166) {
                    if (id == 2131362169) {
                        return;
                    }
                    if (id != 2131362173) {
                        if (id == 2131362170) {
                            showPipFragment();
                            return;
                        }
                        if (id == 2131362167) {
                            showGlitchFragment();
                        } else {
                            if (id == 2131362163) {
                                showColorSplash();
                                return;
                            }
                            if (id != 2131362160) {
                                if (id == 2131362077) {
                                    return;
                                }
                                // Ids not handled above go to the photo edit fragment, but only
                                // while its isVisible() is true.
                                Fragment fragment = photoEditFragment;
                                if (fragment != null && fragment.isVisible()) {
                                    photoEditFragment.myClickHandler(view);
                                }
                                return;
                            }
                            showEffectFragment();
                        }
                        Analytics.onFeatureUsed(this);
                        return;
                    }
                    // Opens page 6 and marks its button.
                    showPage(PAGE_RATIO);
                    selectedButtonId = id;
                    return;
                }
                showPage(PAGE_NONE);
            }
        } else {
            showPage(PAGE_NONE);
        }
        selectedButtonId = -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 9 picks a gallery image and sends it through CutActivity with request 10.
        // Request 10 reads the result back from the private file tmp191119, the same name
        // loadStartupBitmap reads.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            // Orientation is read before the dialog opens, so the listener can pass it on as an
            // extra.
            int orientation = getImageOrientation(intent.getData());
            FrameDialog picker = new FrameDialog(this);
            picker.setListener(new FrameDialog.Listener() {
                @Override
                public void onFrameSelected() {
                    Intent cutIntent = new Intent(getApplicationContext(), CutActivity.class);
                    cutIntent.putExtra("path", picker.background);
                    cutIntent.putExtra("orientationImage", orientation);
                    cutIntent.putExtra("from", -2);
                    startActivityForResult(cutIntent, 10);
                }

                @Override
                public void onLoadEnd() {
                    loadingDialog.dismissLoading();
                }

                @Override
                public void onLoadStart() {
                    loadingDialog.showLoading();
                }
            });
            picker.handleResult(intent, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            try (InputStream input = openFileInput("tmp191119")) {
                addBitmapSticker(BitmapFactory.decodeStream(input), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // A successful request 1 is handed to imagePicker when it exists.
            if (imagePicker != null) {
                imagePicker.handleResult(intent, 1);
            }
        } else if ((requestCode != 1 || resultCode != RESULT_CANCELED) && (requestCode != 216 || resultCode != RESULT_OK)
                && (requestCode != 2313 || resultCode != RESULT_OK)) {
            // A cancelled request 1 and successful requests 216 and 2313 are ignored; successful
            // requests 8181 and 8228 hand a picked image to the overlay fragment as a mask view or
            // as a new sticker.
            if (requestCode == 8181 && resultCode == RESULT_OK) {
                if (overlayFragment != null) {
                    overlayFragment.showMaskView(decodePickedImage(intent));
                }
            } else if (requestCode == 8228 && resultCode == RESULT_OK) {
                if (overlayFragment != null) {
                    overlayFragment.addSticker(decodePickedImage(intent), null);
                }
            }
        }
    }

    /**
     * Handles Back from the innermost state outward. With editorBusy false, an open cutout,
     * eraser, colour, opacity or blur panel closes first. In sticker mode the photo returns to its
     * saved place and one sub-editor closes, or the stickers are discarded. Then the first visible
     * fragment in a fixed order is cancelled, then an open page closes, then the text helpers and
     * a selected text get a chance, and only then does the exit dialog show.
     */
    @Override
    public void onBackPressed() {
        if (!editorBusy) {
            // With editorBusy false, Back always ends sticker mode.
            stickerModified = false;
            if (cutoutEditing) {
                if (cutoutView != null) {
                    closeCutout(false);
                }
                return;
            }
            if (eraserEditing) {
                eraserEditing = false;
                if (eraserView != null) {
                    closeEraser(false);
                }
                return;
            }
            if (colorEditing) {
                colorEditing = false;
                hideColorPanel();
                return;
            }
            if (opacityEditing) {
                opacityEditing = false;
                hideOpacityPanel();
                return;
            }
            if (blurEditing) {
                blurEditing = false;
                hideBlurPanel();
                return;
            }
        }
        if (stickerModified) {
            editorCanvas.restoreMatrix();
            if (eraserEditing) {
                eraserEditing = false;
                closeEraser(false);
            } else if (cutoutEditing) {
                closeCutout(false);
            } else if (colorEditing) {
                colorEditing = false;
                hideColorPanel();
            } else if (opacityEditing) {
                opacityEditing = false;
                hideOpacityPanel();
            } else if (blurEditing) {
                blurEditing = false;
                hideBlurPanel();
            } else {
                resetToolState();
            }
            return;
        }
        if (textFragmentHelper == null) {
            textFragmentHelper = new ColorFilterHelper();
        }
        if (shopHelper == null) {
            shopHelper = new PieceDecorator();
        }
        if (cropFragment != null && cropFragment.isVisible()) {
            cropFragment.cancel();
        } else if (pipFragment != null && pipFragment.isVisible()) {
            pipFragment.cancel();
        } else if (glitchFragment != null && glitchFragment.isVisible()) {
            glitchFragment.cancel();
        } else if (blurFragment != null && blurFragment.isVisible()) {
            blurFragment.cancel();
        } else if (shopHelper == null || !shopHelper.closeEditor(selfRef)) {
            if (effectFragment != null && effectFragment.isVisible()) {
                effectFragment.cancel();
            } else if (borderFragment != null && borderFragment.isVisible()) {
                borderFragment.closeEditor();
            } else if (brushFragment != null && brushFragment.isVisible()) {
                brushFragment.finishWithCancel();
            } else if (overlayFragment != null && overlayFragment.isVisible()) {
                overlayFragment.closeEditor();
            } else if (photoEditFragment != null && photoEditFragment.isVisible()) {
                // Unsaved changes are handed to the fragment to dismiss; otherwise it is only
                // hidden.
                if (!photoEditFragment.hasPendingChanges()) {
                    toggleFullFragment(false);
                } else {
                    if (photoEditFragment != null && photoEditFragment.isVisible()) {
                        photoEditFragment.dismissEditor();
                    }
                }
            } else if (viewFlipper.getDisplayedChild() != PAGE_NONE) {
                showPage(PAGE_NONE);
                selectedButtonId = -1;
            } else {
                if (shopHelper != null && shopHelper.handleBack(selfRef)) {
                    return;
                }
                if (textFragmentHelper != null && textFragmentHelper.handleBack()) {
                    return;
                }
                if (shopHelper != null) {
                    FrameLayout layout = stickerContainer;
                    // A selected decoration only hides the sticker tool panel; Back does not leave
                    // the screen then.
                    if (layout != null && PieceDecorator.hasSelection(layout)) {
                        if (stickerToolPanel.getVisibility() == View.VISIBLE) {
                            stickerToolPanel.setVisibility(View.GONE);
                        }
                        return;
                    }
                }
                confirmExit();
            }
        }
    }

    /**
     * Builds the screen in a fixed order: screen metrics and panels, launch extras, the start
     * photo, then the canvas, effect editor, containers, overlay strip, layout and start actions.
     * Every step after loadStartupBitmap needs originalBitmap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(2131558435);
        initViewState();
        initEraserViews();
        readLaunchExtras();
        setupSeekBars();
        loadStartupBitmap();
        // Without a photo the screen has finished; the canvas needs one.
        if (originalBitmap == null) {
            return;
        }
        setupEditorCanvas();
        initEffectView();
        initStickerContainers();
        initStickerPanel();
        initLayoutViews(savedInstanceState);
        applyStartupArguments();
        Analytics.logEvent("editor_opened");
    }

    /**
     * Frees the mask, frame, photo and last tinted sticker bitmaps before the activity is torn
     * down.
     */
    @Override
    public void onDestroy() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = null;
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;
        if (coloredStickerBitmap != null) {
            coloredStickerBitmap.recycle();
        }
        super.onDestroy();
    }

    /**
     * Click handler for the sticker edit panels, dispatched by view id. Undo, redo and reset act
     * on the eraser or cutout view, so those buttons are only usable while that view is open.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case 2131361981:
                closeCutout(true);
                break;
            case 2131362050:
                hideBlurPanel();
                break;
            case 2131362058:
                eraserView.undo();
                break;
            case 2131362076:
                showBlurPanel();
                break;
            case 2131362086:
                hideOpacityPanel();
                break;
            case 2131362849:
                cutoutView.reset();
                break;
            case 2131362060:
                closeEraser(true);
                break;
            case 2131362061:
                eraserView.redo();
                break;
            case 2131362064:
                stickerToolPanel.setVisibility(View.VISIBLE);
                focusPanel.setVisibility(View.GONE);
                break;
            case 2131362065:
                showColorPanel();
                break;
            case 2131362066:
                hideColorPanel();
                break;
            case 2131362067:
                // Resets the sticker's colour to its base bitmap.
                selectedSticker.setColorBitmap(selectedSticker.baseBitmap);
                break;
            case 2131362068:
                stickerToolPanel.setVisibility(View.VISIBLE);
                motionPanel.setVisibility(View.GONE);
                break;
            case 2131362078:
                openEraserEditor();
                break;
            case 2131362079:
                stickerToolPanel.setVisibility(View.GONE);
                focusPanel.setVisibility(View.VISIBLE);
                // The focus bars start from the sticker's stored zoom values.
                focalHorizontalSeekBar.setProgress(selectedSticker.getFocalZoomHorizontal());
                focalVerticalSeekBar.setProgress(selectedSticker.getFocalZoomVertical());
                break;
            case 2131362080: {
                stickerToolPanel.setVisibility(View.GONE);
                motionPanel.setVisibility(View.VISIBLE);
                // The stored distance is written back as it is; the angle goes from degrees back
                // to slider units.
                int distance = (int) (selectedSticker.getMotionBlurDistance() * 1.0F);
                motionBlurDistanceSeekBar.setProgress(distance);
                motionBlurDistanceSeekBar.setMax(100);
                int angle = Math.round(selectedSticker.getMotionBlurAngle() / 3.6F);
                motionBlurAngleSeekBar.setProgress(angle);
                motionBlurAngleSeekBar.setMax(100);
                break;
            }
            case 2131362081:
                openCutoutEditor();
                break;
            case 2131362082:
                showOpacityPanel();
                break;
            default:
                break;
        }
    }

    /**
     * Recreates helpers and containers that are still null, as when onCreate returned early, then
     * restores saved texts into stickerContainer.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (shopHelper == null) {
            shopHelper = new PieceDecorator();
        }
        if (textFragmentHelper == null) {
            textFragmentHelper = new ColorFilterHelper();
        }
        if (stickerContainer == null) {
            (stickerContainer = (FrameLayout) findViewById(2131363026)).bringToFront();
        }
        if (textContainer == null) {
            (textContainer = (FrameLayout) findViewById(2131363215)).bringToFront();
        }
        if (shopHelper != null) {
            shopHelper.restoreInstanceState(selfRef, savedInstanceState, stickerContainer, containerId, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Text state is written before super so it lands in the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (shopHelper != null) {
            shopHelper.saveInstanceState(outState, stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Draws the photo, with mask and frame when frameIndex is not -1, and turns touches into
     * changes of mainMatrix. It also computes the fitted layout that the save and merge renders
     * reuse, so the exported image matches what is on screen.
     */
    public class EditorCanvasView extends View {
        /**
         * Vertical space left for the photo, set by fitToCanvas: canvas height minus the ad, two
         * dimension resources and the tool bar height.
         */
        private float availableHeight;
        /**
         * Fit scale and translation of mainMatrix for the plain photo, from fitToCanvas.
         */
        private float fitScale;
        private float translateY;
        private float translateX;
        float lastX;
        float lastY;
        /**
         * Top-left of the fitted frame or photo area on screen; with a frame, the save and merge
         * renders use it as the output origin.
         */
        float offsetX;
        float offsetY;
        /**
         * Screen width and the height above the bottom bar, set by updateCanvasBounds.
         */
        float maxHeight;
        float maxWidth;
        /**
         * Scale that fits the frame, or the photo when there is none, into the space.
         */
        float baseScale;
        /**
         * Limit passed to BitmapRecycler.getMaxSize for the exported size.
         */
        int maxDimension = 1280;
        RectF imageBounds = new RectF();
        RectF originalBounds = new RectF();
        /**
         * Pointer whose moves drag the framed photo; -1 when none.
         */
        private int activePointerId = -1;
        /**
         * Mask bounds on screen; a drag must start inside them to move the framed photo.
         */
        RectF touchBounds = new RectF();
        float snapThreshold = 0.05F;
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * Draws the photo inside the mask layer, using the SRC_IN mode set in the constructor.
         */
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float[] maskCenter = new float[2];
        RectF clipRect = new RectF();
        boolean touchOutsideImage = true;
        float[] matrixValues = new float[9];
        /**
         * Draws the mask; its alpha follows one of the image alpha bars.
         */
        Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        float[] centerPoint = new float[2];
        PointF centerPointF = new PointF();
        /**
         * Guide paths after mapping through mainMatrix, rebuilt on each draw.
         */
        Path verticalGuideDrawn = new Path();
        Path horizontalGuideDrawn = new Path();
        /**
         * True while a rotation is within snapAngle of a right angle; cleared when a finger lifts.
         */
        boolean showGuides = false;
        private RectF imageRect = new RectF();
        /**
         * Detector angle at the last applied rotation step; reset to 0 when a finger lifts.
         */
        float rotationAngle = 0.0F;
        /**
         * Window in degrees around 0, 90, -90, 180 and -180 inside which the guides show.
         */
        float snapAngle = 4.0F;
        /**
         * Rotates the photo by the change in detector angle around the photo's centre. The sum
         * currentDegree - rotationAngle + toDegree is the angle getRotationDegrees reports after
         * that rotation, since it reads atan2 of the skew and scale terms, which fall by the angle
         * posted. Example: at 88 with rotationAngle 10 and toDegree 12 the result is 90, so the
         * guides show.
         */
        EditorState.LayoutListener rotationListener = new EditorState.LayoutListener() {
            @Override
            public void onRotate(EditorState detector) {
                float toDegree = detector.getAngle();
                float currentDegree = getRotationDegrees(mainMatrix);
                // At an exact right angle the photo stays put while the detector is less than
                // snapAngle from its last applied angle; rotationAngle is not updated then, so the
                // finger must turn 4 degrees from there to move it.
                if (currentDegree == 0.0F || currentDegree == 90.0F || currentDegree == 180.0F
                        || currentDegree == -180.0F || currentDegree == -90.0F) {
                    if (Math.abs(rotationAngle - toDegree) < snapAngle) {
                        showGuides = true;
                        return;
                    }
                }
                showGuides = false;
                if (Math.abs(currentDegree - rotationAngle + toDegree) < snapAngle) {
                    showGuides = true;
                }
                if (Math.abs(90.0F - (currentDegree - rotationAngle + toDegree)) < snapAngle) {
                    showGuides = true;
                }
                if (Math.abs(180.0F - (currentDegree - rotationAngle + toDegree)) < snapAngle) {
                    showGuides = true;
                }
                if (Math.abs(-180.0F - (currentDegree - rotationAngle + toDegree)) < snapAngle) {
                    showGuides = true;
                }
                if (Math.abs(-90.0F - (currentDegree - rotationAngle + toDegree)) < snapAngle) {
                    showGuides = true;
                }
                PointF centerOfImage = getCenterOfImage();
                mainMatrix.postRotate(rotationAngle - toDegree, centerOfImage.x, centerOfImage.y);
                rotationAngle = toDegree;
                invalidate();
            }
        };
        Paint guidePaint = new Paint();
        /**
         * Radius of the current blurred preview; setBlurBitmap recomputes only when it changes.
         */
        public int blurRadius = 0;
        /**
         * Net quarter turns in degrees since the last fit; setScaleMatrix mode 0 undoes them on
         * newSticker and fitToCanvas resets them.
         */
        private int rotationDegrees = 0;
        /**
         * Midpoint of two fingers in sticker mode, the pivot for pinch scaling.
         */
        private float pivotX = 0.0F;
        private float pivotY = 0.0F;
        /**
         * Copy of mainMatrix taken by saveMatrix for restoreMatrix.
         */
        private Matrix savedMatrix = new Matrix();
        /**
         * Guide lines in photo pixels, built by updateGuideLines.
         */
        Path verticalGuide = new Path();
        Path horizontalGuide = new Path();
        /**
         * Width the photo is fitted to, the canvas width.
         */
        float viewWidth;
        private ScaleGestureDetector scaleDetector;
        private GestureDetector gestureDetector;
        /**
         * Photo size in pixels, updated whenever the photo changes.
         */
        float imageWidth;
        float imageHeight;
        /**
         * Detects two-finger rotation and reports it to rotationListener.
         */
        private EditorState rotationDetector;

        /**
         * Recomputes the photo's mapped bounds and replays mainMatrix onto the decorations; runs
         * after each gesture step.
         */
        private void applyCanvasMatrix() {
            imageBounds.set(0.0F, 0.0F, originalBitmap.getWidth(), originalBitmap.getHeight());
            mainMatrix.mapRect(imageBounds);
            originalBounds.set(0.0F, 0.0F, originalBitmap.getWidth(), originalBitmap.getHeight());
            applyMatrixToStickers(currentMatrix());
        }

        /**
         * Draws the editor into canvas, both on screen and for the save and merge renders. With a
         * frame, the mask and photo go into an offscreen layer the size of the screen and the
         * frame is drawn on top; without one, the photo is drawn alone with the photo paint.
         */
        private void drawEditorCanvas(Canvas canvas) {
            if (frameIndex != -1) {
                clipRect.set(0.0F, 0.0F, canvasWidth, canvasHeight);
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    // The layer keeps the mask separate from the rest of the canvas, so SRC_IN
                    // only combines the photo with it.
                    int saveCount = canvas.saveLayer(clipRect, null, 31);
                    canvas.drawBitmap(maskBitmap, maskMatrix, overlayPaint);
                    if (originalBitmap != null && !originalBitmap.isRecycled()) {
                        Bitmap source;
                        if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                            source = previewBitmap;
                        } else {
                            source = originalBitmap;
                        }
                        // the photo is kept only where the mask is opaque
                        canvas.drawBitmap(source, mainMatrix, maskPaint);
                    }
                    canvas.restoreToCount(saveCount);
                }
                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                    canvas.drawBitmap(frameBitmap, frameMatrix, bitmapPaint);
                }
            } else if (originalBitmap != null && !originalBitmap.isRecycled()) {
                Bitmap source;
                if (previewBitmap != null && !previewBitmap.isRecycled() && (imageMode == 0 || imageMode == 2)) {
                    source = previewBitmap;
                } else {
                    source = originalBitmap;
                }
                canvas.drawBitmap(source, mainMatrix, bitmapPaint);
            }
            if (showGuides) {
                verticalGuide.transform(mainMatrix, verticalGuideDrawn);
                horizontalGuide.transform(mainMatrix, horizontalGuideDrawn);
                canvas.drawPath(verticalGuideDrawn, guidePaint);
                canvas.drawPath(horizontalGuideDrawn, guidePaint);
            }
        }

        /**
         * Renders photo and decorations at export size and saves them, returning the URI. The
         * on-screen image area is moved to the origin and scaled so its longer side becomes the
         * size from getMaxSize. Example: a 1080 by 1350 area with a 1280 limit gives a scale of
         * about 0.948 and a 1024 by 1280 bitmap. Runs on SaveImageTask's worker thread.
         */
        private Uri saveEditedImage() {
            int maxOutput = BitmapRecycler.getMaxSize(appContext, maxDimension);
            float dstLeft;
            float dstTop;
            float scale;
            Bitmap dstBitmap;
            Canvas canvas;
            Matrix canvasMatrix;
            // Without a frame the area is the fitted photo, computed as in fitToCanvas; with one
            // it is the frame at the fitted offsets.
            if (frameIndex == -1) {
                float width = originalBitmap.getWidth();
                float height = originalBitmap.getHeight();
                float fit;
                if (fitsWidth(originalBitmap)) {
                    fit = viewWidth / originalBitmap.getWidth();
                    dstLeft = (int) ((canvasWidth - maxWidth) / 2.0F);
                } else {
                    fit = availableHeight / originalBitmap.getHeight();
                    dstLeft = canvasWidth / 2.0F - originalBitmap.getWidth() * fit / 2.0F;
                }
                dstTop = (canvasHeight + adHeight) / 2.0F - originalBitmap.getHeight() * fit / 2.0F;
                int exportWidth = (int) (width * fit);
                int exportHeight = (int) (height * fit);
                scale = (float) maxOutput / Math.max(exportHeight, exportWidth);
                int outputWidth = (int) (exportWidth * scale);
                int outputHeight = (int) (exportHeight * scale);
                // If scaling gives a zero side, the unscaled size is used for that side.
                dstBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : exportWidth,
                        outputHeight > 0 ? outputHeight : exportHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(dstBitmap);
                canvasMatrix = new Matrix();
            } else {
                dstLeft = offsetX;
                dstTop = offsetY;
                float width = frameBitmap.getWidth();
                float height = frameBitmap.getHeight();
                float fit;
                if (fitsWidth(frameBitmap)) {
                    fit = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    fit = baseScale;
                }
                int exportWidth = (int) (width * fit);
                int exportHeight = (int) (height * fit);
                scale = (float) maxOutput / Math.max(exportHeight, exportWidth);
                int outputWidth = (int) (exportWidth * scale);
                int outputHeight = (int) (exportHeight * scale);
                dstBitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : exportWidth,
                        outputHeight > 0 ? outputHeight : exportHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(dstBitmap);
                canvasMatrix = new Matrix();
            }
            canvasMatrix.reset();
            canvasMatrix.postTranslate(-dstLeft, -dstTop);
            canvasMatrix.postScale(scale, scale);
            canvas.setMatrix(canvasMatrix);
            drawEditorCanvas(canvas);
            canvas.save();
            // Each decoration is drawn with its own canvas matrix followed by the same move and
            // scale, so it lands where it was on screen.
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix prepareMatrix = new Matrix();
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerHolder) {
                    StickerHolder sticker = (StickerHolder) view;
                    StickerData data = sticker.getStickerData();
                    prepareMatrix.set(data.getCanvasMatrix());
                    prepareMatrix.postTranslate(-dstLeft, -dstTop);
                    prepareMatrix.postScale(scale, scale);
                    canvas.setMatrix(prepareMatrix);
                    Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        // The sticker bitmap is drawn at its stored position with the sticker's
                        // own paint, keeping its alpha and effects.
                        canvas.drawBitmap(stickerBitmap, data.xPos, data.yPos, sticker.paint);
                    }
                } else if (view instanceof TextStickerView) {
                    TextData data = ((TextStickerView) view).getTextData();
                    // A text whose matrix is unset gets only the translate and scale.
                    if (!data.isMatrixUnset()) {
                        prepareMatrix.set(data.getCanvasMatrix());
                    }
                    prepareMatrix.postTranslate(-dstLeft, -dstTop);
                    prepareMatrix.postScale(scale, scale);
                    canvas.setMatrix(prepareMatrix);
                    PieceDecorator.drawText(canvas, data, canvasWidth);
                }
            }
            canvas.restore();
            String timeMillis = String.valueOf(System.currentTimeMillis());
            String saveFileName;
            if (editorCanvas.bitmapPaint.getAlpha() >= 255 && editorCanvas.overlayPaint.getAlpha() >= 255) {
                saveFileName = timeMillis + ".jpg";
            } else {
                // transparency has to survive, so save as PNG
                imageFromShop = true;
                saveFileName = timeMillis + ".png";
            }
            Uri uri = ImageSaver.saveBitmap(FrameEditorActivity.this, dstBitmap, saveFileName,
                    "/" + getString(2131886282), imageFromShop);
            // The render is recycled once saved; only the URI is kept.
            dstBitmap.recycle();
            return uri;
        }

        /**
         * Builds the guides in photo pixels: a vertical and a horizontal line through the centre,
         * each reaching a fifth of the photo's size past both edges. For a 1000 by 500 photo the
         * vertical runs at x 500 from -100 to 600 and the horizontal at y 250 from -200 to 1200.
         */
        private void updateGuideLines() {
            verticalGuide.reset();
            horizontalGuide.reset();
            verticalGuide.moveTo(imageWidth / 2.0F, -imageHeight / 5.0F);
            verticalGuide.lineTo(imageWidth / 2.0F, imageHeight * 6.0F / 5.0F);
            horizontalGuide.moveTo(-imageWidth / 5.0F, imageHeight / 2.0F);
            horizontalGuide.lineTo(imageWidth * 6.0F / 5.0F, imageHeight / 2.0F);
        }

        /**
         * Rotation of matrix in whole degrees, from atan2 of its skew-x and scale-x terms;
         * rounding lets the snap checks compare exact values. A clockwise rotation on screen reads
         * as negative.
         */
        float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        /**
         * True when scaling bitmap to viewWidth keeps it within availableHeight. Example:
         * viewWidth 1080 and a 1000 by 2000 bitmap give 2160 pixels of height; with 1500 available
         * it is false, so callers fit to height.
         */
        public boolean fitsWidth(Bitmap bitmap) {
            float scale = viewWidth / bitmap.getWidth();
            return availableHeight >= bitmap.getHeight() * scale;
        }

        /**
         * Puts back the matrix from saveMatrix and refreshes the decorations.
         */
        public void restoreMatrix() {
            mainMatrix.set(savedMatrix);
            applyCanvasMatrix();
            invalidate();
        }

        /**
         * Bakes a rotation or flip into a new filtered bitmap and hands it to replaceImage; after
         * this editorCanvas is a new view.
         */
        void rotateImage(Matrix matrix) {
            Bitmap source = originalBitmap;
            Bitmap transformed = Bitmap.createBitmap(source, 0, 0, source.getWidth(), originalBitmap.getHeight(),
                    matrix, true);
            replaceImage(transformed);
        }

        /**
         * Renders the photo and stickers, not texts, into a bitmap for the merge in
         * PrepareBitmapTask, using the same layout as saveEditedImage. Launches with fromFrame -6
         * get a margin and a final trim.
         */
        public Bitmap createMergedBitmap() {
            int maxOutput = BitmapRecycler.getMaxSize(appContext, maxDimension);
            float dstLeft;
            float dstTop;
            float scale;
            Bitmap dstBitmap;
            Canvas canvas;
            Matrix canvasMatrix;
            if (frameIndex == -1) {
                float width = originalBitmap.getWidth();
                float height = originalBitmap.getHeight();
                float fit;
                if (fitsWidth(originalBitmap)) {
                    fit = viewWidth / originalBitmap.getWidth();
                    dstLeft = (int) ((canvasWidth - maxWidth) / 2.0F);
                } else {
                    fit = availableHeight / originalBitmap.getHeight();
                    dstLeft = canvasWidth / 2.0F - originalBitmap.getWidth() * fit / 2.0F;
                }
                dstTop = (canvasHeight + adHeight) / 2.0F - originalBitmap.getHeight() * fit / 2.0F;
                int outputWidth = (int) (width * fit);
                int outputHeight = (int) (height * fit);
                scale = (float) maxOutput / Math.max(outputHeight, outputWidth);
                int scaledWidth = (int) (outputWidth * scale);
                int scaledHeight = (int) (outputHeight * scale);
                if (scaledWidth > 0) {
                    outputWidth = scaledWidth;
                }
                if (scaledHeight > 0) {
                    outputHeight = scaledHeight;
                }
                if (fromFrame == -6) {
                    // leave room around the cut-out so it can be trimmed afterwards
                    outputWidth += 1700;
                    outputHeight += 1700;
                    dstBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    // 850 output pixels a side expressed in view units; at scale 2 that is 425,
                    // and moving the origin back by it centres the content in the margin.
                    float padding = 850 / scale;
                    dstLeft = -(padding - dstLeft);
                    dstTop = -(padding - dstTop);
                } else {
                    dstBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(dstBitmap);
                canvasMatrix = new Matrix();
            } else {
                dstLeft = offsetX;
                dstTop = offsetY;
                float width = frameBitmap.getWidth();
                float height = frameBitmap.getHeight();
                float fit;
                if (fitsWidth(frameBitmap)) {
                    fit = Math.min(maxWidth / width, maxHeight / height);
                } else {
                    fit = baseScale;
                }
                int outputWidth = (int) (width * fit);
                int outputHeight = (int) (height * fit);
                scale = (float) maxOutput / Math.max(outputHeight, outputWidth);
                int scaledWidth = (int) (outputWidth * scale);
                int scaledHeight = (int) (outputHeight * scale);
                if (scaledWidth > 0) {
                    outputWidth = scaledWidth;
                }
                if (scaledHeight > 0) {
                    outputHeight = scaledHeight;
                }
                if (fromFrame == -6) {
                    outputWidth += 1700;
                    outputHeight += 1700;
                    dstBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                    float padding = 850 / scale;
                    dstLeft = -(padding - dstLeft);
                    dstTop = -(padding - dstTop);
                } else {
                    dstBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(dstBitmap);
                canvasMatrix = new Matrix();
            }
            canvasMatrix.reset();
            canvasMatrix.postTranslate(-dstLeft, -dstTop);
            canvasMatrix.postScale(scale, scale);
            canvas.setMatrix(canvasMatrix);
            drawEditorCanvas(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix prepareMatrix = new Matrix();
                View view = stickerContainer.getChildAt(i);
                if (view instanceof StickerHolder) {
                    StickerHolder sticker = (StickerHolder) view;
                    StickerData data = sticker.getStickerData();
                    prepareMatrix.set(data.getCanvasMatrix());
                    prepareMatrix.postTranslate(-dstLeft, -dstTop);
                    prepareMatrix.postScale(scale, scale);
                    canvas.setMatrix(prepareMatrix);
                    Bitmap stickerBitmap = sticker.getSavedStickerBitmap();
                    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
                        canvas.drawBitmap(stickerBitmap, data.xPos, data.yPos, sticker.paint);
                    }
                }
            }
            canvas.restore();
            if (fromFrame == -6) {
                return BitmapTrimmer.trim(dstBitmap);
            }
            return dstBitmap;
        }

        /**
         * Crops the photo to the given rectangle in photo pixels. Right and bottom are clamped to
         * the photo size; a width or height of zero or less leaves everything unchanged. The
         * result becomes both photo and preview, effects are reapplied, the old photo is recycled
         * unless createBitmap returned the same object, and the view refits.
         */
        public void crop(int left, int top, int right, int bottom) {
            Bitmap bitmap = originalBitmap;
            float width = imageWidth;
            if (right > width) {
                right = (int) width;
            }
            float height = imageHeight;
            if (bottom > height) {
                bottom = (int) height;
            }
            int cropWidth = right - left;
            if (cropWidth > 0) {
                int cropHeight = bottom - top;
                if (cropHeight > 0) {
                    originalBitmap = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
                    previewBitmap = originalBitmap;
                    if (stickerEditor != null) {
                        stickerEditor.setSourceBitmap(originalBitmap);
                        if (blurParameter.selectedTextureIndex != 0 || blurParameter.selectedOverlayIndex != 0) {
                            stickerEditor.setParameter(blurParameter);
                        }
                        stickerEditor.applyEffect(stickerIndexInBlurValue, blurParameter);
                        if (selectedTextureId > 0) {
                            stickerEditor.setOverlayState(stickerEditor.isOverlayEnabled(), selectedTextureId);
                            stickerEditor.startRender();
                        }
                    }
                    editorCanvas.bitmapPaint.setAlpha(imageAlpha);
                    if (bitmap != originalBitmap) {
                        bitmap.recycle();
                    }
                    imageHeight = originalBitmap.getHeight();
                    imageWidth = originalBitmap.getWidth();
                    imageRect.set(0.0F, 0.0F, imageWidth, imageHeight);
                    updateCanvasBounds();
                    updateGuideLines();
                    setScaleMatrix(0);
                }
            }
        }

        /**
         * Fits the photo, or the frame with its mask, into the space above the controls and builds
         * mainMatrix, frameMatrix and maskMatrix. Without a frame mainMatrix scales the photo to
         * fit and centres it; with one it scales the photo to cover the mask, then by baseScale,
         * centred on the mask. Ends by replaying the result onto the decorations.
         */
        public void fitToCanvas() {
            if (originalBitmap != null) {
                updateCanvasBounds();
                rotationDegrees = 0;
                viewWidth = canvasWidth;
                float maskWidth;
                Bitmap maskSource;
                if (maskBitmap == null) {
                    maskWidth = originalBitmap.getWidth();
                    maskSource = originalBitmap;
                } else {
                    maskWidth = maskBitmap.getWidth();
                    maskSource = maskBitmap;
                }
                float maskHeight = maskSource.getHeight();
                float sourceWidth = originalBitmap.getWidth();
                float sourceHeight = originalBitmap.getHeight();
                // Scale that makes the photo cover the mask. Example: an 800 by 800 mask and a 400
                // by 200 photo give max(2, 4) = 4, a 1600 by 800 photo.
                float maskScale = Math.max(maskWidth / sourceWidth, maskHeight / sourceHeight);
                // Before the tool bar is measured, the dimension resource is used for its height.
                float controlHeight = overlayHeight == 0 ? getResources().getDimension(2131165507) : overlayHeight;
                availableHeight = canvasHeight - getResources().getDimension(2131165495) - adHeight
                        - getResources().getDimension(2131165507) - controlHeight;
                boolean fits;
                int width;
                Bitmap source;
                if (frameBitmap == null) {
                    fits = fitsWidth(originalBitmap);
                    width = originalBitmap.getWidth();
                    source = originalBitmap;
                } else {
                    fits = fitsWidth(frameBitmap);
                    width = frameBitmap.getWidth();
                    source = frameBitmap;
                }
                int height = source.getHeight();
                // Fit to width with the offset from the width left over; otherwise fit to height
                // and centre by half the scaled width.
                if (fits) {
                    baseScale = viewWidth / width;
                    offsetX = (int) ((canvasWidth - maxWidth) / 2.0F);
                } else {
                    baseScale = availableHeight / height;
                    offsetX = canvasWidth / 2.0F - width * baseScale / 2.0F;
                }
                // Centred vertically in the canvas height plus the ad height.
                offsetY = (canvasHeight + adHeight) / 2.0F - height * baseScale / 2.0F;
                if (frameIndex == -1) {
                    if (mainMatrix == null) {
                        mainMatrix = new Matrix();
                    }
                    mainMatrix.reset();
                    if (fitsWidth(originalBitmap)) {
                        fitScale = viewWidth / originalBitmap.getWidth();
                        translateX = (int) ((canvasWidth - maxWidth) / 2.0F);
                    } else {
                        fitScale = availableHeight / originalBitmap.getHeight();
                        translateX = canvasWidth / 2.0F - originalBitmap.getWidth() * fitScale / 2.0F;
                    }
                    translateY = (canvasHeight + adHeight) / 2.0F - originalBitmap.getHeight() * fitScale / 2.0F;
                    mainMatrix.postScale(fitScale, fitScale);
                    mainMatrix.postTranslate(translateX, translateY);
                } else {
                    if (mainMatrix == null) {
                        mainMatrix = new Matrix();
                    }
                    fitScale = baseScale;
                    mainMatrix.reset();
                    mainMatrix.postScale(maskScale, maskScale);
                }
                // Half the overflow of the covering photo; in the example, -(1600 - 800) / 2 =
                // -400 horizontally and 0 vertically, centring the photo on the mask.
                float maskTranslateX = -(sourceWidth * maskScale - maskWidth) / 2.0F;
                float maskTranslateY = -(maskScale * sourceHeight - maskHeight) / 2.0F;
                frameMatrix = new Matrix();
                frameMatrix.reset();
                frameMatrix.postScale(baseScale, baseScale);
                frameMatrix.postTranslate(offsetX, offsetY);
                maskMatrix = new Matrix();
                maskMatrix.reset();
                maskMatrix.postScale(baseScale, baseScale);
                if (frameIndex != -1) {
                    mainMatrix.postScale(baseScale, baseScale);
                }
                maskMatrix.postTranslate(offsetX, offsetY);
                if (frameIndex != -1) {
                    mainMatrix.postTranslate(offsetX + maskTranslateX * baseScale, offsetY + maskTranslateY * baseScale);
                    // Drags on a framed photo must start inside the mask's screen bounds.
                    touchBounds.set(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight());
                    maskMatrix.mapRect(touchBounds);
                }
                applyMatrixToStickers(currentMatrix());
            }
        }

        /**
         * Sets matrix to scale a source so it covers the maxWidth by maxHeight area at the
         * offsets, centred there.
         */
        void centerCrop(Matrix matrix, float sourceWidth, float sourceHeight) {
            matrix.reset();
            float scale = Math.max(maxWidth / sourceWidth, maxHeight / sourceHeight);
            float dx = offsetX + (maxWidth - sourceWidth * scale) / 2.0F;
            float dy = offsetY + (maxHeight - sourceHeight * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }

        public void saveMatrix() {
            savedMatrix.set(mainMatrix);
        }

        /**
         * The frame area spans the canvas width and the height above the bottom bar.
         */
        void updateCanvasBounds() {
            maxWidth = canvasWidth;
            maxHeight = canvasHeight - bottomBarHeight;
            updateGuideLines();
        }

        /**
         * Keeps a copy of the photo edit fragment's parameters in the activity's blurParameter.
         */
        void setParameter(Parameter parameter) {
            blurParameter = new Parameter(parameter);
        }

        /**
         * Needs originalBitmap and the canvas size, so it is built only after loadStartupBitmap
         * and initViewState. It fits the photo before creating the detectors.
         */
        public EditorCanvasView(Context context) {
            super(context);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            viewWidth = canvasWidth;
            updateCanvasBounds();
            fitToCanvas();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new GestureListener());
            imageWidth = originalBitmap.getWidth();
            imageHeight = originalBitmap.getHeight();
            rotationDetector = new EditorState(rotationListener);
            imageRect.set(0.0F, 0.0F, imageWidth, imageHeight);
            // Dash length is a fortieth of the canvas width and the stroke a sixth of that; 1080
            // pixels give 27 and 4.5. Both fall back to 5 when the width is 0.
            float rulerSize = canvasWidth / 40.0F;
            if (rulerSize <= 0.0F) {
                rulerSize = 5.0F;
            }
            float gridlineWidth = rulerSize / 6.0F;
            if (gridlineWidth <= 0.0F) {
                gridlineWidth = 5.0F;
            }
            guidePaint.setStrokeWidth(gridlineWidth);
            guidePaint.setPathEffect(new DashPathEffect(new float[]{rulerSize, rulerSize}, 0.0F));
            guidePaint.setStyle(Paint.Style.STROKE);
            updateGuideLines();
        }

        /**
         * Centre of the photo on screen, in a reused PointF that the next call overwrites.
         */
        PointF getCenterOfImage() {
            if (centerPointF == null) {
                centerPointF = new PointF();
            }
            if (centerPoint == null) {
                centerPoint = new float[2];
            }
            centerPoint[0] = imageWidth / 2.0F;
            centerPoint[1] = imageHeight / 2.0F;
            mainMatrix.mapPoints(centerPoint);
            centerPointF.set(centerPoint[0], centerPoint[1]);
            return centerPointF;
        }

        /**
         * Centre of the mask on screen; needs a mask bitmap, as in the pinch path outside sticker
         * mode.
         */
        float[] getCenterOfMask() {
            maskCenter[0] = maskBitmap.getWidth() / 2.0F;
            maskCenter[1] = maskBitmap.getHeight() / 2.0F;
            maskMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawEditorCanvas(canvas);
        }

        /**
         * Feeds every event to the scale and scroll detectors first. In sticker mode only the
         * two-finger midpoint is kept as pinch pivot and the event is consumed. Otherwise the
         * rotation detector sees it; without a frame the event is not consumed here, and with one
         * a single-finger drag inside the mask moves the photo.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (stickerModified && editorBusy) {
                if (event.getPointerCount() == 2) {
                    pivotX = (event.getX(0) + event.getX(1)) / 2.0F;
                    pivotY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (frameIndex == -1) {
                return false;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    lastX = x;
                    lastY = y;
                    activePointerId = event.getPointerId(0);
                    // Starting outside the mask's screen bounds turns off the moves of this
                    // gesture.
                    if (x >= touchBounds.left && x <= touchBounds.right && y >= touchBounds.top
                            && y <= touchBounds.bottom) {
                        touchOutsideImage = false;
                    } else {
                        touchOutsideImage = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    showGuides = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (touchOutsideImage) {
                        return false;
                    }
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Moves by the distance since the tracked pointer's last event.
                    mainMatrix.postTranslate(x - lastX, y - lastY);
                    applyCanvasMatrix();
                    lastX = x;
                    lastY = y;
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    showGuides = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP: {
                    rotationAngle = 0.0F;
                    showGuides = false;
                    int pointerIndexOut = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // When the tracked finger lifts, the other one takes over and the last
                    // position restarts from it, so the photo does not jump.
                    if (event.getPointerId(pointerIndexOut) == activePointerId) {
                        int newPointerIndex = pointerIndexOut == 0 ? 1 : 0;
                        lastX = event.getX(newPointerIndex);
                        lastY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }
            applyMatrixToStickers(currentMatrix());
            postInvalidate();
            return true;
        }

        /**
         * Blurs the photo into the preview with the given radius, a negative radius counting as 0;
         * repeating the current radius does nothing.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }
            if (blurRadius != radius) {
                BlurFactor factor = new BlurFactor();
                factor.width = originalBitmap.getWidth();
                factor.height = originalBitmap.getHeight();
                factor.radius = radius;
                previewBitmap = Blur.of(appContext, originalBitmap, factor);
                blurRadius = radius;
                postInvalidate();
            }
        }

        /**
         * The given bitmap becomes the original and the preview is dropped, so drawing uses it
         * directly. The old original is not recycled here. The new one is the same photo at its
         * own pixel size, so each decoration's saved place on the photo is scaled to it.
         */
        public void setBlurEraserBitmap(Bitmap bitmap) {
            previewBitmap = null;
            // Scales each decoration's saved photo placement by the size ratio; going from 1000 to
            // 2000 pixels wide doubles it horizontally. The ratio uses the old originalBitmap, so
            // this loop must run before it is replaced.
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                MyMatrix savedMatrix = ((DecorateView) stickerContainer.getChildAt(i)).getData().getImageSaveMatrix();
                if (savedMatrix != null) {
                    savedMatrix.postScale((float) bitmap.getWidth() / originalBitmap.getWidth(),
                            (float) bitmap.getHeight() / originalBitmap.getHeight());
                }
            }
            originalBitmap = bitmap;
            stickerEditor.setSourceBitmap(originalBitmap);
            imageHeight = originalBitmap.getHeight();
            imageWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Makes bitmap the photo and renders the effect on it again, keeping the preview, then
         * refits.
         */
        public void setBrushesBitmap(Bitmap bitmap) {
            originalBitmap = bitmap;
            stickerEditor.setSourceBitmap(originalBitmap);
            stickerEditor.startRender();
            imageHeight = originalBitmap.getHeight();
            imageWidth = originalBitmap.getWidth();
            setScaleMatrix(0);
        }

        /**
         * Refits or transforms the photo by mode: 0 refits, 1 covers the frame area with the mask,
         * 2 and 3 rotate by 90 and -90, 4 and 5 flip horizontally and vertically. Rotations and
         * flips are baked into a new photo through rotateImage, and newSticker turns or flips with
         * it.
         */
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            Matrix transform = new Matrix();
            if (mode == 0) {
                // Undoes the quarter turns given to newSticker since the last fit; fitToCanvas
                // then resets the count.
                if (newSticker != null) {
                    newSticker.rotate(-rotationDegrees);
                }
                fitToCanvas();
            } else if (mode == 1) {
                // Needs a mask bitmap.
                centerCrop(mainMatrix, maskBitmap.getWidth(), maskBitmap.getHeight());
            } else if (mode == 3) {
                rotationDegrees -= 90;
                transform.postRotate(-90.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                rotateImage(transform);
                if (newSticker != null) {
                    newSticker.rotate(90.0F);
                }
            } else if (mode == 2) {
                rotationDegrees += 90;
                transform.postRotate(90.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                rotateImage(transform);
                if (newSticker != null) {
                    newSticker.rotate(-90.0F);
                }
            } else if (mode == 4) {
                transform.postScale(-1.0F, 1.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                rotateImage(transform);
                if (newSticker != null) {
                    newSticker.flip();
                }
            } else if (mode == 5) {
                transform.postScale(1.0F, -1.0F, originalBitmap.getWidth() / 2.0F, originalBitmap.getHeight() / 2.0F);
                rotateImage(transform);
                if (newSticker != null) {
                    newSticker.flip();
                }
            }
            applyMatrixToStickers(currentMatrix());
            postInvalidate();
        }

        /**
         * Pinch handling. In sticker mode the photo scales about the fingers' midpoint; otherwise
         * each step is clamped to 0.1 to 5 and applied about the mask centre, so that path needs a
         * frame.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                if (stickerModified && editorBusy) {
                    mainMatrix.postScale(scale, scale, pivotX, pivotY);
                } else {
                    float[] center;
                    float clamped;
                    if (detector.isInProgress()) {
                        center = getCenterOfMask();
                        clamped = Math.max(0.1F, Math.min(scale, 5.0F));
                    } else {
                        center = getCenterOfMask();
                        clamped = Math.max(0.1F, Math.min(scale, 5.0F));
                    }
                    mainMatrix.postScale(clamped, clamped, center[0], center[1]);
                }
                applyCanvasMatrix();
                invalidate();
                return true;
            }
        }

        private class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
                // Scroll distances are last position minus current, so negating them moves the
                // image with the finger. With a frame, outside sticker mode, ACTION_MOVE moves the image.
                if (frameIndex != -1 && (!stickerModified || !editorBusy)) {
                    return false;
                }
                mainMatrix.postTranslate(-distanceX, -distanceY);
                applyCanvasMatrix();
                invalidate();
                return true;
            }
        }
    }

    /**
     * Hooks every decoration added to stickerContainer so its placement is recorded when a touch
     * on it ends.
     */
    class ChildHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // Stores the sticker's place on the photo after each touch of it, so later image
                        // moves can be replayed onto the sticker in applyMatrixToStickers.
                        data.setImageSaveMatrix(currentMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Saves the edited image in the background. The progress view replaces the save button for at
     * least a second in total; then, by save mode, the result screen opens, the file is shared or
     * the screen closes.
     */
    private class SaveImageTask extends MyAsyncTask<Object, Object, Object> {
        long startTime;
        int saveMode = 0;
        Uri savedUri = null;

        /**
         * Skipped once the activity is finishing, with view errors ignored, since it may run a
         * second after the task ends.
         */
        private void hideProgress() {
            if (!isFinishing()) {
                try {
                    findViewById(2131362771).setVisibility(View.GONE);
                    findViewById(2131362175).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter must be an Integer save code, as saveImage passes.
                saveMode = (Integer) params[0];
            }
            savedUri = editorCanvas.saveEditedImage();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            if (System.currentTimeMillis() - startTime < 1000L) {
                new Handler(Looper.getMainLooper()).postDelayed(this::hideProgress, 1000L);
            } else {
                findViewById(2131362771).setVisibility(View.GONE);
                findViewById(2131362175).setVisibility(View.VISIBLE);
            }
            int mode = saveMode;
            // Mode 4 shows a centred toast and finishes.
            if (mode == saveDoneCode) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(appContext,
                        String.format(getString(2131886569), getString(2131886282)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                finish();
            } else if (mode == shareCode) {
                // Mode 5 shares the file to one fixed app package; if that throws, the error toast
                // shows and the result screen opens instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // From API 24 the receiving app needs read permission for the content URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, BitmapRecycler.getUriForFile(FrameEditorActivity.this, new File(savedUri.getPath()), false));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(2131886331) + " ");
                    intent.setPackage("com.instagram.android");
                    Analytics.onLeaveApp();
                    startActivity(intent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(appContext, getString(2131886451), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    openSaveAndShare(savedUri);
                }
            } else if (mode == saveOnlyCode) {
                openSaveAndShare(savedUri);
            }
        }

        @Override
        public void onPreExecute() {
            findViewById(2131362771).setVisibility(View.VISIBLE);
            findViewById(2131362175).setVisibility(View.GONE);
            // Start time for the minimum display time checked in onPostExecute.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Merges the stickers into the photo: the merged bitmap is rendered off the main thread while
     * a loading dialog shows, then the container is cleared, the parked texts come back and the
     * merged bitmap becomes the photo.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            return editorCanvas.createMergedBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingDialog.dismissLoading();
            // removeAllViews also drops the sticker views, which are now part of the photo.
            stickerContainer.removeAllViews();
            if (!stickerList.isEmpty()) {
                addTextViews();
            }
            newSticker = null;
            editorCanvas.setBlurEraserBitmap(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showLoading();
        }
    }
}
