/*
 * Builds and edits a photo collage on one screen and saves it as a JPEG. onCreate records the
 * screen size, wires the panels and starts LoadImagesTask. That task decodes the chosen photos off
 * the main thread and then creates CollageView plus an overlay FrameLayout for pen strokes, so
 * much of the screen depends on it having finished. CollageView keeps one CollageGroup of cells
 * per layout template and draws the active one over a plain, pattern, blurred or nested-frame
 * background, and it handles touch, pinch, drag handles and rotation. Button presses go through
 * myClickHandler, which switches ViewFlipper tabs via selectTab, showTab and highlightButton or
 * calls CollageView adjustments, while one shared SeekBarChangeListener routes slider changes by
 * view id. Stickers, text and pen strokes live in separate containers and are merged into the
 * output by CollageView.exportImage, which SaveImageTask runs.
 */
package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.activity.ActivityCallbacks;
import app.bitmap.BitmapRecycler;
import app.dialog.DialogUtils;
import app.image.ImageUtils;
import app.palette.PaletteHelper;
import app.theme.ActivityThemeHelper;
import beauty.picshop.sweet.face.camera.R;
import bitmaps.BitmapUtils;
import sweet.face.mvp.task.delegate.EditorState;
import com.flask.colorpicker.ColorPickerView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import com.photo.frame.ads.AdHelper;
import com.photo.frame.ads.AdsManager;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.safedk.android.utils.Logger;
import editor.ImagePickerHelper;
import editor.ImageSaver;
import frame.FrameSettings;
import grid.CellData;
import grid.CellItem;
import grid.CollageCell;
import grid.CollageGroup;
import helper.DeviceUtils;
import helper.ToolUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import layouts.CollageLayoutBuilder;
import layouts.LayoutCellLink;
import matrix.BitmapMatrix;
import app.editor.EditorFragment;
import metrics.ViewMetrics;
import model.ColorItem;
import paint.brush.BrushItem;
import palette.PaletteConfig;
import picker.PickerCallback;
import sticker.EraserView;
import sticker.PopupPanel;
import sticker.StickerView;
import sweet.face.integration.utility.layoutmanager.ShopActivity;
import sweet.face.mvp.common.pojo.StickerData;
import sweet.face.mvp.task.delegate.CircleSizePaint;
import sweet.face.mvp.task.delegate.ColorPickerAdapter;
import sweet.face.mvp.task.delegate.DecorateView;
import sweet.face.mvp.task.delegate.PieceDecorator;
import sweet.face.mvp.task.delegate.SaveAndShareActivity;
import sweet.face.mvp.task.delegate.TextData;
import sweet.face.mvp.task.delegate.TextStickerView;
import task.BaseAsyncTask;
import utils.ScreenUtils;
import y0.EditorConfig;
import zoom.ZoomState;

/**
 * One activity owns every panel and, through inner classes, the drawing surface. Its many public
 * fields are shared state that the inner classes and listeners read and write, and static
 * accessors such as getPaint or getEraserView do the same for anonymous classes. Clicks reach
 * myClickHandler, onClickPent and onEditStickerBtnClick, which take the pressed View. The onClick
 * required by View.OnClickListener is empty, and LoadImagesTask registers this activity as the
 * collage view's click listener.
 */
@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements ActivityCallbacks, View.OnClickListener {

    // Compared with the intent extra "wherefrom" in hideLayoutButtonIfNeeded; when the extra
    // equals this value the layout button is hidden. It is static and not final, so a change here
    // affects that check for every instance.
    public static int requestCode = 123;

    // Unselected icons for the ten bottom buttons, indexed like bottomButtons in highlightButton:
    // layout, sticker, background, custom, ratio, blur, cascade, border, pen, text.
    // highlightButton uses an entry here to restore the previously highlighted button.
    public static final int[] iconsNormal = {R.drawable.columns, R.drawable.like, R.drawable.background, R.drawable.customer, R.drawable.ratio, R.drawable.blur_white, R.drawable.cascade, R.drawable.square, R.drawable.pen, R.drawable.edit};

    // Highlighted icons in the same order as iconsNormal. highlightButton skips index 9 when
    // highlighting, so the last entry is not applied there.
    public static final int[] iconsSelected = {R.drawable.columns_blue, R.drawable.like_blue, R.drawable.background_blue, R.drawable.customer_blue, R.drawable.ratio_blue, R.drawable.blur_blue, R.drawable.cascade_blue, R.drawable.square_blue, R.drawable.pen_blur, R.drawable.edit};

    // Grid lock state, static and so shared by every instance. toggleLock flips it, onPause writes
    // it to default shared preferences under "is_grid_locked2", and LoadImagesTask reads it back
    // unless isExporting is set. Many CollageCell calls take it as an argument, so cells are
    // refreshed through refreshCells after it changes.
    public static boolean isGridLocked = false;

    // Template thumbnail table filled by the static block. Row r lists the drawable ids offered
    // when the collage has r + 1 photos, so photo counts 1 to 15 are covered. onCreate,
    // LoadImagesTask and removePhoto index it with the photo count minus one.
    public static int[][] collageDrawableIds;

    // Delete icon handed to every StickerView built by onItemSelected or by the duplicate
    // callback; it is decoded once, on first use.
    public Bitmap deleteIcon;

    // The collage context menu (collage_context_menu). selectCellByTouch and swapCellByTouch make
    // it visible when a cell is picked, clearSelection hides it, and onBackPressed hides it before
    // offering to leave.
    public ViewGroup bottomBar;

    public Bitmap blurredBitmap;

    // The crop fragment tracked by showCropFragment. fragmentCallback removes it when cropping
    // ends, and onBackPressed cancels it while it is visible.
    public EditorFragment activeFragment;

    // The screen mode button, looked up lazily in myClickHandler; its icon and label follow
    // collageView.collageMode after each cycle.
    public Button doneButton;

    // The grid lock button. updateLockButton and highlightButton both set its top icon from
    // isGridLocked, with different drawables, so the icon shown comes from whichever ran last.
    // updateLockButton also hides the fit button while locked.
    public Button applyButton;

    // Holds the main_bottom_menu_background colour set in onCreate; it is passed to CollageAdapter
    // as its first colour argument.
    public int currentMode;

    // Delete button for the selected cell; selected while the delete dialog is pending and
    // deselected again by ClearClickListener.
    public Button deleteButton;

    // Move button whose icon swaps between the active and idle drawables as the layout_move panel
    // is toggled.
    public Button moveButton;

    public FrameLayout toolFrame;

    // Line colour picker. ColorChangeListener writes each picked colour to
    // FrameSettings.selectedColor and redraws the collage view.
    public ColorListPicker colorPicker;

    // FrameLayout created in LoadImagesTask with the screen's size and stacked above collageView.
    // It holds the pen stroke views, gets canvasTouchListener only while bottom button 8 is
    // highlighted, and exportImage draws its children into the output.
    public FrameLayout frameContainer;

    // Motion blur panel of the sticker editor; shown in place of toolbarLayout while active, and
    // closed by its done button or by back.
    public RelativeLayout motionBlurLayout;

    public EditorState canvasLayer;

    // Eraser controls. They are visible only between enterEraserMode and finishEraserMode, and
    // this is the first panel onBackPressed checks after bottomBar2.
    public RelativeLayout eraserPanel;

    // Border width bar; SeekBarChangeListener converts its progress to FrameSettings.borderWidth.
    public SeekBar borderSeekBar;

    public RelativeLayout focalZoomLayout;

    // Motion blur distance bar. Its progress divided by 10 is the distance, and its maximum is set
    // to 50 when the panel opens.
    public SeekBar motionBlurDistanceSeekBar;

    public TextView hardnessCountText;

    public TextView blurCountText;

    // Shadow nine-patch, loaded only when isExporting is set and attached to each CollageCell
    // built in that mode.
    public NinePatchDrawable borderDrawable;

    // Circle that previews eraser size and hardness; shown only while an eraser bar is being
    // dragged.
    public CircleSizePaint circlePaint;

    public Button centerButton;

    // Back arrow of the eraser panel; setupEraserButtons routes it to onBackPressed.
    public ImageButton backButton;

    // One Parameter per loaded photo, kept parallel to bitmapArray. swapCells, swapCellByTouch and
    // removePhoto move or drop entries in both arrays together, and replaceBitmap gives an entry a
    // new id after a crop.
    public Parameter[] parameters;

    // Clicking this layout calls onBrushClicked, which selects brushButton and puts the eraser in
    // mode 4.
    public LinearLayout blurLayout;

    public ImagePickerHelper imagePicker;

    // Clicking this layout calls onRestoreClicked, which selects btnBack and puts the eraser in
    // mode 3.
    public LinearLayout layoutPanel;

    // The eleven aspect ratio buttons, looked up on the first selectRatioButton call in the order
    // 1:1, 2:1, 1:2, 3:2, 2:3, 4:3, 3:4, 4:5, 5:7, 16:9, 9:16.
    public Button[] toolButtons;

    // Main option strip of the sticker editor. Each sub-panel hides it while open and shows it
    // again on close; after the eraser, finishEraserMode shows it.
    public LinearLayout toolbarLayout;

    // Horizontal list of layout template thumbnails fed by collageAdapter; a tap selects that
    // template in collageView.
    public RecyclerView toolRecycler;

    // Brush button of the eraser panel, selected when the eraser is in mode 4.
    public ImageButton brushButton;

    public ImageButton eraserButton;

    // Size bar (seekbar_size). Its progress is the sizeValue passed to transformPiece,
    // scheduleUpdate reads it as the animation's base value, and applyCollageMode saves and
    // restores it when switching modes.
    public SeekBar opacitySeekBar;

    public ImageButton activeButton;

    // Cascade count bar; its progress plus one becomes collageView.segmentCount.
    public SeekBar spacingSeekBar;

    // Clicking this layout calls onEraseClicked, which puts the eraser in mode 2.
    public LinearLayout eraserLayout;

    public SeekBar shadowSeekBar;

    // Eraser size bar, 0 to 100. The value is mapped onto 0 to a fifth of the selected sticker's
    // bitmap width and saved under "sizeEraserSticker".
    public SeekBar eraserSizeSeekBar;

    // Blur bar for the plain blurred background. Its progress divided by 4, capped at 25, is the
    // blur radius. It is kept equal to blurCascadeSeekBar, and onActivityResult seeds it from
    // blurRadius.
    public SeekBar blurSeekBar;

    // Eraser view over the selected sticker. It is non-null only between enterEraserMode and
    // finishEraserMode, which is why the eraser click and seek bar handlers test it for null
    // first.
    public EraserView eraserView;

    public SeekBar focalZoomHorizontalSeekBar;

    // Sticker whose editor is open. onStickerEdit and the duplicate callback set it, and
    // onStickerDeselected clears it. The sticker edit buttons and the eraser code read it
    // directly; only the slider handlers test it for null.
    public StickerView selectedSticker;

    public FrameLayout mainFrame;

    // Padding bar; its progress is passed as the scale to updatePieceScale for the shown template.
    public SeekBar paddingSeekBar;

    // Sticker most recently built by onStickerDuplicate; that callback reads it again when adding
    // the sticker to the container.
    public StickerView activeSticker;

    // Motion blur angle bar. Progress times 0.45 is the angle in degrees, so 200 gives 90.
    public SeekBar motionBlurAngleSeekBar;

    public RelativeLayout stylePanel;

    public View dividerBottom;

    public LinearLayout fontPanel;

    public View contentView;

    // collage_main_layout, into which LoadImagesTask adds collageView and then frameContainer.
    public RelativeLayout overlayLayout;

    public View overlayView;

    // Swap hint overlay (select_image_swap). It becomes visible, with isDragging set, when a swap
    // starts on a layout with more than two cells, and is hidden when the swap ends or is
    // dismissed.
    public View hideView;

    public SeekBar hardnessSeekBar;

    public SeekBar alphaSeekBar;

    // Set in LoadImagesTask from slide_bottom_top_for_start. showTab uses it as an in-animation;
    // until that task runs, all four flipper animations are still null.
    public Animation fadeInAnim;

    public SeekBar flipSeekBar;

    public TextView percentText;

    public Animation fadeOutAnim;

    public SeekBar blurCascadeSeekBar;

    // Pen dot preview. Its colour filter shows the chosen pen colour and its alpha follows
    // penAlphaSeekBar.
    public ImageView previewImage;

    public Animation slideInAnim;

    public SeekBar radiusSeekBar;

    public CollageCellView activeCell;

    public Animation slideOutAnim;

    public SeekBar sizeSeekBar;

    public boolean isRefreshed;

    public EditorConfig editorConfig;

    // PopupPanel that onBackPressed asks to dismiss. It is created on demand and, after a restore,
    // shown again by LoadImagesTask.
    public PopupPanel stickerHelper;

    public Button[] tabButtons;

    // Sticker edit frame; onStickerEdit shows and raises it, onStickerDeselected hides it.
    public FrameLayout stickerEditFrame;

    // Screen width in pixels, taken in onCreate. It is the base width for collage layout, offsets,
    // resizing and export.
    public int selectedIndex2;

    // Screen height in pixels, taken in onCreate; used as the collage view's height and in
    // computeOffsets.
    public int canvasHeight;

    // Decoded photos, one per cell. Cell j of every layout is built from entry j, and swaps, crops
    // and deletions keep this array in step with the cells and with parameters.
    public Bitmap[] bitmapArray;

    // Text and decoration manager. It is created on demand in several places and used to add
    // texts, handle back, and save and restore state.
    public PieceDecorator textStickerManager;

    public RecyclerView backgroundRecycler;

    public float touchX;


    public float touchY;

    // Pen palette colour strings from list_colors_pen; each becomes a ColorItem in collageItems at
    // the same index.
    public String[] colorNames;

    // Flipper with the tab panels. showTab chooses a child and its animations; child 9 is the
    // neutral state with no tab open, set in onCreate and by tab 10.
    public ViewFlipper viewFlipper;

    // Pen palette items; applyColor parses the colour code at the tapped index.
    public ArrayList<ColorItem> collageItems;

    public CollageAdapter collageAdapter;

    public int selectedColor;

    public RecyclerView collageRecycler;

    // The collage drawing surface. It stays null until LoadImagesTask.onPostExecute creates it, so
    // code that can run earlier tests it for null, as the seek bar handler does.
    public CollageView collageView;

    public AlertDialog alertDialog;

    public LinearLayout bottomLayout;

    public LinearLayout backgroundLayout;

    // Index of the highlighted bottom button, -1 for none. It starts at 0, so the first
    // highlightButton call restores button 0's normal icon.
    public int selectedIndex;

    public PaletteHelper seekBarPanel;

    public int borderWidth;

    public int rotation;

    public int selectedPosition = -1;

    public ArrayList<CollageCellView> cells = new ArrayList<>();

    // Set when the save button is tapped. Once set, back on the neutral tab finishes the activity
    // directly instead of showing the discard dialog.
    public boolean hasChanges = false;

    // Stroke paint shared by all pen views. startDrawing and resetDrawViews configure it,
    // applyColor and onColorPicked change its colour, and each CollageCellView reads it both for
    // its live stroke and when baking a finished stroke into its cache. A stroke that is already
    // baked keeps the colour it had at that moment.
    public Paint paint = new Paint();

    // Number of aspect ratio buttons; it sizes toolButtons and bounds the reset loop in
    // selectRatioButton.
    public int maxCount = 11;

    // References to this activity under the types that various listeners and helpers expect.
    public Activity activity = this;

    public FragmentActivity fragmentActivity = this;

    // Swap mode flag. While it is set, selectCellByTouch swaps the previously selected cell with
    // the next different cell touched and then clears the flag. It is separate from the dragging
    // field, which marks a square collage.
    public boolean isDragging = false;

    public int templateCount = 14;

    // Delete icon decoded only when isExporting is set; passed to every CollageCell the layout
    // builders create.
    public Bitmap sourceBitmap = null;

    // Zoom icon decoded only when isExporting is set; passed to every CollageCell along with
    // sourceBitmap.
    public Bitmap cachedBitmap = null;

    public Context appContext = this;


    // Listener for the crop fragment. Both outcomes remove the fragment with
    // commitAllowingStateLoss, so the removal still runs if state has already been saved.
    public EditorFragment.EditorListener fragmentCallback = new EditorFragment.EditorListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().beginTransaction().remove(activeFragment).commitAllowingStateLoss();
        }

        @Override
        public void onCrop(int x, int y, int z, int w) {
            // The four values go on as the crop's left, top, right and bottom, in the selected
            // photo's pixels.
            collageView.replaceBitmap(x, y, z, w);
            // The listener is detached before removal; showCropFragment attaches fragmentCallback
            // again each time it shows the fragment.
            activeFragment.setEditorListener(null);
            getSupportFragmentManager().beginTransaction().remove(activeFragment).commitAllowingStateLoss();
        }
    };

    // Listener for the grid unlock dialog: the positive button toggles the lock, any other button
    // does nothing.
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();

    public boolean hasEdited = false;

    // Buffer returned by getCurrentMatrix. Every call refills and returns this same object, so a
    // caller that needs the value later must copy it.
    public Matrix baseMatrix = new Matrix();

    // Single listener shared by most seek bars; it tells them apart by view id.
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();

    // scaleX and scaleY hold the collage aspect ratio as width and height terms. The ratio buttons
    // and applyCollageMode set them, and computeScale reads scaleY / scaleX.
    public float scaleX = 1.0F;

    public float scaleY = 1.0F;

    // Multiplier for the collage border width. showCollageControls and the border bar reset it to
    // 1 whenever it is not positive, before dividing or multiplying by it.
    public float scale = 1.0F;

    public boolean isStickerMode = false;

    // Id of the sticker grid fragment container, which LoadImagesTask raises to the front.
    public int stickerContainerId = R.id.sticker_grid_fragment_container;

    public boolean isTextMode = false;

    public int textContainerId = R.id.collage_text_view_fragment_container;

    public int lastSelectedIndex = -1;

    public long lastClickTime = 0L;


    // Keeps the eraser's undo and redo buttons enabled only while the eraser reports that a step
    // is available.
    public EraserView.UndoRedoListener undoRedoListener = new EraserView.UndoRedoListener() {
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


    // Callbacks from each StickerView: its editor opening, its selection being lost, and a request
    // for a duplicate.
    public StickerView.StickerViewListener stickerListener = new StickerView.StickerViewListener() {
        @Override
        public void onStickerEdit(StickerView sticker) {
            CollageArtActivity.this.showTab(10);
            // After this method, the sticker edit frame and the toolbar layout are the only panels
            // of this group that stay shown, and the sticker edit frame is raised above its
            // siblings.
            CollageArtActivity.setSelectedButtonId(CollageArtActivity.this, -1);
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, sticker);
            CollageArtActivity.getStickerEditFrame(CollageArtActivity.this).setVisibility(View.VISIBLE);
            CollageArtActivity.getToolbarLayout(CollageArtActivity.this).setVisibility(View.VISIBLE);
            CollageArtActivity.getEraserPanel(CollageArtActivity.this).setVisibility(View.GONE);
            CollageArtActivity.getEraserLayout(CollageArtActivity.this).setVisibility(View.GONE);
            CollageArtActivity.getStickerEditFrame(CollageArtActivity.this).bringToFront();
            CollageArtActivity.getMotionBlurLayout(CollageArtActivity.this).setVisibility(View.GONE);
            CollageArtActivity.getStickerBlurLayout(CollageArtActivity.this).setVisibility(View.GONE);
            CollageArtActivity.getFocalZoomLayout(CollageArtActivity.this).setVisibility(View.GONE);
        }

        @Override
        public void onStickerDeselected(StickerView sticker) {
            // Deselection only hides the edit frame; visibility set earlier for any sub-panel is
            // left as it was.
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, null);
            CollageArtActivity.getStickerEditFrame(CollageArtActivity.this).setVisibility(View.GONE);
        }

        // Adds a copy of the sticker, shifted to the right of the original.
        @Override
        public void onStickerDuplicate(Bitmap bitmap, Matrix matrix) {
            // The copy is a new StickerView around the same bitmap, with empty asset and file
            // paths, wired with the same popup and edit listeners as any other sticker.
            CollageArtActivity.setActiveSticker(CollageArtActivity.this,
                    new StickerView(CollageArtActivity.this.activity, bitmap, null,
                            CollageArtActivity.getDeleteIcon(CollageArtActivity.this),
                            CollageArtActivity.getZoomIcon(CollageArtActivity.this), "", ""));
            CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                    .setTextAndStickerSelectedListner(PopupPanel.create(CollageArtActivity.this.stickerContainer2));
            CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                    .setStickerViewEditModeListener(CollageArtActivity.getStickerListener(CollageArtActivity.this));
            // postTranslate modifies the Matrix object passed in, and the copy is then given it,
            // so the copy sits 100 pixels to the right in container coordinates.
            matrix.postTranslate(100.0F, 0.0F);
            CollageArtActivity.getActiveSticker(CollageArtActivity.this).setMatix(matrix);
            // The copy becomes the only selected sticker, is added on top of the container and
            // becomes the sticker whose editor settings apply.
            CollageArtActivity.this.selectOverlayView(CollageArtActivity.getActiveSticker(CollageArtActivity.this));
            CollageArtActivity.this.stickerContainer2.addView(CollageArtActivity.getActiveSticker(CollageArtActivity.this));
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, CollageArtActivity.getActiveSticker(CollageArtActivity.this));
        }
    };

    public int tapCount = 0;


    // Pen input for frameContainer, installed by highlightButton only while button 8 is
    // highlighted. Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
    public View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Each down starts a new stroke view. When redoCount is positive, resetDrawViews is
            // used: it trims stickerViews to the drawStep visible strokes plus the new one, so the
            // undone strokes can no longer be redone. Otherwise startDrawing appends the new view.
            if (event.getAction() == 0) {
                if (CollageArtActivity.getRedoCount(CollageArtActivity.this) > 0) {
                    CollageArtActivity.invokeResetDrawViews(CollageArtActivity.this);
                } else {
                    CollageArtActivity.invokeStartDrawing(CollageArtActivity.this);
                }
                // activeSticker2 is the view created just above, so the following move and up
                // events reach the stroke begun by the latest down.
                CollageArtActivity.this.activeSticker2.touchStart(x, y);
            }
            if (event.getAction() == 2) {
                CollageArtActivity.this.activeSticker2.touchMove(x, y);
            }
            if (event.getAction() == 1) {
                CollageArtActivity.this.activeSticker2.touchEnd(x, y);
            }
            // Consuming every event keeps the move and up events coming to this listener.
            return true;
        }
    };

    public ViewGroup rootLayout;

    public Bitmap zoomIcon;



    public FrameLayout stickerContainer1;

    // Rotation detector that each CollageView constructor sets around its own RotateListener;
    // onTouchEvent feeds it only when isExporting is set.
    public EditorState rotateDetector;

    public RelativeLayout mainLayout;

    // Eraser hardness bar (seekbar_hardness_cut), 0 to 100, saved under "hardnessEraser".
    public SeekBar alphaBar;

    // Eraser size readout, showing the bar's raw progress.
    public TextView labelSize;

    public NinePatchDrawable selectionDrawable;


    // Background picker helper created by initPatternPicker. Its bitmap is the picked background
    // image, which applyBlur prefers over the first photo.
    public ImagePickerHelper blurSource;



    public RecyclerView patternColorRecycler;

    // Erase button of the eraser panel (btn_eraser_cut). It is selected when the eraser is in mode
    // 2 and at startup.
    public ImageButton btnRedo;

    // Button of the eraser panel (btn_redraw_cut) that is selected when the eraser is in mode 3.
    public ImageButton btnBack;

    public SeekBar marginSeekBar;

    // Sticker blur panel, whose bar is shadowBar.
    public LinearLayout stickerBlurLayout;

    // Pen transparency panel; onClickPent shows either it or the colour list, not both.
    public View transparentView;

    public View penOkView;

    // Pen alpha bar, 0 to 100. Each new stroke sets the paint alpha to progress times
    // getDrawScale, so 100 gives 200 and 50 gives 100.
    public SeekBar penAlphaSeekBar;

    // The pen view that receives the stroke being drawn; replaced on every down event.
    public CollageCellView activeSticker2;

    public SeekBar focalZoomVerticalSeekBar;

    // Square collage flag from the "is_square_collage" extra. When set, loading zeroes
    // FrameSettings.spacing and selects template 1, and showCollageControls uses a size value of 0
    // instead of 45.
    public boolean dragging;

    // Progress dialog shared by LoadImagesTask, through showLoading and hideLoading, and
    // SaveImageTask, through show and dismiss.
    public EditorConfig loadingDialog;

    // sticker_view_container, which holds stickers, texts and decorations. Selection, decoration
    // matrix updates, state saving and export all walk its children.
    public FrameLayout stickerContainer2;

    // Count of pen strokes on screen. The first drawStep entries of stickerViews are shown; any
    // later entries are undone strokes kept for redo.
    public int drawStep;

    // Pen colour as an ARGB int. applyColor or the colour wheel sets it, and each new stroke
    // copies it into paint; it stays 0 until one of those runs.
    public int penColor;

    public RecyclerView colorRecycler;

    public ColorPickerAdapter colorAdapter;

    public RecyclerView layoutRecycler;

    public LinearLayout colorContainer;

    public LinearLayout patternContainer;

    // Id of the bottom button whose tab was last opened, or -1. Tapping that same button again
    // sends myClickHandler to tab 10.
    public int selectedButtonId;

    // The "wherefrom" extra, -1 when absent, stored by hideLayoutButtonIfNeeded.
    public int pendingIndex = -1;

    // Every pen stroke view in drawing order, including undone ones beyond drawStep.
    public ArrayList<CollageCellView> stickerViews = new ArrayList<>();

    // Set from the "is_scrap_book" extra. When true, cells are drawn with drawFree and can be
    // dragged, rotated and scaled freely, and grid-only steps are skipped: drag handles, shadow
    // and border updates, and fit mode resets.
    public boolean isExporting = false;

    /**
     * Read and written through getBlurRadius and setBlurRadius.
     */
    public int blurRadius = 14;

    public Context CTX = this;

    // Set from the "is_shape" extra; single-photo setup then opens tab 0 instead of tab 3.
    public boolean isCropping = false;

    // Tracks the filter warning overlay (dividerBottom); cleared when the overlay is hidden by its
    // button or by back.
    public boolean filterWarningShown = false;

    public boolean isSaved = false;

    public int stickerGridContainerId = R.id.sticker_grid_fragment_container;

    public int textViewContainerId = R.id.collage_text_view_fragment_container;

    // Time of the last blur update or drag start, used to let through at most one blur bar update
    // per 350 ms.
    public long downTime = 0L;

    // Number of strokes undone by removeLastSticker and not yet redone.
    public int redoCount = 0;

    // Accent colour for the template list. The constructor sets it to -1 and onCreate replaces it
    // before the adapter is built.
    public int accentColor;

    // Sticker shop fragment, added once by showShopFragment; onActivityResult asks it to show a
    // downloaded or chosen package.
    public PaletteHelper adjustPanel;

    // The ten bottom buttons, looked up on the first highlightButton call.
    public Button[] bottomButtons;

    public boolean isProcessing = false;

    public LinearLayout cornerSpaceContainer;

    public int activeIndex = -1;

    // Container of the sticker edit panels (fl_eraser_sticker). The eraser view is added to it,
    // and while it is shown back only closes panels.
    public FrameLayout bottomContainer;

    // Sticker transparency panel; it is the first panel back closes.
    public LinearLayout bottomBar2;

    // 140 dp in pixels reserved at the bottom of the screen; computeOffsets subtracts it from the
    // height available to the frame.
    public float bottomOffset;

    public boolean isLocked = false;

    public int containerId = R.id.collage_text_view_fragment_container;

    public Bitmap collageBitmap;

    public RecyclerView stickerRecycler;

    public SeekBar blurBar;

    public SeekBar shadowBar;

    public FrameLayout frameContainer2;

    public float density = 1.0f;

    // 92 dp in pixels reserved at the top; computeOffsets adds it to offsetY.
    public float itemWidthPx;

    public RelativeLayout contentLayout;

    public int lastOptionIndex = -1;

    // Set when a background bitmap arrives before collageView exists. The CollageView constructor
    // then applies the blur once and clears the flag.
    public boolean applyBlurOnStart;

    public Animation fadeIn;

    public Animation fadeOut;

    public int currentPage;

    public int currentEffect;

    public int menuMode = 11;

    public Bitmap overlayBitmap = null;

    public boolean hasTouchedImage = false;

    public long lastTapTime = 0L;

    public EditorFragment collageMenuFragment;

    public Button okButton;

    public Button closeButton;

    public FrameLayout fragmentContainer;

    public FrameLayout stickerFrame;

    public NinePatchDrawable gridBorderDrawable;

    public Button menuButton;

    public SeekBar seekBarBorder;

    public SeekBar seekBarCorner;

    public View headerView;

    public RelativeLayout shaderLayout;

    public View footerView;

    public SeekBar seekBarPadding;

    public Animation fadeInAnimation;

    public Animation fadeOutAnimation;

    public Animation slideAnimation;

    public SeekBar seekBarRadius;

    public boolean isEdited;

    public PopupPanel popupPanel;

    public Bitmap[] bitmaps;

    public int lastPosition;

    public int currentIndex;

    public ArrayList<CollageCellView> cellViews = new ArrayList<>();

    public float widthScale = 1.0F;

    public float heightScale = 1.0F;

    public boolean isDirty = false;

    public int selectedCell = -1;

    public ViewGroup contentGroup;

    public Button actionButton;

    public Button toolButton;

    public View toolbarView;

    public SeekBar spaceSeekBar;

    public boolean isEditing;

    public int selectedPhotoIndex;

    public LinearLayout toolLayout;

    public int selectedTool;

    public int lastIndex = -1;

    public boolean isLoaded = false;

    public boolean isChanged = false;

    public int itemCount = 14;

    public DialogInterface.OnClickListener exitListener = new ConfirmExitListener();

    public Matrix matrix = new Matrix();

    public int fragmentContainerId = R.id.sticker_grid_fragment_container;

    public int selectedItem = -1;

    public Bitmap mBackgroundBitmap;

    public Bitmap mBackgroundBmpTemp;

    public ColorListPicker colorListPicker;

    public NinePatchDrawable ninePatchDrawable;

    public StickerView currentSticker;

    public FrameLayout contentFrame;

    public StickerView lastSticker;

    public View panelView;

    public SeekBar roundSeekBar;

    public TextView mExitView;

    public ImageView previewImageView;

    public float displayScale;

    public CollageAdapter mCollageAdapter;

    public RecyclerView recyclerView;

    public AlertDialog mAlertDialog;

    public LinearLayout mBottomLayout;

    public int viewWidth;

    public int viewHeight;

    public int selectedLayoutIndex;

    public ArrayList<CollageCellView> mCollageCellViews = new ArrayList<>();

    public Bitmap tempBitmap = null;

    public Bitmap resultBitmap = null;

    public float zoomScale = 1.0F;


    static {
        // Fifteen rows, one per photo count.
        int[][] table = new int[15][];
        collageDrawableIds = table;
        // Within a row, entries follow the order of the template list, not the numbers in the
        // drawable names; this row, for one photo, lists collage_1_0 to collage_1_70.
        table[0] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_1_0, beauty.picshop.sweet.face.camera.R.drawable.collage_1_1, beauty.picshop.sweet.face.camera.R.drawable.collage_1_2, beauty.picshop.sweet.face.camera.R.drawable.collage_1_3, beauty.picshop.sweet.face.camera.R.drawable.collage_1_4, beauty.picshop.sweet.face.camera.R.drawable.collage_1_5, beauty.picshop.sweet.face.camera.R.drawable.collage_1_6, beauty.picshop.sweet.face.camera.R.drawable.collage_1_7, beauty.picshop.sweet.face.camera.R.drawable.collage_1_8, beauty.picshop.sweet.face.camera.R.drawable.collage_1_9, beauty.picshop.sweet.face.camera.R.drawable.collage_1_10, beauty.picshop.sweet.face.camera.R.drawable.collage_1_11, beauty.picshop.sweet.face.camera.R.drawable.collage_1_12, beauty.picshop.sweet.face.camera.R.drawable.collage_1_13, beauty.picshop.sweet.face.camera.R.drawable.collage_1_14, beauty.picshop.sweet.face.camera.R.drawable.collage_1_15, beauty.picshop.sweet.face.camera.R.drawable.collage_1_16, beauty.picshop.sweet.face.camera.R.drawable.collage_1_17, beauty.picshop.sweet.face.camera.R.drawable.collage_1_18, beauty.picshop.sweet.face.camera.R.drawable.collage_1_19, beauty.picshop.sweet.face.camera.R.drawable.collage_1_20, beauty.picshop.sweet.face.camera.R.drawable.collage_1_21, beauty.picshop.sweet.face.camera.R.drawable.collage_1_22, beauty.picshop.sweet.face.camera.R.drawable.collage_1_23, beauty.picshop.sweet.face.camera.R.drawable.collage_1_24, beauty.picshop.sweet.face.camera.R.drawable.collage_1_25, beauty.picshop.sweet.face.camera.R.drawable.collage_1_26, beauty.picshop.sweet.face.camera.R.drawable.collage_1_27, beauty.picshop.sweet.face.camera.R.drawable.collage_1_28, beauty.picshop.sweet.face.camera.R.drawable.collage_1_29, beauty.picshop.sweet.face.camera.R.drawable.collage_1_30, beauty.picshop.sweet.face.camera.R.drawable.collage_1_31, beauty.picshop.sweet.face.camera.R.drawable.collage_1_32, beauty.picshop.sweet.face.camera.R.drawable.collage_1_33, beauty.picshop.sweet.face.camera.R.drawable.collage_1_34, beauty.picshop.sweet.face.camera.R.drawable.collage_1_35, beauty.picshop.sweet.face.camera.R.drawable.collage_1_36, beauty.picshop.sweet.face.camera.R.drawable.collage_1_37, beauty.picshop.sweet.face.camera.R.drawable.collage_1_38, beauty.picshop.sweet.face.camera.R.drawable.collage_1_39, beauty.picshop.sweet.face.camera.R.drawable.collage_1_40, beauty.picshop.sweet.face.camera.R.drawable.collage_1_41, beauty.picshop.sweet.face.camera.R.drawable.collage_1_42, beauty.picshop.sweet.face.camera.R.drawable.collage_1_43, beauty.picshop.sweet.face.camera.R.drawable.collage_1_44, beauty.picshop.sweet.face.camera.R.drawable.collage_1_45, beauty.picshop.sweet.face.camera.R.drawable.collage_1_46, beauty.picshop.sweet.face.camera.R.drawable.collage_1_47, beauty.picshop.sweet.face.camera.R.drawable.collage_1_48, beauty.picshop.sweet.face.camera.R.drawable.collage_1_49, beauty.picshop.sweet.face.camera.R.drawable.collage_1_50, beauty.picshop.sweet.face.camera.R.drawable.collage_1_51, beauty.picshop.sweet.face.camera.R.drawable.collage_1_52, beauty.picshop.sweet.face.camera.R.drawable.collage_1_53, beauty.picshop.sweet.face.camera.R.drawable.collage_1_54, beauty.picshop.sweet.face.camera.R.drawable.collage_1_55, beauty.picshop.sweet.face.camera.R.drawable.collage_1_56, beauty.picshop.sweet.face.camera.R.drawable.collage_1_57, beauty.picshop.sweet.face.camera.R.drawable.collage_1_58, beauty.picshop.sweet.face.camera.R.drawable.collage_1_59, beauty.picshop.sweet.face.camera.R.drawable.collage_1_60, beauty.picshop.sweet.face.camera.R.drawable.collage_1_61, beauty.picshop.sweet.face.camera.R.drawable.collage_1_62, beauty.picshop.sweet.face.camera.R.drawable.collage_1_63, beauty.picshop.sweet.face.camera.R.drawable.collage_1_64, beauty.picshop.sweet.face.camera.R.drawable.collage_1_65, beauty.picshop.sweet.face.camera.R.drawable.collage_1_66, beauty.picshop.sweet.face.camera.R.drawable.collage_1_67, beauty.picshop.sweet.face.camera.R.drawable.collage_1_68, beauty.picshop.sweet.face.camera.R.drawable.collage_1_69, beauty.picshop.sweet.face.camera.R.drawable.collage_1_70};
        table[1] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_2_0, beauty.picshop.sweet.face.camera.R.drawable.collage_2_1, beauty.picshop.sweet.face.camera.R.drawable.collage_2_25, beauty.picshop.sweet.face.camera.R.drawable.collage_2_24, beauty.picshop.sweet.face.camera.R.drawable.collage_2_2, beauty.picshop.sweet.face.camera.R.drawable.collage_2_3, beauty.picshop.sweet.face.camera.R.drawable.collage_2_4, beauty.picshop.sweet.face.camera.R.drawable.collage_2_5, beauty.picshop.sweet.face.camera.R.drawable.collage_2_6, beauty.picshop.sweet.face.camera.R.drawable.collage_2_7, beauty.picshop.sweet.face.camera.R.drawable.collage_2_8, beauty.picshop.sweet.face.camera.R.drawable.collage_2_9, beauty.picshop.sweet.face.camera.R.drawable.collage_2_10, beauty.picshop.sweet.face.camera.R.drawable.collage_2_11, beauty.picshop.sweet.face.camera.R.drawable.collage_2_12, beauty.picshop.sweet.face.camera.R.drawable.collage_2_13, beauty.picshop.sweet.face.camera.R.drawable.collage_2_14, beauty.picshop.sweet.face.camera.R.drawable.collage_2_15, beauty.picshop.sweet.face.camera.R.drawable.collage_2_16, beauty.picshop.sweet.face.camera.R.drawable.collage_2_17, beauty.picshop.sweet.face.camera.R.drawable.collage_2_18, beauty.picshop.sweet.face.camera.R.drawable.collage_2_19, beauty.picshop.sweet.face.camera.R.drawable.collage_2_20, beauty.picshop.sweet.face.camera.R.drawable.collage_2_21, beauty.picshop.sweet.face.camera.R.drawable.collage_2_22, beauty.picshop.sweet.face.camera.R.drawable.collage_2_23, beauty.picshop.sweet.face.camera.R.drawable.collage_2_26, beauty.picshop.sweet.face.camera.R.drawable.collage_2_27, beauty.picshop.sweet.face.camera.R.drawable.collage_2_28, beauty.picshop.sweet.face.camera.R.drawable.collage_2_29, beauty.picshop.sweet.face.camera.R.drawable.collage_2_30};
        table[2] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_3_4, beauty.picshop.sweet.face.camera.R.drawable.collage_3_53, beauty.picshop.sweet.face.camera.R.drawable.collage_3_50, beauty.picshop.sweet.face.camera.R.drawable.collage_3_3, beauty.picshop.sweet.face.camera.R.drawable.collage_3_51, beauty.picshop.sweet.face.camera.R.drawable.collage_3_52, beauty.picshop.sweet.face.camera.R.drawable.collage_3_6, beauty.picshop.sweet.face.camera.R.drawable.collage_3_1, beauty.picshop.sweet.face.camera.R.drawable.collage_3_2, beauty.picshop.sweet.face.camera.R.drawable.collage_3_49, beauty.picshop.sweet.face.camera.R.drawable.collage_3_48, beauty.picshop.sweet.face.camera.R.drawable.collage_3_8, beauty.picshop.sweet.face.camera.R.drawable.collage_3_0, beauty.picshop.sweet.face.camera.R.drawable.collage_3_9, beauty.picshop.sweet.face.camera.R.drawable.collage_3_10, beauty.picshop.sweet.face.camera.R.drawable.collage_3_11, beauty.picshop.sweet.face.camera.R.drawable.collage_3_12, beauty.picshop.sweet.face.camera.R.drawable.collage_3_13, beauty.picshop.sweet.face.camera.R.drawable.collage_3_14, beauty.picshop.sweet.face.camera.R.drawable.collage_3_15, beauty.picshop.sweet.face.camera.R.drawable.collage_3_16, beauty.picshop.sweet.face.camera.R.drawable.collage_3_17, beauty.picshop.sweet.face.camera.R.drawable.collage_3_18, beauty.picshop.sweet.face.camera.R.drawable.collage_3_19, beauty.picshop.sweet.face.camera.R.drawable.collage_3_20, beauty.picshop.sweet.face.camera.R.drawable.collage_3_21, beauty.picshop.sweet.face.camera.R.drawable.collage_3_22, beauty.picshop.sweet.face.camera.R.drawable.collage_3_23, beauty.picshop.sweet.face.camera.R.drawable.collage_3_24, beauty.picshop.sweet.face.camera.R.drawable.collage_3_25, beauty.picshop.sweet.face.camera.R.drawable.collage_3_26, beauty.picshop.sweet.face.camera.R.drawable.collage_3_27, beauty.picshop.sweet.face.camera.R.drawable.collage_3_28, beauty.picshop.sweet.face.camera.R.drawable.collage_3_29, beauty.picshop.sweet.face.camera.R.drawable.collage_3_30, beauty.picshop.sweet.face.camera.R.drawable.collage_3_31, beauty.picshop.sweet.face.camera.R.drawable.collage_3_32, beauty.picshop.sweet.face.camera.R.drawable.collage_3_33, beauty.picshop.sweet.face.camera.R.drawable.collage_3_34, beauty.picshop.sweet.face.camera.R.drawable.collage_3_35, beauty.picshop.sweet.face.camera.R.drawable.collage_3_36, beauty.picshop.sweet.face.camera.R.drawable.collage_3_37, beauty.picshop.sweet.face.camera.R.drawable.collage_3_38, beauty.picshop.sweet.face.camera.R.drawable.collage_3_39, beauty.picshop.sweet.face.camera.R.drawable.collage_3_40, beauty.picshop.sweet.face.camera.R.drawable.collage_3_41, beauty.picshop.sweet.face.camera.R.drawable.collage_3_42, beauty.picshop.sweet.face.camera.R.drawable.collage_3_43, beauty.picshop.sweet.face.camera.R.drawable.collage_3_5, beauty.picshop.sweet.face.camera.R.drawable.collage_3_44, beauty.picshop.sweet.face.camera.R.drawable.collage_3_45, beauty.picshop.sweet.face.camera.R.drawable.collage_3_46, beauty.picshop.sweet.face.camera.R.drawable.collage_3_47, beauty.picshop.sweet.face.camera.R.drawable.collage_3_7};
        table[3] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_4_0, beauty.picshop.sweet.face.camera.R.drawable.collage_4_36, beauty.picshop.sweet.face.camera.R.drawable.collage_4_34, beauty.picshop.sweet.face.camera.R.drawable.collage_4_35, beauty.picshop.sweet.face.camera.R.drawable.collage_4_29, beauty.picshop.sweet.face.camera.R.drawable.collage_4_30, beauty.picshop.sweet.face.camera.R.drawable.collage_4_31, beauty.picshop.sweet.face.camera.R.drawable.collage_4_32, beauty.picshop.sweet.face.camera.R.drawable.collage_4_33, beauty.picshop.sweet.face.camera.R.drawable.collage_4_1, beauty.picshop.sweet.face.camera.R.drawable.collage_4_2, beauty.picshop.sweet.face.camera.R.drawable.collage_4_3, beauty.picshop.sweet.face.camera.R.drawable.collage_4_4, beauty.picshop.sweet.face.camera.R.drawable.collage_4_5, beauty.picshop.sweet.face.camera.R.drawable.collage_4_6, beauty.picshop.sweet.face.camera.R.drawable.collage_4_7, beauty.picshop.sweet.face.camera.R.drawable.collage_4_8, beauty.picshop.sweet.face.camera.R.drawable.collage_4_9, beauty.picshop.sweet.face.camera.R.drawable.collage_4_10, beauty.picshop.sweet.face.camera.R.drawable.collage_4_11, beauty.picshop.sweet.face.camera.R.drawable.collage_4_12, beauty.picshop.sweet.face.camera.R.drawable.collage_4_13, beauty.picshop.sweet.face.camera.R.drawable.collage_4_14, beauty.picshop.sweet.face.camera.R.drawable.collage_4_15, beauty.picshop.sweet.face.camera.R.drawable.collage_4_16, beauty.picshop.sweet.face.camera.R.drawable.collage_4_17, beauty.picshop.sweet.face.camera.R.drawable.collage_4_18, beauty.picshop.sweet.face.camera.R.drawable.collage_4_19, beauty.picshop.sweet.face.camera.R.drawable.collage_4_20, beauty.picshop.sweet.face.camera.R.drawable.collage_4_21, beauty.picshop.sweet.face.camera.R.drawable.collage_4_22, beauty.picshop.sweet.face.camera.R.drawable.collage_4_23, beauty.picshop.sweet.face.camera.R.drawable.collage_4_24, beauty.picshop.sweet.face.camera.R.drawable.collage_4_25, beauty.picshop.sweet.face.camera.R.drawable.collage_4_26, beauty.picshop.sweet.face.camera.R.drawable.collage_4_27, beauty.picshop.sweet.face.camera.R.drawable.collage_4_28};
        table[4] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_5_0, beauty.picshop.sweet.face.camera.R.drawable.collage_5_1, beauty.picshop.sweet.face.camera.R.drawable.collage_5_5, beauty.picshop.sweet.face.camera.R.drawable.collage_5_34, beauty.picshop.sweet.face.camera.R.drawable.collage_5_6, beauty.picshop.sweet.face.camera.R.drawable.collage_5_33, beauty.picshop.sweet.face.camera.R.drawable.collage_5_7, beauty.picshop.sweet.face.camera.R.drawable.collage_5_32, beauty.picshop.sweet.face.camera.R.drawable.collage_5_3, beauty.picshop.sweet.face.camera.R.drawable.collage_5_31, beauty.picshop.sweet.face.camera.R.drawable.collage_5_35, beauty.picshop.sweet.face.camera.R.drawable.collage_5_36, beauty.picshop.sweet.face.camera.R.drawable.collage_5_21, beauty.picshop.sweet.face.camera.R.drawable.collage_5_22, beauty.picshop.sweet.face.camera.R.drawable.collage_5_23, beauty.picshop.sweet.face.camera.R.drawable.collage_5_24, beauty.picshop.sweet.face.camera.R.drawable.collage_5_25, beauty.picshop.sweet.face.camera.R.drawable.collage_5_2, beauty.picshop.sweet.face.camera.R.drawable.collage_5_4, beauty.picshop.sweet.face.camera.R.drawable.collage_5_8, beauty.picshop.sweet.face.camera.R.drawable.collage_5_9, beauty.picshop.sweet.face.camera.R.drawable.collage_5_10, beauty.picshop.sweet.face.camera.R.drawable.collage_5_11, beauty.picshop.sweet.face.camera.R.drawable.collage_5_12, beauty.picshop.sweet.face.camera.R.drawable.collage_5_13, beauty.picshop.sweet.face.camera.R.drawable.collage_5_14, beauty.picshop.sweet.face.camera.R.drawable.collage_5_15, beauty.picshop.sweet.face.camera.R.drawable.collage_5_16, beauty.picshop.sweet.face.camera.R.drawable.collage_5_17, beauty.picshop.sweet.face.camera.R.drawable.collage_5_18, beauty.picshop.sweet.face.camera.R.drawable.collage_5_19, beauty.picshop.sweet.face.camera.R.drawable.collage_5_20, beauty.picshop.sweet.face.camera.R.drawable.collage_5_26, beauty.picshop.sweet.face.camera.R.drawable.collage_5_27, beauty.picshop.sweet.face.camera.R.drawable.collage_5_28, beauty.picshop.sweet.face.camera.R.drawable.collage_5_29, beauty.picshop.sweet.face.camera.R.drawable.collage_5_30};
        table[5] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_6_13, beauty.picshop.sweet.face.camera.R.drawable.collage_6_14, beauty.picshop.sweet.face.camera.R.drawable.collage_6_15, beauty.picshop.sweet.face.camera.R.drawable.collage_6_16, beauty.picshop.sweet.face.camera.R.drawable.collage_6_0, beauty.picshop.sweet.face.camera.R.drawable.collage_6_1, beauty.picshop.sweet.face.camera.R.drawable.collage_6_2, beauty.picshop.sweet.face.camera.R.drawable.collage_6_3, beauty.picshop.sweet.face.camera.R.drawable.collage_6_4, beauty.picshop.sweet.face.camera.R.drawable.collage_6_5, beauty.picshop.sweet.face.camera.R.drawable.collage_6_6, beauty.picshop.sweet.face.camera.R.drawable.collage_6_7, beauty.picshop.sweet.face.camera.R.drawable.collage_6_8, beauty.picshop.sweet.face.camera.R.drawable.collage_6_9, beauty.picshop.sweet.face.camera.R.drawable.collage_6_10, beauty.picshop.sweet.face.camera.R.drawable.collage_6_11, beauty.picshop.sweet.face.camera.R.drawable.collage_6_12};
        table[6] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_7_12, beauty.picshop.sweet.face.camera.R.drawable.collage_7_11, beauty.picshop.sweet.face.camera.R.drawable.collage_7_0, beauty.picshop.sweet.face.camera.R.drawable.collage_7_1, beauty.picshop.sweet.face.camera.R.drawable.collage_7_2, beauty.picshop.sweet.face.camera.R.drawable.collage_7_3, beauty.picshop.sweet.face.camera.R.drawable.collage_7_4, beauty.picshop.sweet.face.camera.R.drawable.collage_7_5, beauty.picshop.sweet.face.camera.R.drawable.collage_7_6, beauty.picshop.sweet.face.camera.R.drawable.collage_7_7, beauty.picshop.sweet.face.camera.R.drawable.collage_7_8, beauty.picshop.sweet.face.camera.R.drawable.collage_7_10};
        table[7] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_8_0, beauty.picshop.sweet.face.camera.R.drawable.collage_8_1, beauty.picshop.sweet.face.camera.R.drawable.collage_8_2, beauty.picshop.sweet.face.camera.R.drawable.collage_8_3, beauty.picshop.sweet.face.camera.R.drawable.collage_8_4, beauty.picshop.sweet.face.camera.R.drawable.collage_8_5, beauty.picshop.sweet.face.camera.R.drawable.collage_8_6, beauty.picshop.sweet.face.camera.R.drawable.collage_8_7, beauty.picshop.sweet.face.camera.R.drawable.collage_8_8, beauty.picshop.sweet.face.camera.R.drawable.collage_8_9, beauty.picshop.sweet.face.camera.R.drawable.collage_8_10, beauty.picshop.sweet.face.camera.R.drawable.collage_8_11, beauty.picshop.sweet.face.camera.R.drawable.collage_8_12, beauty.picshop.sweet.face.camera.R.drawable.collage_8_13, beauty.picshop.sweet.face.camera.R.drawable.collage_8_14, beauty.picshop.sweet.face.camera.R.drawable.collage_8_15, beauty.picshop.sweet.face.camera.R.drawable.collage_8_16};
        table[8] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_9_13, beauty.picshop.sweet.face.camera.R.drawable.collage_9_0, beauty.picshop.sweet.face.camera.R.drawable.collage_9_1, beauty.picshop.sweet.face.camera.R.drawable.collage_9_12, beauty.picshop.sweet.face.camera.R.drawable.collage_9_2, beauty.picshop.sweet.face.camera.R.drawable.collage_9_3, beauty.picshop.sweet.face.camera.R.drawable.collage_9_4, beauty.picshop.sweet.face.camera.R.drawable.collage_9_5, beauty.picshop.sweet.face.camera.R.drawable.collage_9_6, beauty.picshop.sweet.face.camera.R.drawable.collage_9_7, beauty.picshop.sweet.face.camera.R.drawable.collage_9_8, beauty.picshop.sweet.face.camera.R.drawable.collage_9_9, beauty.picshop.sweet.face.camera.R.drawable.collage_9_10, beauty.picshop.sweet.face.camera.R.drawable.collage_9_11};
        table[9] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_10_5, beauty.picshop.sweet.face.camera.R.drawable.collage_10_9, beauty.picshop.sweet.face.camera.R.drawable.collage_10_6, beauty.picshop.sweet.face.camera.R.drawable.collage_10_7, beauty.picshop.sweet.face.camera.R.drawable.collage_10_8, beauty.picshop.sweet.face.camera.R.drawable.collage_10_0, beauty.picshop.sweet.face.camera.R.drawable.collage_10_1, beauty.picshop.sweet.face.camera.R.drawable.collage_10_2, beauty.picshop.sweet.face.camera.R.drawable.collage_10_3, beauty.picshop.sweet.face.camera.R.drawable.collage_10_4};
        table[10] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_11_5, beauty.picshop.sweet.face.camera.R.drawable.collage_11_7, beauty.picshop.sweet.face.camera.R.drawable.collage_11_8, beauty.picshop.sweet.face.camera.R.drawable.collage_11_9, beauty.picshop.sweet.face.camera.R.drawable.collage_11_10, beauty.picshop.sweet.face.camera.R.drawable.collage_11_11, beauty.picshop.sweet.face.camera.R.drawable.collage_11_12, beauty.picshop.sweet.face.camera.R.drawable.collage_11_0, beauty.picshop.sweet.face.camera.R.drawable.collage_11_1, beauty.picshop.sweet.face.camera.R.drawable.collage_11_2, beauty.picshop.sweet.face.camera.R.drawable.collage_11_3, beauty.picshop.sweet.face.camera.R.drawable.collage_11_4, beauty.picshop.sweet.face.camera.R.drawable.collage_11_6};
        table[11] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_12_0, beauty.picshop.sweet.face.camera.R.drawable.collage_12_5, beauty.picshop.sweet.face.camera.R.drawable.collage_12_6, beauty.picshop.sweet.face.camera.R.drawable.collage_12_7, beauty.picshop.sweet.face.camera.R.drawable.collage_12_8, beauty.picshop.sweet.face.camera.R.drawable.collage_12_1, beauty.picshop.sweet.face.camera.R.drawable.collage_12_2, beauty.picshop.sweet.face.camera.R.drawable.collage_12_3, beauty.picshop.sweet.face.camera.R.drawable.collage_12_4};
        table[12] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_13_2, beauty.picshop.sweet.face.camera.R.drawable.collage_13_9, beauty.picshop.sweet.face.camera.R.drawable.collage_13_5, beauty.picshop.sweet.face.camera.R.drawable.collage_13_6, beauty.picshop.sweet.face.camera.R.drawable.collage_13_7, beauty.picshop.sweet.face.camera.R.drawable.collage_13_8, beauty.picshop.sweet.face.camera.R.drawable.collage_13_0, beauty.picshop.sweet.face.camera.R.drawable.collage_13_1, beauty.picshop.sweet.face.camera.R.drawable.collage_13_3, beauty.picshop.sweet.face.camera.R.drawable.collage_13_4};
        table[13] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_14_7, beauty.picshop.sweet.face.camera.R.drawable.collage_14_8, beauty.picshop.sweet.face.camera.R.drawable.collage_14_9, beauty.picshop.sweet.face.camera.R.drawable.collage_14_10, beauty.picshop.sweet.face.camera.R.drawable.collage_14_11, beauty.picshop.sweet.face.camera.R.drawable.collage_14_12, beauty.picshop.sweet.face.camera.R.drawable.collage_14_0, beauty.picshop.sweet.face.camera.R.drawable.collage_14_1, beauty.picshop.sweet.face.camera.R.drawable.collage_14_2, beauty.picshop.sweet.face.camera.R.drawable.collage_14_3, beauty.picshop.sweet.face.camera.R.drawable.collage_14_4, beauty.picshop.sweet.face.camera.R.drawable.collage_14_5, beauty.picshop.sweet.face.camera.R.drawable.collage_14_6};
        table[14] = new int[]{beauty.picshop.sweet.face.camera.R.drawable.collage_15_7, beauty.picshop.sweet.face.camera.R.drawable.collage_15_8, beauty.picshop.sweet.face.camera.R.drawable.collage_15_0, beauty.picshop.sweet.face.camera.R.drawable.collage_15_1, beauty.picshop.sweet.face.camera.R.drawable.collage_15_2, beauty.picshop.sweet.face.camera.R.drawable.collage_15_3, beauty.picshop.sweet.face.camera.R.drawable.collage_15_4, beauty.picshop.sweet.face.camera.R.drawable.collage_15_5, beauty.picshop.sweet.face.camera.R.drawable.collage_15_6, beauty.picshop.sweet.face.camera.R.drawable.collage_15_9};
    }


    // Setter that returns its value so it can be used inside an expression; the blur throttle uses
    // it.
    public static long setDownTime(CollageArtActivity collageArtActivity, long value) {
        collageArtActivity.downTime = value;
        return value;
    }


    public static FrameLayout getStickerEditFrame(CollageArtActivity collageArtActivity) {
        return collageArtActivity.stickerEditFrame;
    }


    public static Button getDeleteButton(CollageArtActivity collageArtActivity) {
        return collageArtActivity.deleteButton;
    }


    public static EditorState getRotateDetector(CollageArtActivity collageArtActivity) {
        return collageArtActivity.rotateDetector;
    }


    public static EditorState setRotateDetector(CollageArtActivity collageArtActivity, EditorState rotateDetector) {
        collageArtActivity.rotateDetector = rotateDetector;
        return rotateDetector;
    }


    public static int getBlurRadius(CollageArtActivity collageArtActivity) {
        return collageArtActivity.blurRadius;
    }


    // Callback handed to AdsManager.showInterstitialThen by exitAfterAd; it finishes the activity.
    private void finishActivity() {
        finish();
    }


    public static int setBlurRadius(CollageArtActivity collageArtActivity, int radius) {
        collageArtActivity.blurRadius = radius;
        return radius;
    }


    // Confirm action of the discard dialog. The dialog and button arguments are ignored, and the
    // activity finishes only when AdsManager runs the callback.
    private void exitAfterAd(DialogInterface dialogInterface, int which) {
        CollageArtActivity activity = this;
        AdsManager.showInterstitialThen(this, () -> activity.finishActivity());
    }


    public static FrameLayout getFrameContainer(CollageArtActivity collageArtActivity) {
        return collageArtActivity.frameContainer;
    }


    // Runs 50 ms after enterEraserMode. It restores the saved eraser size and hardness, 50 by
    // default, selects the erase button and pushes both values to the eraser. The size is mapped
    // by scaleProgress onto 0 to a fifth of the sticker's bitmap width, so progress 50 on a 500 px
    // bitmap gives 100 * 50 / 100 = 50 px. selectedSticker must still be set when it runs.
    private void applyEraserDefaults() {
        btnRedo.setSelected(true);
        brushButton.setSelected(false);
        btnBack.setSelected(false);
        int sizeEraser = AppUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = AppUtils.getInt(this, "hardnessEraser", 50);
        // When a bar's value changes, its listener runs and stores the same value back to
        // preferences and to the labels.
        eraserSizeSeekBar.setProgress(sizeEraser);
        alphaBar.setProgress(hardness);
        eraserView.setSizeEraser((int) scaleProgress(sizeEraser, 0.0F, selectedSticker.baseBitmap.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }


    public static FrameLayout setFrameContainer(CollageArtActivity collageArtActivity, FrameLayout frameLayout) {
        collageArtActivity.frameContainer = frameLayout;
        return frameLayout;
    }


    // Adapter callback for a tapped pen colour. Negative indices are ignored. Otherwise the colour
    // code is parsed and applied to penColor, the shared paint and the preview dot, so the change
    // also reaches a stroke still being drawn.
    private void applyColor(int index) {
        if (index >= 0) {
            int color = penColor = Color.parseColor(collageItems.get(index).getColorCode());
            paint.setColor(color);
            previewImage.setColorFilter(penColor);
            stickerContainer2.requestLayout();
        }
    }


    public static int[][] getCollageDrawableIds() {
        return collageDrawableIds;
    }


    // Select listener of the colour adapter; opens the colour wheel dialog.
    private void refreshFill() {
        showColorPicker();
    }


    public static LinearLayout getToolbarLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.toolbarLayout;
    }


    // The eraser panel's back arrow behaves like the system back key.
    private void onBackClicked(View view) {
        onBackPressed();
    }


    public static void invokeShowCollageControls(CollageArtActivity collageArtActivity) {
        collageArtActivity.showCollageControls();
    }


    // Switches the eraser to mode 2 and marks only btnRedo as selected. The null check lets a
    // click arrive outside eraser mode, where only the buttons change.
    private void onEraseClicked(View view) {
        EraserView eraser = eraserView;
        if (eraser != null) {
            eraser.setMode(2);
        }
        btnRedo.setSelected(true);
        btnBack.setSelected(false);
        brushButton.setSelected(false);
    }


    public static EditorConfig getLoadingDialog(CollageArtActivity collageArtActivity) {
        return collageArtActivity.loadingDialog;
    }


    // Switches the eraser to mode 3 and marks only btnBack as selected.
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


    // Marks only brushButton as selected and switches the eraser to mode 4.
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


    // Positive button of the colour wheel. The chosen colour becomes penColor, the paint colour
    // and the preview tint; the dialog and the colour array are not used.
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


    // Negative button of the colour wheel; cancelling leaves the pen colour as it was.
    public static void ignoreDialogClick(DialogInterface dialogInterface, int which) {
    }


    public static Animation setSlideOutAnimation(CollageArtActivity collageArtActivity, Animation animation) {
        collageArtActivity.slideOutAnim = animation;
        return animation;
    }


    // Live colour changes in the wheel are ignored; only the positive button applies a colour.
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


    // Free mode setup in LoadImagesTask calls this.
    public static void invokeHideTopControls(CollageArtActivity collageArtActivity) {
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


    public static ImageView getPreviewImage(CollageArtActivity collageArtActivity) {
        return collageArtActivity.previewImage;
    }


    public static TextView getPercentText(CollageArtActivity collageArtActivity) {
        return collageArtActivity.percentText;
    }


    // Read by canvasTouchListener to choose between resetDrawViews and startDrawing.
    public static int getRedoCount(CollageArtActivity collageArtActivity) {
        return collageArtActivity.redoCount;
    }


    public static void invokeResetDrawViews(CollageArtActivity collageArtActivity) {
        collageArtActivity.resetDrawViews();
    }


    public static void invokeStartDrawing(CollageArtActivity collageArtActivity) {
        collageArtActivity.startDrawing();
    }


    public static RelativeLayout getMotionBlurLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.motionBlurLayout;
    }


    public static LinearLayout getStickerBlurLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.stickerBlurLayout;
    }


    public static RelativeLayout getFocalZoomLayout(CollageArtActivity collageArtActivity) {
        return collageArtActivity.focalZoomLayout;
    }


    public static StickerView getActiveSticker(CollageArtActivity collageArtActivity) {
        return collageArtActivity.activeSticker;
    }


    public static StickerView setActiveSticker(CollageArtActivity collageArtActivity, StickerView stickerView) {
        collageArtActivity.activeSticker = stickerView;
        return stickerView;
    }


    public static int setSelectedButtonId(CollageArtActivity collageArtActivity, int value) {
        collageArtActivity.selectedButtonId = value;
        return value;
    }


    public static StickerView getSelectedSticker(CollageArtActivity collageArtActivity) {
        return collageArtActivity.selectedSticker;
    }


    public static Bitmap getDeleteIcon(CollageArtActivity collageArtActivity) {
        return collageArtActivity.deleteIcon;
    }


    public static StickerView setSelectedSticker(CollageArtActivity collageArtActivity, StickerView stickerView) {
        collageArtActivity.selectedSticker = stickerView;
        return stickerView;
    }


    public static Bitmap getZoomIcon(CollageArtActivity collageArtActivity) {
        return collageArtActivity.zoomIcon;
    }


    public static StickerView.StickerViewListener getStickerListener(CollageArtActivity collageArtActivity) {
        return collageArtActivity.stickerListener;
    }


    public static SeekBar getMotionBlurDistanceSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.motionBlurDistanceSeekBar;
    }


    public static SeekBar getMotionBlurAngleSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.motionBlurAngleSeekBar;
    }


    public static SeekBar getFocalZoomHorizontalSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.focalZoomHorizontalSeekBar;
    }


    public static SeekBar getFocalZoomVerticalSeekBar(CollageArtActivity collageArtActivity) {
        return collageArtActivity.focalZoomVerticalSeekBar;
    }


    public static long getDownTime(CollageArtActivity collageArtActivity) {
        return collageArtActivity.downTime;
    }


    // Flips the grid lock. It shows the neutral tab first, toggles the static flag, updates the
    // lock button, lets every cell refresh under the new state, re-syncs the decorations with the
    // current photo matrix and redraws. The unlock dialog's positive button and a tap while
    // unlocked both reach it.
    public void toggleLock() {
        showTab(10);
        // XOR with true inverts the flag.
        isGridLocked ^= true;
        updateLockButton();
        CollageView.refreshCellsOf(collageView);
        applyMatrixToDecorations(getCurrentMatrix());
        collageView.invalidate();
    }


    // Stores the "wherefrom" extra in pendingIndex and hides the layout button when it equals
    // requestCode. onCreate calls it right after setContentView, which findViewById here needs.
    public final void hideLayoutButtonIfNeeded() {
        if ((pendingIndex = getIntent().getIntExtra("wherefrom", -1)) == requestCode) {
            findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        }
    }


    // Clears the edit state of every StickerView in the sticker container and skips other child
    // types. enterEraserMode calls it after adding the eraser.
    public final void resetStickerEditState() {
        for (int index = 0; index < stickerContainer2.getChildCount(); index++) {
            View childAt = stickerContainer2.getChildAt(index);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).clearEditState();
            }
        }
    }


    // Shows the pattern list in place of the colour list. colorContainer is looked up if still
    // null, but patternContainer must already be set by initPatternPicker. INVISIBLE keeps the
    // colour list's space in the layout.
    public final void showPatternContainer() {
        if (colorContainer == null) {
            colorContainer = (LinearLayout) findViewById(R.id.color_container);
        }
        colorContainer.setVisibility(View.INVISIBLE);
        patternContainer.setVisibility(View.VISIBLE);
    }


    // Wires the pen panel: alpha bar, palette grid and preview. Only the preview is tinted with
    // the first palette colour here; penColor itself changes only when a colour is picked.
    public final void initPenControls() {
        transparentView = findViewById(R.id.view_transparent);
        penOkView = findViewById(R.id.btn_ok_pent);
        percentText = (TextView) findViewById(R.id.tv_pecent_transparent_pen);
        previewImage = (ImageView) findViewById(R.id.img_point_pent);
        (penAlphaSeekBar = (SeekBar) findViewById(R.id.seek_bar)).setMax(100);
        // Alpha starts at 100, with a matching label.
        penAlphaSeekBar.setProgress(100);
        percentText.setText(String.valueOf(100));
        this.colorNames = getResources().getStringArray(R.array.list_colors_pen);
        collageItems = new ArrayList<>();
        int index = 0;
        // Copies each palette string into a ColorItem at the same index, none of them selected.
        while (true) {
            String[] colorNames = this.colorNames;
            if (index >= colorNames.length) {
                break;
            }
            collageItems.add(index, new ColorItem(colorNames[index], false));
            index++;
        }
        previewImage.setColorFilter(Color.parseColor(collageItems.get(0).getColorCode()));
        // Grid columns that fill the screen width; for example a 1080 px width and 90 px items
        // give 12 columns.
        int spanCount = ScreenUtils.screenWidth / ScreenUtils.getColorItemSize();
        colorRecycler = (RecyclerView) findViewById(R.id.list_color);
        CollageArtActivity activity = this;
        (colorAdapter = new ColorPickerAdapter(collageItems, this, position -> activity.applyColor(position)))
                .setSelectListener(() -> activity.refreshFill());
        // A GridLayoutManager held through its LinearLayoutManager base type.
        LinearLayoutManager manager = new GridLayoutManager(this, spanCount);
        // The color grid scrolls down.
        manager.setOrientation(RecyclerView.VERTICAL);
        colorRecycler.setLayoutManager(manager);
        colorRecycler.setAdapter(colorAdapter);
        // Alpha changes only update the preview dot and its label; the paint alpha is read from
        // this bar when the next stroke starts.
        penAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(progress / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                CollageArtActivity.getPreviewImage(CollageArtActivity.this).setAlpha(bar.getProgress() / 100.0F);
                CollageArtActivity.getPercentText(CollageArtActivity.this).setText(String.valueOf(bar.getProgress()));
            }
        });
    }


    // Maps the eraser panel views to handlers: backButton to back, eraserLayout to mode 2,
    // layoutPanel to mode 3 and blurLayout to mode 4.
    public final void setupEraserButtons() {
        CollageArtActivity activity = this;
        backButton.setOnClickListener(view -> activity.onBackClicked(view));
        eraserLayout.setOnClickListener(view -> activity.onEraseClicked(view));
        layoutPanel.setOnClickListener(view -> activity.onRestoreClicked(view));
        blurLayout.setOnClickListener(view -> activity.onBrushClicked(view));
    }


    // Wires the eraser size and hardness bars. Each change is applied to eraserView, shown on the
    // labels and preview circle and saved to preferences. Touching a bar shows the preview circle
    // with the eraser's current values, and releasing it hides the circle.
    public final void setupEraserSeekBars() {
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Outside eraser mode the bar can still move, but nothing is applied or saved.
                // Inside it, selectedSticker is the sticker the eraser was built for.
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    EraserView eraser = CollageArtActivity.getEraserView(CollageArtActivity.this);
                    CollageArtActivity activity = CollageArtActivity.this;
                    // With a 600 px bitmap the range is 0 to 120, so progress 25 gives an eraser
                    // size of 30.
                    eraser.setSizeEraser((int) activity.scaleProgress(progress, 0.0F,
                            CollageArtActivity.getSelectedSticker(activity).baseBitmap.getWidth() / 5));
                    CollageArtActivity.getSizeLabel(CollageArtActivity.this).setText("" + progress);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setSize(progress);
                    // Saved on every change, so the next eraser session starts from this value
                    // through applyEraserDefaults.
                    AppUtils.putInt(CollageArtActivity.this, "sizeEraserSticker", progress);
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
        // Hardness progress is passed to the eraser unchanged, 0 to 100.
        alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (CollageArtActivity.getEraserView(CollageArtActivity.this) != null) {
                    CollageArtActivity.getEraserView(CollageArtActivity.this).setHardnessEraser(progress);
                    CollageArtActivity.getHardnessLabel(CollageArtActivity.this).setText("" + progress);
                    CollageArtActivity.getSizePreview(CollageArtActivity.this).setHardness(progress);
                    AppUtils.putInt(CollageArtActivity.this, "hardnessEraser", progress);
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


    // Sets up the background picker. The colour recycler gets its horizontal manager only the
    // first time. Each call builds a new ImagePickerHelper around patternContainer, colorContainer
    // and the recycler, with the menu background colour and canvasHeight, and initialises its
    // colours. onCreate calls it, and onActivityResult calls it again if blurSource is still null.
    public void initPatternPicker() {
        if (patternColorRecycler == null) {
            patternColorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
            LinearLayoutManager manager = new LinearLayoutManager(CTX);
            // The pattern colors form a single scrolling row.
            manager.setOrientation(RecyclerView.HORIZONTAL);
            patternColorRecycler.setLayoutManager(manager);
        }
        // Looked up on every call, so showPatternContainer can rely on it afterwards.
        patternContainer = (LinearLayout) findViewById(R.id.pattern_container);
        (blurSource = new ImagePickerHelper(this, new ImageChangeListener(), patternContainer, colorContainer,
                patternColorRecycler, getResources().getColor(R.color.main_bottom_menu_background), canvasHeight))
                .initColors(this, getResources().getColor(R.color.main_bottom_menu_background), canvasHeight);
    }


    // Maps a 0..100 progress value linearly onto the range [min, max].
    public float scaleProgress(int progress, float min, float max) {
        // For example, progress 40 over [10, 60] gives 50 * 40 / 100 + 10 = 30.
        return (max - min) * progress / 100.0F + min;
    }


    // Re-adds the next undone drawing view, if any remain to redo.
    public final void redoDraw() {
        // Runs only while redoCount is above zero. drawStep is clamped to 0 before use, and a
        // view is re-added only while drawStep is still inside stickerViews. redoCount drops by one
        // on every such call, whether or not a view was added.
        if (redoCount > 0) {
            if (drawStep < 0) {
                drawStep = 0;
            }
            if (drawStep < stickerViews.size()) {
                // addView puts the view on top of frameContainer's children, so a redone stroke
                // draws above the strokes still shown.
                frameContainer.addView(stickerViews.get(drawStep));
                frameContainer.invalidate();
                drawStep++;
            }
            redoCount--;
        }
    }


    // Places a new sticker. It takes the matrix BitmapMatrix.createFitMatrix returns for the
    // bitmap and the screen size, maps the bitmap centre through it, then scales by 0.4 around
    // that mapped point so the sticker shrinks in place. Finally the sticker becomes the only
    // selected one.
    public final void addStickerCentered(StickerView sticker) {
        Matrix matrix = BitmapMatrix.createFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatix(matrix);
        selectOverlayView(sticker);
    }


    // Sets the locked or unlocked icon; the fit button is hidden while locked and shown while
    // unlocked.
    public void updateLockButton() {
        if (isGridLocked) {
            applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked_sel, 0, 0);
            findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
            return;
        }
        applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock_sel, 0, 0);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.VISIBLE);
    }


    // Highlights one aspect ratio button: all eleven get the normal text colour, then the one at
    // selected gets the accent colour. selected must be 0 to 10.
    public final void selectRatioButton(int selected) {
        Button[] buttons = toolButtons;
        int index = 0;
        // The buttons are looked up once, on the first call.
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
        for (; index < maxCount; index++) {
            toolButtons[index].setTextColor(ContextCompat.getColor(this, R.color.crop_text_color));
        }
        toolButtons[selected].setTextColor(ContextCompat.getColor(this, R.color.red_main));
    }


    // Switches the flipper to the panel for tab 0 to 8, or to child 9 for tab 10, and highlights
    // the matching bottom button. Nothing happens before viewFlipper is set. For a tab already
    // showing, only the highlight changes and no animation runs.
    public void showTab(int tab) {
        if (viewFlipper == null) {
            return;
        }
        // Button 0 is highlighted first and then replaced by the requested tab. For a tab outside
        // 0 to 8 and 10, button 0 stays highlighted and the flipper does not move.
        highlightButton(0);
        // The child shown before switching; the branches below pick animations from it.
        int i = viewFlipper.getDisplayedChild();
        if (i != 1) {
            showPatternContainer();
        }
        if (tab == 0) {
            if (i == 0) {
                return;
            } else {
                viewFlipper.setInAnimation(slideInAnim);
                viewFlipper.setOutAnimation(fadeOutAnim);
                viewFlipper.setDisplayedChild(0);
            }
        } else if (tab == 1) {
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
        } else if (tab == 2) {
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
        } else if (tab == 3) {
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
        } else if (tab == 4) {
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
        } else if (tab == 5) {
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
        } else if (tab == 6) {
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
        } else if (tab == 7) {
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
        } else if (tab == 8) {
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
        if (tab == 10) {
            highlightButton(-1);
            if (i != 9) {
                viewFlipper.setInAnimation(fadeInAnim);
                viewFlipper.setOutAnimation(slideOutAnim);
                viewFlipper.setDisplayedChild(9);
            }
        }
    }


    @Override
    public void onItemSelected(BrushItem collageItem, int index) {
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_delete);
        }
        if (zoomIcon == null) {
            zoomIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_zoom);
        }
        Bitmap bitmap = null;
        StickerView stickerView = null;
        if (collageItem.getType() == 0) {
            bitmap = ImageUtils.loadAssetBitmap(this, collageItem.assetPath, -1);
            if (bitmap != null) {
                stickerView = new StickerView(activity, bitmap, null, deleteIcon, zoomIcon, collageItem.assetPath, null);
            } else {
                Toast.makeText(this, this.getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (collageItem.getType() == 2) {
            bitmap = ImageUtils.loadScaledBitmap(collageItem.filePath, -1);
            if (bitmap != null) {
                stickerView = new StickerView(activity, bitmap, null, deleteIcon, zoomIcon, collageItem.path, collageItem.filePath);
            } else {
                Toast.makeText(this, this.getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
        if (stickerView == null) return;
        stickerView.setTextAndStickerSelectedListner(PopupPanel.create(stickerContainer2));
        stickerView.setStickerViewEditModeListener(stickerListener);
        this.stickerContainer2.addView(stickerView);
        this.addStickerCentered(stickerView);
    }


    public void selectTab(int tab, int viewId) {
        // Tab 10 keeps no selected button, whatever viewId is.
        selectedButtonId = tab == 10 ? -1 : viewId;
        this.showTab(tab);
    }


    /**
     * Valid range for index is -1 to 9. -1 clears the highlight, and anything 10 or above would index
     * past the 10 buttons. The buttons are looked up once on first call and then reused.
     */
    public final void highlightButton(int index) {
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
        if (selectedIndex >= 0) {
            int previous = selectedIndex;
            Button button = this.bottomButtons[previous];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, iconsNormal[previous]), null, null);
            this.bottomButtons[selectedIndex].setTextColor(ContextCompat.getColor(this, R.color.main_title_text));
        }
        if (index >= 0 && index != 9) {
            Button button = this.bottomButtons[index];
            button.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, iconsSelected[index]), null, null);
            this.bottomButtons[index].setTextColor(ContextCompat.getColor(this, R.color.red_main));
        }
        selectedIndex = index;
        if (isGridLocked) {
            this.applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_locked, 0, 0);
        } else {
            this.applyButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
        }
        // Only the pen tab routes touches on the frame to the drawing listener
        if (selectedIndex == 8) {
            frameContainer.setOnTouchListener(canvasTouchListener);
            Log.e("pentouch", "pentouch");
        } else {
            frameContainer.setOnTouchListener(null);
            Log.e("pentouch", "null");
        }
    }


    public final void hideTopControls() {
        findViewById(R.id.button_collage_layout).setVisibility(View.GONE);
        findViewById(R.id.button_collage_custom).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_fit).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_center).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
    }


    public final void showCollageControls() {
        findViewById(R.id.seekbar_corner_container).setVisibility(View.GONE);
        findViewById(R.id.seekbar_space_container).setVisibility(View.GONE);
        findViewById(R.id.button_collage_blur).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_context_delete).setVisibility(View.GONE);
        findViewById(R.id.button_collage_context_swap).setVisibility(View.GONE);
        findViewById(R.id.button_collage_cascade).setVisibility(View.VISIBLE);
        findViewById(R.id.button_collage_screen_mode).setVisibility(View.VISIBLE);
        if (!isExporting) {
            findViewById(R.id.button_collage_border).setVisibility(View.VISIBLE);
        }
        if (!isExporting) {
            int sizeValue = dragging ? 0 : 45;
            CollageView.applyTransform(collageView, 0, collageView.animMatrix, sizeValue, false);
            if (opacitySeekBar != null) {
                opacitySeekBar.setProgress(sizeValue);
            }
        }
        collageView.applyBlur(blurRadius, false);
        if (isCropping) {
            showTab(0);
        } else if (!isExporting) {
            showTab(3);
        }
        this.scale = this.scale <= 0.0f ? 1.0f : this.scale;
        FrameSettings.borderWidth = 9.0f / this.scale;
    }


    public final void refreshStickers2() {
        for (int i = 0; i < this.stickerContainer2.getChildCount(); ++i) {
            View view = this.stickerContainer2.getChildAt(i);
            if (!(view instanceof StickerView)) continue;
            ((StickerView)view).refreshState();
        }
    }


    public void showColorPicker() {
        picker.ColorPickerBuilder.with(this).title("Choose color").initialColor(-1).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).onColorChanged(color -> ignoreProgress(color)).setPositiveButton("OK", (dialogInterface, color, colors) -> this.onColorPicked(dialogInterface, color, colors)).setNegativeButton("Cancel", (dialogInterface, which) -> ignoreDialogClick(dialogInterface, which)).build().show();
    }


    public void showLimitToast(int limitCode) {
        String message = null;
        if (limitCode == 1) {
            message = this.getString(R.string.collage_lib_maximum_zoom);
        } else if (limitCode == 2) {
            message = this.getString(R.string.collage_lib_minimum_zoom);
        } else if (limitCode == 6) {
            message = this.getString(R.string.collage_lib_max_bottom);
        } else if (limitCode == 5) {
            message = this.getString(R.string.collage_lib_max_top);
        } else if (limitCode == 4) {
            message = this.getString(R.string.collage_lib_max_right);
        } else if (limitCode == 3) {
            message = this.getString(R.string.collage_lib_max_left);
        }
        if (message != null) {
            // A short toast; the sticker load error uses a long one.
            Toast toast = Toast.makeText(this.appContext, message, Toast.LENGTH_SHORT);
            // The toast is centred, and the default offsets are halved. Codes other than 1 to 6
            // show nothing.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }


    public final void removeLastSticker() {
        if (this.drawStep > this.stickerViews.size()) {
            this.drawStep = this.stickerViews.size();
        }
        if (this.drawStep > 0) {
            this.drawStep = this.drawStep - 1;
            this.frameContainer.removeView(this.stickerViews.get(this.drawStep));
            this.frameContainer.invalidate();
            ++this.redoCount;
        }
    }


    public void showCropFragment(Bitmap bitmap) {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        EditorFragment fragment = (EditorFragment) this.getSupportFragmentManager().findFragmentByTag("crop_fragment");
        this.activeFragment = fragment;
        if (this.activeFragment == null) {
            this.activeFragment = new EditorFragment();
            this.activeFragment.setEditorListener(fragmentCallback);
            this.activeFragment.setBitmap(bitmap);
            this.activeFragment.setArguments(this.getIntent().getExtras());
            this.getSupportFragmentManager().beginTransaction().add(R.id.crop_fragment_container, this.activeFragment, "crop_fragment").commitAllowingStateLoss();
        } else {
            fragment.setEditorListener(fragmentCallback);
            this.activeFragment.setBitmap(bitmap);
        }
    }


    public void showShopFragment() {
        Bundle bundle;
        if (this.adjustPanel == null && (this.adjustPanel = (PaletteHelper)this.getSupportFragmentManager().findFragmentByTag("ShopFragmentTab")) == null) {
            bundle = this.getIntent().getExtras();
            this.adjustPanel = PaletteHelper.newInstance(bundle, true);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fml_collage_sticker_shop_container, this.adjustPanel, "ShopFragmentTab").commitAllowingStateLoss();
        }
    }


    @Override
    public void onClick(View view) {

    }


    public void myClickHandler(View view) {
        finishEraserMode(false);
        if (this.selectedSticker != null) {
            this.selectedSticker.setViewSelected(false);
        }
        int id = view.getId();
        // selectedButtonId is compared before any fixed id. If it equals one of the ids below, that
        // branch is never reached from this chain.
        if (this.selectedButtonId == id) {
            selectTab(10, id);
        } else if (id == R.id.button_collage_layout) {
            selectTab(0, id);
        } else if (id == R.id.button_collage_ratio) {
            selectTab(4, id);
        } else if (id == R.id.button_collage_blur) {
            this.collageView.applyBlur(blurRadius, false);
            selectTab(5, id);
            this.collageView.scheduleUpdate();
        } else if (id == R.id.button_collage_cascade) {
            this.collageView.applyBlur(blurRadius, true);
            selectTab(6, id);
        } else if (id == R.id.button_collage_background) {
            selectTab(2, id);
        } else if (id == R.id.button_collage_custom) {
            selectTab(3, id);
        } else if (id == R.id.button_collage_border) {
            selectTab(7, id);
        } else if (id == R.id.button_collage_context_swap) {
            if (this.collageView.layouts.get(this.collageView.activeCell).cells.length == 2) {
                CollageView.swapCellsOf(this.collageView, 0, 1);
            } else {
                this.hideView.setVisibility(View.VISIBLE);
                isDragging = true;
            }
        } else if (id == R.id.button_collage_context_delete) {
            deleteButton.setSelected(true);
            confirmDeleteImage();
        } else if (id == R.id.button_collage_context_crop) {
            if (!(this.collageView == null || this.collageView.activeIndex2 < 0)) {
                showCropFragment(this.collageView.layouts.get(0).cells[this.collageView.activeIndex2].getBitmap());
            }
        } else if (id == R.id.button_save_collage_image) {
            hasChanges = true;
            selectTab(10, id);
            new SaveImageTask().execute(3);
        } else if (id == R.id.button_cancel_collage_image) {
            showDiscardDialog();
        } else if (id == R.id.button11) {
            // scaleX:scaleY holds the ratio named by the button, for example button169 gives 16:9.
            // Both are assigned before resizeLayoutOf runs. The selectRatioButton index follows button
            // order, 0 to 10.
            scaleX = 1.0f;
            scaleY = 1.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(0);
        } else if (id == R.id.button21) {
            scaleX = 2.0f;
            scaleY = 1.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(1);
        } else if (id == R.id.button12) {
            scaleX = 1.0f;
            scaleY = 2.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(2);
        } else if (id == R.id.button32) {
            scaleX = 3.0f;
            scaleY = 2.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(3);
        } else if (id == R.id.button23) {
            scaleX = 2.0f;
            scaleY = 3.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(4);
        } else if (id == R.id.button43) {
            scaleX = 4.0f;
            scaleY = 3.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(5);
        } else if (id == R.id.button34) {
            scaleX = 3.0f;
            scaleY = 4.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(6);
        } else if (id == R.id.button45) {
            scaleX = 4.0f;
            scaleY = 5.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(7);
        } else if (id == R.id.button57) {
            scaleX = 5.0f;
            scaleY = 7.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(8);
        } else if (id == R.id.button169) {
            scaleX = 16.0f;
            scaleY = 9.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(9);
        } else if (id == R.id.button916) {
            scaleX = 9.0f;
            scaleY = 16.0f;
            CollageView.resizeLayoutOf(this.collageView, selectedIndex2, canvasHeight);
            selectRatioButton(10);
        } else if (id == R.id.hide_select_image_warning) {
            this.hideView.setVisibility(View.INVISIBLE);
            isDragging = false;
        } else if (id == R.id.hide_select_image_warning_filter) {
            this.dividerBottom.setVisibility(View.INVISIBLE);
            filterWarningShown = false;
        } else if (id == R.id.hide_color_container) {
            showPatternContainer();
        } else if (id == R.id.btn_sticker_shop) {
            if (AppUtils.isNetworkAvailable(this)) {
                startActivityForResult(new Intent(this, ShopActivity.class).putExtra("request", 2311), 2311);
            } else {
                Toast.makeText(this, getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.button_mirror_text) {
            if (this.textStickerManager == null) {
                this.textStickerManager = new PieceDecorator();
            }
            this.textStickerManager.addText(this.fragmentActivity, this.stickerContainer2, this.containerId);
            showEditPage();
            highlightButton(9);
        } else if (id == R.id.button_mirror_pen) {
            selectTab(8, id);
        } else if (id == R.id.button_mirror_sticker) {
            selectTab(1, id);/*Stickers Picker*/
        }
        if (id == R.id.button_collage_context_fit) {
            CollageView.applyAdjustment(this.collageView, 0);
        } else if (id == R.id.button_collage_context_center) {
            this.centerButton.setSelected(true);
            CollageView.applyAdjustment(this.collageView, 1);
        } else if (id == R.id.button_collage_context_rotate_left) {
            CollageView.applyAdjustment(this.collageView, 3);
        } else if (id == R.id.button_collage_context_rotate_right) {
            CollageView.applyAdjustment(this.collageView, 2);
        } else if (id == R.id.button_collage_context_flip_horizontal) {
            CollageView.applyAdjustment(this.collageView, 4);
        } else if (id == R.id.button_collage_context_flip_vertical) {
            CollageView.applyAdjustment(this.collageView, 5);
        } else if (id == R.id.button_collage_context_rotate_negative) {
            CollageView.applyAdjustment(this.collageView, 6);
        } else if (id == R.id.button_collage_context_rotate_positive) {
            CollageView.applyAdjustment(this.collageView, 7);
        } else if (id == R.id.button_collage_context_zoom_in) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 8));
        } else if (id == R.id.button_collage_context_zoom_out) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 9));
        } else if (id == R.id.button_collage_move) {
            // Each tap toggles the move panel and swaps the button icon to match.
            if (findViewById(R.id.layout_move).getVisibility() == View.VISIBLE) {
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_unpress, 0, 0);
            } else {
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
                this.moveButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_move_active, 0, 0);
            }
        } else if (id == R.id.button_collage_context_move_left) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 10));
        } else if (id == R.id.button_collage_context_move_right) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 11));
        } else if (id == R.id.button_collage_context_move_up) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 12));
        } else if (id == R.id.button_collage_context_move_down) {
            showLimitToast(CollageView.applyAdjustment(this.collageView, 13));
        } else if (id == R.id.button_collage_grid_lock) {
            if (isGridLocked) {
                new AlertDialog.Builder(this.appContext)
                        .setMessage(R.string.collage_lib_unlock_message)
                        .setPositiveButton("Ok", this.dialogClickListener)
                        .setNegativeButton("cancel", this.dialogClickListener).show();
            } else {
                toggleLock();
            }
        } else if (id == R.id.button_collage_pattern_image) {
            ImageSaver.pickImage(this.activity, 244);
        } else if (id == R.id.button_collage_screen_mode) {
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
                selectRatioButton(0);
            } else {
                this.doneButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_collage_square, 0, 0);
                this.doneButton.setText(R.string.square);
            }
            this.doneButton.setTextColor(ContextCompat.getColor(this, R.color.red_main));
        }
        ToolUtils.refresh();
        AppUtils.countClick(this.appContext);
    }


    public final void showDiscardDialog() {
        DialogUtils.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, this::exitAfterAd);
    }


    // select over lay
    public void selectOverlayView(StickerView paramStickerView) {
        FrameLayout stickerContainer2 = this.stickerContainer2;
        if (stickerContainer2 != null && stickerContainer2.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer2.getChildCount(); i++) {
                View childAt = this.stickerContainer2.getChildAt(i);
                if (childAt != null && (childAt instanceof StickerView)) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        paramStickerView.setViewSelected(true);
    }


    @Override
    public void onBackPressed() {
        // While the bottom container is showing, back only closes the innermost open sub-panel and
        // then returns. Checks run in this order: bottomBar2, eraser panel, toolbar, motion blur
        // layout, focal zoom layout, sticker blur layout. The activity is never left from here.
        if (this.bottomContainer.isShown()) {
            if (!this.bottomBar2.isShown()) {
                if (this.eraserPanel.isShown()) {
                    finishEraserMode(false);
                } else if (this.toolbarLayout.isShown()) {
                    if (this.selectedSticker != null) {
                        this.selectedSticker.setViewSelected(false);
                    }
                } else if (this.motionBlurLayout.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.motionBlurLayout.setVisibility(View.GONE);
                } else if (this.focalZoomLayout.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.focalZoomLayout.setVisibility(View.GONE);
                } else if (this.stickerBlurLayout.isShown()) {
                    this.toolbarLayout.setVisibility(View.VISIBLE);
                    this.stickerBlurLayout.setVisibility(View.GONE);
                }
            } else {
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.bottomBar2.setVisibility(View.GONE);
            }
            return;
        }
        if (this.stickerHelper == null) {
            this.stickerHelper = new PopupPanel();
        }
        if (this.textStickerManager == null) {
            this.textStickerManager = new PieceDecorator();
        }

        if (this.textStickerManager.handleBack(this.fragmentActivity) || ImagePickerHelper.handleBack(this)) {
            // handled inside functions
        } else {
            Fragment fragment = this.activeFragment;
            if (fragment != null && fragment.isVisible()) {
                this.activeFragment.cancel();
            } else if (this.textStickerManager == null || !this.textStickerManager.closeEditor(this.fragmentActivity)) {
                PopupPanel popupPanel = this.stickerHelper;
                if (popupPanel == null || !popupPanel.dismiss()) {
                    FrameLayout frameLayout = this.stickerContainer2;
                    if (frameLayout == null || !PieceDecorator.hasSelection(frameLayout)) {
                        if (this.colorContainer.getVisibility() == View.VISIBLE) {
                            showPatternContainer();
                        } else if (this.isDragging) {
                            this.hideView.setVisibility(View.INVISIBLE);
                            this.isDragging = false;
                        } else if (this.collageView != null && this.collageView.activeIndex2 >= 0) {
                            this.collageView.clearSelection();
                        } else if (this.filterWarningShown) {
                            this.dividerBottom.setVisibility(View.INVISIBLE);
                            this.filterWarningShown = false;
                        } else if (this.viewFlipper == null || this.viewFlipper.getDisplayedChild() == 9) {
                            ViewGroup viewGroup = this.bottomBar;
                            if (viewGroup == null || viewGroup.getVisibility() != View.VISIBLE) {
                                if (this.hasChanges) {
                                    this.activity.finish();
                                } else {
                                    showDiscardDialog();
                                }
                            } else {
                                this.bottomBar.setVisibility(View.INVISIBLE);
                            }
                        } else {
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
        // A cancelled pick for 244 falls into the else branch, which then returns because the
        // code is not 2311.
        if (requestCode == 244 && resultCode == Activity.RESULT_OK) {
            if (this.blurSource == null) {
                initPatternPicker();
            }
            if (this.blurSource != null) {
                this.blurSource.onResult(resultCode, intent);
                View blurButton = findViewById(R.id.button_collage_blur);
                // The first time the blur button is revealed, the blur bar is seeded at
                // blurRadius * 4, i.e. 14 * 4 = 56.
                if (blurButton != null && blurButton.getVisibility() != View.VISIBLE) {
                    this.blurSeekBar.setProgress(this.blurRadius * 4);
                    blurButton.setVisibility(View.VISIBLE);
                }
                showTab(5);
            }
        } else {
            if (requestCode != 2311 || resultCode != -1 || intent == null) {
                return;
            }
            String stickerPath = intent.getStringExtra("is_use_sticker");
            if (intent.getBooleanExtra("is_download_completed", false)) {
                if (this.adjustPanel != null) {
                    int stickerId = this.adjustPanel.indexOfPackage(stickerPath);
                    this.adjustPanel.refresh();
                    this.adjustPanel.selectTab(stickerId);
                }
            } else if (stickerPath == null || stickerPath.equals("")) {
                return;
            } else {
                if (this.adjustPanel != null) {
                    this.adjustPanel.selectTab(this.adjustPanel.indexOfPackage(stickerPath));
                }
            }
        }
    }


    public void onClickPent(View view) {
        int id = view.getId();
        if (id == R.id.btn_transparent_pen) {
            if (this.transparentView.getVisibility() != View.VISIBLE) {
                this.transparentView.setVisibility(View.VISIBLE);
                this.colorRecycler.setVisibility(View.GONE);
            } else {
                this.transparentView.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_color) {
            int visibility = findViewById(R.id.list_color).getVisibility();
            View listColor = findViewById(R.id.list_color);
            if (visibility != View.VISIBLE) {
                listColor.setVisibility(View.VISIBLE);
                this.transparentView.setVisibility(View.GONE);
            } else {
                listColor.setVisibility(View.GONE);
            }
        } else if (id == R.id.btn_pen_left) {
            removeLastSticker();
        } else if (id == R.id.btn_pen_right) {
            redoDraw();
        } else if (id == R.id.btn_ok_pent) {
            Log.e("pentouch", "dv btn_ok_pent");
            selectTab(10, R.id.button_mirror_pen);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ActivityThemeHelper.apply(this);
        Display display = getWindowManager().getDefaultDisplay();
        this.selectedIndex2 = display.getWidth();
        this.canvasHeight = display.getHeight();
        AppUtils.init(this.appContext);
        float density = getResources().getDisplayMetrics().density;
        this.itemWidthPx = 92.0f * density;
        this.bottomOffset = 140.0f * density;
        this.density = density;
        Bundle extras = getIntent().getExtras();
        setContentView(R.layout.activity_collage_art);
        hideLayoutButtonIfNeeded();
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.fml_collage_sponsor);
        AdHelper.loadBanner(this, adContainer, 1);
        adContainer.bringToFront();
        this.loadingDialog = new EditorConfig(this);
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
        this.currentMode = getResources().getColor(R.color.main_bottom_menu_background);
        this.accentColor = getResources().getColor(R.color.red_main);
        LinearLayoutManager toolLayoutManager = new LinearLayoutManager(this.appContext);
        toolLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.toolRecycler.setLayoutManager(toolLayoutManager);
        int[] collageTemplates = collageDrawableIds[size - 1];
        this.collageAdapter = new CollageAdapter(collageTemplates, new CollageAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CollageArtActivity.this.collageView.selectTemplate(position);
            }
        }, this.currentMode, this.accentColor, false, true);
        this.toolRecycler.setAdapter(this.collageAdapter);
        this.toolRecycler.setItemAnimator(new DefaultItemAnimator());
        this.viewFlipper = (ViewFlipper) findViewById(R.id.collage_view_flipper);
        this.viewFlipper.setDisplayedChild(9);
        RecyclerView patternRecycler = (RecyclerView) findViewById(R.id.recyclerView_pattern);
        LinearLayoutManager fixedGridLS = new LinearLayoutManager(this.appContext);
        fixedGridLS.setOrientation(0);
        this.colorContainer = (LinearLayout) findViewById(R.id.color_container);
        patternRecycler.setLayoutManager(fixedGridLS);
        initPatternPicker();
        // Reads blurSource.adapter, so blurSource must be non-null by this point; initPatternPicker
        // runs just before this line.
        patternRecycler.setAdapter(this.blurSource.adapter);
        patternRecycler.setItemAnimator(new DefaultItemAnimator());
        this.patternColorRecycler = (RecyclerView) findViewById(R.id.recyclerView_color);
        LinearLayoutManager toolLayoutManager2 = new LinearLayoutManager(this.appContext);
        toolLayoutManager2.setOrientation(0);
        this.patternColorRecycler.setLayoutManager(toolLayoutManager2);
        if (DeviceUtils.isTablet(this)) {
            // Scroll the footer to its end and back to show that it can be scrolled
            HorizontalScrollView footerScrollView = (HorizontalScrollView) findViewById(R.id.collage_footer_scrollview);
            footerScrollView.bringToFront();
            final HorizontalScrollView horizontalScrollView = footerScrollView;
            footerScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    horizontalScrollView.scrollTo(horizontalScrollView.getChildAt(0).getMeasuredWidth(), 0);
                }
            }, 350);
            final HorizontalScrollView horizontalScrollView2 = footerScrollView;
            footerScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls back to the start; at 1500 ms this runs well after the 350 ms scroll
                    // to the end.
                    horizontalScrollView2.fullScroll(View.FOCUS_LEFT);
                }
            }, 1500);
        }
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
        initPenControls();
        this.stickerEditFrame = (FrameLayout) findViewById(R.id.fl_sticker_edit);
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
        this.btnRedo.setSelected(true);
        this.btnBack = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupEraserSeekBars();
        setupEraserButtons();
        this.flipSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        AppUtils.styleSeekBar(this, this.flipSeekBar);
        this.flipSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.stickerBlurLayout = (LinearLayout) findViewById(R.id.ll_sticker_edit_blur);
        this.focalZoomLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.shadowBar = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.shadowBar.setOnSeekBarChangeListener(this.seekBarListener);
    }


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
                    for (int j = 0; j < this.collageView.layouts.get(i).cells.length; j++) {
                        if (this.collageView.layouts.get(i).cells[j] != null) {
                            this.collageView.layouts.get(i).cells[j].release();
                        }
                    }
                }
            }
            if (this.collageView.cellBitmaps != null) {
                for (i = 0; i < this.collageView.cellBitmaps.length; i++) {
                    if (this.collageView.cellBitmaps[i] != null) {
                        if (!(this.collageView.cellBitmaps[i] == null || this.collageView.cellBitmaps[i].isRecycled())) {
                            this.collageView.cellBitmaps[i].recycle();
                        }
                        this.collageView.cellBitmaps[i] = null;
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
        // Each opening case hides the toolbar and shows one panel, and its matching done case
        // reverses that. The opening cases read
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
                this.toolbarLayout.setVisibility(View.GONE);
                this.bottomBar2.setVisibility(View.VISIBLE);
                this.flipSeekBar.setProgress(this.selectedSticker.getBitmapAlpha());
                return;
            case R.id.btn_transparent_sticker_done:
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.bottomBar2.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_motion_blur:
                this.toolbarLayout.setVisibility(View.GONE);
                this.motionBlurLayout.setVisibility(View.VISIBLE);
                this.motionBlurDistanceSeekBar.setProgress((int) (10.0f * this.selectedSticker.getMotionBlurDistance()));
                this.motionBlurDistanceSeekBar.setMax(50);
                // The angle goes back to bar units (degrees / 0.45), so 90 gives 200.
                this.motionBlurAngleSeekBar.setProgress(Math.round(this.selectedSticker.getMotionBlurAngle() / 0.45f));
                return;
            case R.id.btn_motion_blur_sticker_done:
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.motionBlurLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_blur:
                this.toolbarLayout.setVisibility(View.GONE);
                this.stickerBlurLayout.setVisibility(View.VISIBLE);
                this.shadowBar.setProgress(AppUtils.toProgress(this.selectedSticker.getBlurSticker()));
                return;
            case R.id.btn_blur_sticker_done:
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.stickerBlurLayout.setVisibility(View.GONE);
                return;
            case R.id.btn_sticker_eraser:
                enterEraserMode();
                return;
            case R.id.btn_sticker_focal_zoom:
                this.toolbarLayout.setVisibility(View.GONE);
                this.focalZoomLayout.setVisibility(View.VISIBLE);
                this.focalZoomHorizontalSeekBar.setProgress(this.selectedSticker.getFocalZoomHorizontal());
                this.focalZoomVerticalSeekBar.setProgress(this.selectedSticker.getFocalZoomVertical());
                return;
            case R.id.btn_focal_zoom_sticker_done:
                this.toolbarLayout.setVisibility(View.VISIBLE);
                this.focalZoomLayout.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        prefsEditor.putBoolean("is_grid_locked2", isGridLocked);
        prefsEditor.commit();
    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.textStickerManager == null) {
            this.textStickerManager = new PieceDecorator();
        }
        if (this.stickerHelper == null) {
            this.stickerHelper = new PopupPanel();
        }
        if (this.frameContainer2 == null) {
            this.frameContainer2 = (FrameLayout) findViewById(R.id.sticker_view_container);
            this.frameContainer2.bringToFront();
            // The listener must be in place before attach on the PieceDecorator adds children, so
            // that every restored view gets its touch-up handler.
            this.frameContainer2.setOnHierarchyChangeListener(new DecorateChildListener());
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
                // The view is hidden but still takes up its layout space.
                this.hideView.setVisibility(View.INVISIBLE);
            }
            this.dividerBottom = findViewById(R.id.select_image_filter);
            if (this.dividerBottom != null) {
                this.dividerBottom.bringToFront();
                this.dividerBottom.setVisibility(View.INVISIBLE);
            }
        }
        if (this.textStickerManager != null) {
            this.textStickerManager.restoreInstanceState(this.fragmentActivity, savedInstanceState, this.frameContainer2, this.containerId, null);
        }
    }



    public void applyMatrixToDecorations(android.graphics.Matrix newZoomMatrix) {
        if (newZoomMatrix == null || stickerContainer2 == null) {
            return;
        }

        if (stickerContainer2.getChildCount() == 0) {
            return;
        }

        int childCount = stickerContainer2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer2.getChildAt(i);
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;

                // Rebuild the decoration's matrix from its saved one, then apply the new zoom
                com.photo.frame.collageFunction.textsticker.BaseData baseData = decorateView.getData();
                com.photo.frame.collageFunction.textsticker.MyMatrix originalBaseMatrix = baseData.getBaseMatrix();
                if (originalBaseMatrix != null) {
                    decorateView.setMatrix(originalBaseMatrix);
                    com.photo.frame.collageFunction.textsticker.MyMatrix updateBase = new com.photo.frame.collageFunction.textsticker.MyMatrix(baseData.getSavedMatrix());
                    updateBase.postConcat(newZoomMatrix);
                    decorateView.setMatrix(updateBase);
                    decorateView.postInvalidate();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save stickers/decorations before the activity is destroyed
        if (textStickerManager != null) {
            textStickerManager.saveInstanceState(outState, stickerContainer2, null);
        }

        super.onSaveInstanceState(outState);
    }

    public void showEditPage() {
        selectTab(10, -1);
        viewFlipper.setDisplayedChild(9);
        highlightButton(-1);
    }


    public final ArrayList<CollageCellView> snapshotDrawViews() {
        if (drawStep > stickerViews.size()) {
            drawStep = stickerViews.size();
        }
        ArrayList<CollageCellView> stickerViews = new ArrayList<>();
        for (int i = 0; i < drawStep; i++) {
            stickerViews.add(this.stickerViews.get(i));
        }
        stickerViews.add(stickerViews.size(), activeSticker2);
        drawStep++;
        return stickerViews;
    }



    public void confirmDeleteImage() {

        if (collageView.layouts.get(0).cells.length == 1) {
            Toast toast = Toast.makeText(appContext, R.string.collage_lib_delete_last_image_error_message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        // define negative and positive facets
        AlertDialog.Builder builder1 = new AlertDialog.Builder(appContext);
        builder1.setMessage(R.string.delete_image_message).setCancelable(true).setPositiveButton(this.getString(R.string.positive_dialog_button), new ClearClickListener()).setNegativeButton(this.getString(R.string.negative_dialog_button), new NoOpClickListener());
        alertDialog = builder1.create();
        alertDialog.show();
    }


    // Initializing variables
    public final void startDrawing() {
        activeSticker2 = new CollageCellView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12f);
        paint.setAlpha((int) (penAlphaSeekBar.getProgress() * getDrawScale()));
        Log.e("pentouch", " int " + (int) (penAlphaSeekBar.getProgress() * getDrawScale()));
        frameContainer.addView(activeSticker2);
        stickerViews.add(activeSticker2);
        drawStep = stickerViews.size();
    }


    public final void resetDrawViews() {
        activeSticker2 = new CollageCellView(this);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(penColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(12f);
        paint.setAlpha((int) (penAlphaSeekBar.getProgress() * getDrawScale()));
        Log.e("pentouch", " int " + (int) (penAlphaSeekBar.getProgress() * getDrawScale()));
        frameContainer.addView(activeSticker2);
        ArrayList<CollageCellView> cacheStickerViews = snapshotDrawViews();
        stickerViews.clear();
        stickerViews.addAll(cacheStickerViews);
    }


    public final float getDrawScale() {
        return 2f;
    }


    public final void finishEraserMode(boolean save) {
        if (eraserView == null) {
            return;
        }

        if (save) {
            selectedSticker.setStickerSource(eraserView.getSourceBitmap());
            selectedSticker.setTransform(0f, 0f, 0, 0, 0);
        }

        // commit everything inside EraserView
        eraserView.commit();

        // push final bitmap updates to sticker views
        refreshStickers2();
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
        // cleanup
        bottomContainer.removeView(eraserView);
        eraserView = null;
        eraserPanel.setVisibility(View.GONE);
        toolbarLayout.setVisibility(View.VISIBLE);
        // The strip shows again for the sticker, so it is selected again, as before the eraser.
        selectedSticker.setViewSelected(true);
    }


    public final void enterEraserMode() {

        eraserView = new EraserView(this, selectedSticker);
        eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());

        eraserView.setUndoRedoStageChangeListener(undoRedoListener);

        bottomContainer.addView(eraserView);

        eraserPanel.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.GONE);

        // Apply defaults AFTER layout
        eraserView.postDelayed(this::applyEraserDefaults, 50);
        resetStickerEditState();
        findViewById(R.id.btn_eraser_undo).setEnabled(false);
        findViewById(R.id.btn_eraser_redo).setEnabled(false);
        findViewById(R.id.ll_sticker_edit_eraser).bringToFront();
    }



    /**
     * helper method to get photo count
     */

    public int getPhotoCount(Bundle b) {
        long[] ids = b.getLongArray("photo_id_list");
        if (ids == null) {
            return 1;
        } else {
            return ids.length;
        }
    }



    // Returns the selected photo's current transformation, or null when there is none or the cell holds several photos
    public Matrix getCurrentMatrix() {
        // Check if everything is initialized
        if (collageView == null
                || collageView.layouts == null
                || collageView.layouts.get(collageView.activeCell).cells == null
                || collageView.layouts.get(collageView.activeCell).cells[0] == null) {
            return null;
        }

        if (collageView.layouts.get(collageView.activeCell).cells.length > 1) {
            return null;
        }

        baseMatrix.set(collageView.layouts.get(collageView.activeCell).cells[0].imageMatrix);
        baseMatrix.postConcat(collageView.animMatrix);

        return baseMatrix;
    }


    public CollageArtActivity() {
        accentColor = -1;
        scaleX = 1.0f;
        scaleY = 1.0f;
        scale = 1.0f;
        pendingIndex = -1;
        containerId = R.id.collage_text_view_fragment_container;
        stickerViews = new ArrayList<>();
        hasChanges = false;
        paint = new Paint();
        maxCount = 11;
        activity = this;
        fragmentActivity = this;
        applyBlurOnStart = false;
        sourceBitmap = null;
        cachedBitmap = null;
        appContext = this;
        dialogClickListener = new ConfirmExitListener();
        isExporting = false;
        isCropping = false;
        baseMatrix = new Matrix();
        seekBarListener = new SeekBarChangeListener();
        stickerContainerId = R.id.sticker_grid_fragment_container;
    }


    // Calls toggleLock() only when the positive button of the dialog is pressed.
    public class ConfirmExitListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    toggleLock();
                    break;
            }
        }
    }



    public class DecorateChildListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                @Override
                public void onTouchUp(BaseData baseData) {
                    Matrix matrix = CollageArtActivity.this.getCurrentMatrix();
                    if (matrix != null) {
                        baseData.applyMatrix(matrix);
                    }
                }
            });
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }


    public class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int i) {
        }
    }


    public class ClearClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            CollageView.applyCellUpdate(collageView, collageView.activeIndex2, selectedIndex2, selectedIndex2);
            getDeleteButton(CollageArtActivity.this).setSelected(false);
        }
    }



    public class SaveImageTask extends BaseAsyncTask<Object, Object, Object> {
        // 0 and 4 - save the image (4 also closes the screen), 1 - send it, 3 - open the share screen
        public int saveMode = 0;
        public Uri savedUri = null;

        public SaveImageTask() {
            super();
        }


        private void openShareScreen() {
            Intent intent = new Intent(appContext, SaveAndShareActivity.class);
            if (savedUri != null) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_CHOOSE", savedUri.toString());
                intent.putExtras(bundle);
                startActivityForResultSafely(CollageArtActivity.this, intent, 1543);
            }
        }

        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }

        public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
            if (intent == null) {
                return;
            }
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        // first parameter - save mode
        public Object doInBackground(Object... params) {
            if (params != null) {
                saveMode = (Integer) params[0];
            }
            return null;
        }

        @Override
        public void onPostExecute(Object res1) {
            savedUri = CollageView.exportImageUri(collageView, selectedIndex2, canvasHeight);
            getLoadingDialog(CollageArtActivity.this).dismiss();

            if (saveMode == 0 || saveMode == 4) {
                super.onPostExecute(res1);
                Toast toast = Toast.makeText(appContext, String.format(getString(R.string.save_image_message), getString(R.string.directory)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                if (saveMode == 4) {
                    finish();
                }
            } else if (saveMode == 3) {
                AdHelper.showInterstitial(CollageArtActivity.this, this::openShareScreen);

            } else if (saveMode == 1) {
                super.onPostExecute(res1);
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    emailIntent.setType("image/jpeg");
                    if (savedUri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, BitmapRecycler.getUriForFile(CollageArtActivity.this, new File(savedUri.getPath()), false));
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivitySafely(CollageArtActivity.this, emailIntent);
                    }
                } catch (Exception e) {
                    Toast toast = Toast.makeText(appContext, R.string.save_image_lib_no_email_app, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }

            }
        }

        @Override
        public void onPreExecute() {
            getLoadingDialog(CollageArtActivity.this).show();
        }
    }


    /**
     * drawing overlay: finished strokes are kept in a cached bitmap, the current stroke and a guide circle are drawn on top
     */
    public class CollageCellView extends View {
        public int xLeft;
        public Paint bitmapPaint;
        public Bitmap cacheBitmap;
        public Canvas cacheCanvas;
        public Path strokePath;
        public Paint guidePaint;
        public Path guidePath;


        public float lastX;
        public float lastY;

        public CollageCellView(Context context) {
            super(context);
            this.strokePath = new Path();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            guidePaint = new Paint();
            guidePaint.setAntiAlias(true);
            guidePaint.setColor(0xFF0000FF);//blue
            guidePaint.setStyle(Paint.Style.STROKE);
            guidePaint.setStrokeJoin(Paint.Join.MITER);
            guidePaint.setStrokeWidth(4f);
            guidePath = new Path();
        }

        public void touchStart(float x, float y) {
            startPath(x, y);
            invalidate();
        }

        public void touchMove(float x, float y) {
            addQuadSegment(x, y);
            invalidate();
        }

        public void touchEnd(float x, float y) {
            finishPath();
            invalidate();
        }

        public final void addQuadSegment(float x, float y) {
            float dx = Math.abs(x - lastX);
            float dy = Math.abs(y - lastY);
            if (dx >= 4 || dy >= 4) {
                strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;

                // move the guide circle to the last point
                guidePath.reset();
                guidePath.addCircle(lastX, lastY, 30, Path.Direction.CW);


            }
        }

        public final void startPath(float x, float y) {
            strokePath.reset();
            strokePath.moveTo(x, y);
            lastX = x;
            lastY = y;
        }

        public final void finishPath() {
            strokePath.lineTo(lastX, lastY);

            guidePath.reset();

            if (cacheCanvas != null)
                cacheCanvas.drawPath(strokePath, getPaint(CollageArtActivity.this));
            strokePath.reset();
        }

        public int getxLeft() {
            return xLeft;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(strokePath, getPaint(CollageArtActivity.this));

            // draw the guidepath here
            canvas.drawPath(guidePath, guidePaint);
        }

        @Override
        public void onSizeChanged(int w, int h, int old_width, int old_height) {
            super.onSizeChanged(w, h, old_width, old_height);
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }

        public void setxLeft(int xLeft) {
            this.xLeft = xLeft;
        }
    }


    public class LoadImagesTask extends BaseAsyncTask<Bundle, Void, Void> {

        public View.OnClickListener clickListener;
        public int photoCount;
        public Bundle arguments;
        public Bundle extraArgs;

        @Override
        public void onPreExecute() {
            CollageArtActivity.getLoadingDialog(CollageArtActivity.this).showLoading();
        }

        @Override
        public Void doInBackground(Bundle... paramVarArgs) {
            arguments = paramVarArgs[0];
            this.extraArgs = paramVarArgs[1];
            CollageArtActivity.this.isExporting = this.arguments.getBoolean("is_scrap_book", false);
            CollageArtActivity.this.isCropping = this.arguments.getBoolean("is_shape", false);
            CollageArtActivity.setDragging(CollageArtActivity.this, this.arguments.getBoolean("is_square_collage", false));
            long[] ids = arguments.getLongArray("photo_id_list");
            int[] orientations = arguments.getIntArray("photo_orientation_list");
            photoCount = 0;
            int count = 0;
            if (ids != null) {
                photoCount = ids.length;
                CollageArtActivity.this.bitmapArray = new Bitmap[photoCount];
                if (photoCount >= 3) {
                    count = photoCount;
                } else {
                    count = 3;
                }
                int sampleSizeIn = AppUtils.calculateSampleSize(CollageArtActivity.this.appContext, count, 1500.0f);
                int deletedCount = 0;
                for (int i = 0; i < photoCount; i++) {
                    Bitmap b = AppUtils.loadBitmap(CollageArtActivity.this.appContext, ids[i], orientations[i], sampleSizeIn, CollageArtActivity.this.isExporting);
                    if (b != null) {
                        CollageArtActivity.this.bitmapArray[i] = b;
                    } else {
                        ++deletedCount;
                    }
                }
                // Drop the photos that failed to load
                if (deletedCount > 0) {
                    count = photoCount - deletedCount;
                    Bitmap[] array = new Bitmap[count];
                    int kept = 0;
                    for (int slot = 0; slot < photoCount; ++slot) {
                        if (CollageArtActivity.this.bitmapArray[slot] != null) {
                            array[kept] = CollageArtActivity.this.bitmapArray[slot];
                            ++kept;
                        }
                    }
                    photoCount = count;
                    CollageArtActivity.this.bitmapArray = array;
                }
            } else {
                String selectedImagePath = arguments.getString("selected_image_path");
                Bitmap localBitmapList[] = null;
                if (selectedImagePath != null) {
                    photoCount = 1;
                    CollageArtActivity.this.bitmapArray = new Bitmap[photoCount];
                    localBitmapList = CollageArtActivity.this.bitmapArray;
                    Context appContext = CollageArtActivity.this.appContext;
                    count = AppUtils.calculateSampleSize(appContext, 3, 1500.0f);
                    localBitmapList[0] = AppUtils.decodeFile(selectedImagePath, count, CollageArtActivity.this.isExporting);
                    if (orientations != null) {
                        localBitmapList[0] = AppUtils.rotateBitmap(localBitmapList[0], selectedImagePath, orientations[0]);
                    }
                }
            }
            CollageArtActivity.this.parameters = new Parameter[photoCount];
            for (int i = 0; i < CollageArtActivity.this.parameters.length; i++) {
                CollageArtActivity.this.parameters[i] = new Parameter();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void paramVoid) {
            CollageArtActivity.getLoadingDialog(CollageArtActivity.this).hideLoading();
            if (this.photoCount <= 0) {
                Toast toast = Toast.makeText(CollageArtActivity.this.appContext, R.string.collage_loading_error_message, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                CollageArtActivity.this.finish();
            } else {
                if (!CollageArtActivity.this.isExporting) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CollageArtActivity.this.appContext);
                    CollageArtActivity.isGridLocked = prefs.getBoolean("is_grid_locked2", CollageArtActivity.isGridLocked);
                    CollageArtActivity.this.updateLockButton();
                }
                int[][] iArr = CollageArtActivity.getCollageDrawableIds();
                if (iArr[CollageArtActivity.this.bitmapArray.length - 1] != CollageArtActivity.this.collageAdapter.counts) {
                    CollageArtActivity.this.collageAdapter.setCounts(CollageArtActivity.getCollageDrawableIds()[CollageArtActivity.this.bitmapArray.length - 1]);
                    CollageArtActivity.this.collageAdapter.notifyDataSetChanged();
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.this.sourceBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_delete);
                    CollageArtActivity.this.cachedBitmap = BitmapFactory.decodeResource(CollageArtActivity.this.getResources(), R.drawable.ic_zoom);
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.this.borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageArtActivity.this.appContext, R.drawable.shadow_7);
                }
                // selectedIndex2 and canvasHeight are used as the width and height of both the
                // collage view and the frame container. They must be set before this task runs.
                CollageArtActivity.this.collageView = CollageArtActivity.this.new CollageView(CollageArtActivity.this.appContext, CollageArtActivity.this.selectedIndex2, CollageArtActivity.this.canvasHeight);
                CollageArtActivity.this.overlayLayout = (RelativeLayout) CollageArtActivity.this.findViewById(R.id.collage_main_layout);
                CollageArtActivity.setFrameContainer(CollageArtActivity.this, new FrameLayout(CollageArtActivity.this.appContext));
                CollageArtActivity.getFrameContainer(CollageArtActivity.this).setLayoutParams(new FrameLayout.LayoutParams(CollageArtActivity.this.selectedIndex2, CollageArtActivity.this.canvasHeight));
                CollageArtActivity.getFrameContainer(CollageArtActivity.this).setDrawingCacheEnabled(true);
                CollageArtActivity.getFrameContainer(CollageArtActivity.this).bringToFront();
                // The collage view is added first, so the frame container draws above it.
                CollageArtActivity.this.overlayLayout.addView(CollageArtActivity.this.collageView);
                CollageArtActivity.this.overlayLayout.addView(CollageArtActivity.getFrameContainer(CollageArtActivity.this));
                CollageArtActivity.setSlideInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_top_bottom_for_start));
                CollageArtActivity.setSlideOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_top_bottom_for_exit));
                CollageArtActivity.setFadeInAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_bottom_top_for_start));
                CollageArtActivity.setFadeOutAnimation(CollageArtActivity.this, AnimationUtils.loadAnimation(CollageArtActivity.this.activity, R.anim.slide_bottom_top_for_exit));
                CollageArtActivity.this.collageView.setOnClickListener(this.clickListener);
                // A single photo and multiple photos set up different panels. Multiple photos
                // reset the blur radius to 0.
                if (this.photoCount == 1) {
                    CollageArtActivity.invokeShowCollageControls(CollageArtActivity.this);
                } else {
                    CollageArtActivity.setBlurRadius(CollageArtActivity.this, 0);
                }
                if (CollageArtActivity.this.isExporting) {
                    CollageArtActivity.invokeHideTopControls(CollageArtActivity.this);
                }
                boolean b = CollageArtActivity.isDragging(CollageArtActivity.this);
                // Square collage: spacing is zeroed on the static FrameSettings, which affects
                // every later reader. The layout is fixed to template 1.
                if (b) {
                    FrameSettings.spacing = 0.0f;
                    CollageArtActivity.this.collageView.selectTemplate(1);
                }
                FrameLayout frameLayout = (FrameLayout) CollageArtActivity.this.findViewById(R.id.fml_collage_sticker_shop_container);
                ViewGroup.LayoutParams localParams = frameLayout.getLayoutParams();
                localParams.height = ActivityThemeHelper.getPanelHeight();
                localParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(localParams);
                CollageArtActivity.this.showShopFragment();
                CollageArtActivity.this.stickerContainer2 = (FrameLayout) CollageArtActivity.this.findViewById(R.id.sticker_view_container);
                CollageArtActivity.this.stickerContainer2.bringToFront();
                CollageArtActivity.this.findViewById(R.id.collage_footer_container).bringToFront();
                if (CollageArtActivity.this.viewFlipper == null) {
                    CollageArtActivity.this.viewFlipper = (ViewFlipper) CollageArtActivity.this.findViewById(R.id.collage_view_flipper);
                }
                CollageArtActivity.this.viewFlipper.bringToFront();
                CollageArtActivity.this.findViewById(R.id.collage_header).bringToFront();
                CollageArtActivity.this.findViewById(R.id.rlt_collage_decoration).bringToFront();
                CollageArtActivity.this.bottomBar = (ViewGroup) CollageArtActivity.this.findViewById(R.id.collage_context_menu);
                CollageArtActivity.this.bottomBar.bringToFront();
                CollageArtActivity.this.hideView = CollageArtActivity.this.findViewById(R.id.select_image_swap);
                CollageArtActivity.this.hideView.bringToFront();
                CollageArtActivity.this.hideView.setVisibility(View.INVISIBLE);
                CollageArtActivity.this.dividerBottom = CollageArtActivity.this.findViewById(R.id.select_image_filter);
                CollageArtActivity.this.dividerBottom.bringToFront();
                CollageArtActivity.this.dividerBottom.setVisibility(View.INVISIBLE);
                CollageArtActivity.this.stickerContainer2.setOnHierarchyChangeListener(new DecorateHierarchyListener());
                CollageArtActivity.this.colorPicker = (ColorListPicker) CollageArtActivity.this.findViewById(R.id.line_color_picker);
                CollageArtActivity.this.colorPicker.setColors(PaletteConfig.colors);
                CollageArtActivity.this.colorPicker.setSelectedColor(-1);
                CollageArtActivity.this.colorPicker.setOnColorChangedListener(new ColorChangeListener());
                CollageArtActivity.this.findViewById(CollageArtActivity.this.containerId).bringToFront();
                if (CollageArtActivity.this.textStickerManager == null) {
                    CollageArtActivity.this.textStickerManager = new PieceDecorator();
                }
                CollageArtActivity.this.findViewById(CollageArtActivity.this.stickerContainerId).bringToFront();
                CollageArtActivity.this.stickerHelper = new PopupPanel();
                if (this.extraArgs != null) {
                    CollageArtActivity.this.textStickerManager.restoreTexts(CollageArtActivity.this.fragmentActivity, CollageArtActivity.this.stickerContainer2, CollageArtActivity.this.containerId);
                    CollageArtActivity.this.stickerHelper.show(CollageArtActivity.this.fragmentActivity, CollageArtActivity.this.stickerContainer2);
                }
                CollageView cv = CollageArtActivity.this.collageView;
            }
        }

        public LoadImagesTask setClickListener(View.OnClickListener paramOnClickListener) {
            this.clickListener = paramOnClickListener;
            return this;
        }

        public class ColorChangeListener implements PickerCallback {
            @Override
            public void onColorChanged(int c) {
                FrameSettings.selectedColor = c;
                View view = CollageArtActivity.this.collageView;
                if (view != null) {
                    view.invalidate();
                }
            }
        }

        public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if ((child instanceof DecorateView)) {
                    ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                        @Override
                        public void onTouchUp(BaseData paramAnonymousBaseData) {
                            Matrix localMatrix = CollageArtActivity.this.getCurrentMatrix();
                            if (localMatrix != null) {
                                paramAnonymousBaseData.applyMatrix(localMatrix);
                            }
                        }
                    });
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        }
    }


    public class ImageChangeListener implements ImagePickerHelper.Callback {
        @Override
        public void onAlphaChanged(int paramInt) {
            CollageArtActivity.this.collageView.setFillColor(paramInt);
        }

        @Override
        public void onReset() {
            CollageArtActivity.this.collageView.mode = 0;
        }

        @Override
        public void onBitmapSelected(Bitmap sourceBitmap) {
            if (sourceBitmap != null) {
                // applyBlurOnStart records whether a bitmap arrived before the collage view was created.
                if (collageView == null) {
                    applyBlurOnStart = true;
                } else {
                    applyBlurOnStart = false;
                }
                if (collageView != null && collageView.fillBitmap != null) {
                    collageView.fillBitmap.recycle();
                }
                if (collageView != null) {
                    // The blur radius is the same one that multi-photo setup resets to 0.
                    int radius = CollageArtActivity.getBlurRadius(CollageArtActivity.this);
                    collageView.applyBlur(radius, false);
                    collageView.mode = 1;
                    collageView.invalidate();
                }
            }
        }

        @Override
        public void onBitmapReplaced(int x, Bitmap sourceBitmap) {
            CollageArtActivity.this.collageView.setFillBitmap(x, sourceBitmap);
        }
    }

    public class CollageView extends View {

        public Bitmap frameBitmap;

        public RectF boundsRect;

        public int touchCellIndex;

        public float touchStartX;

        public float touchStartY;

        public float touchLastX;

        public float touchLastY;

        public Bitmap[] cellBitmaps;

        public int viewWidth;

        public int viewHeight;

        public boolean isTouching;

        public Bitmap maskBitmap;

        public Bitmap fillBitmap;

        public int swapTargetIndex;

        public BitmapUtils effectRenderer;

        public float[] matrixValues;

        public CollageGroup collageGroup;

        public Matrix drawMatrix;

        public int MAX_ASPECT = 5;

        public float minSpacing = 0.1F;

        public RectF drawRect = new RectF();

        public int cellCount;

        public int activeCell;

        public int animStep;

        public int animFrames;

        public int savedIndex;

        public Runnable animationRunnable;

        public int mode;

        public RectF cellRect;

        public Rect srcRect;

        public Paint borderPaint;

        public RectF outlineRect;

        public int columns;

        public float saveScale;

        public float saveValue;

        public RectF[] cellRects;

        public float currentScale;

        public int lastMode;

        public RectF rectRef;

        public float calculatedSpacing;

        public int canvasRight;

        public Matrix touchMatrix;

        public boolean hasSavedState;

        public boolean isAnimatingRef;

        public RectF borderRect2;

        public Paint backgroundPaint2;

        public ArrayList<CellData> cellDataLists;

        public int activeIndex2;

        public float lastDistance;

        public Matrix savedMatrix;

        public float[] cellOffsets;

        public int shadowSize;

        public boolean isAnimating2;

        public float pieceAlpha;

        public Paint fillPaint;

        public Paint borderPaintRef;

        public Paint selectionPaint;

        public Paint shadowPaint;

        public float pieceAlphaValue;

        public Rect dstRect;

        public RectF selectionRect;

        public EditorState.LayoutListener dragListener;

        public int savedProgress;


        public Matrix inverseMatrix;

        public float zoomFactor;

        public ArrayList<Float> ratioList;

        public float aspectRatio;

        public long lastFrameTime;

        public float[] startPoints;

        public float[] endPoints;

        public int pointerCount;

        public float pivotX;

        public float pivotY;

        public PointF focusPoint;

        public float cornerRadius;

        public float rotationAngle;

        public int layoutWidth;

        public int layoutHeight;

        public Paint linePaint;

        public RectF startRect;

        public RectF endRect;

        public RectF scrapRect;

        public RectF deleteRect;

        public GestureDetectorCompat gestureDetector;

        public ScaleGestureDetector scaleGestureDetector;

        public Bitmap bitmapRef;

        public int animIndex;

        public float lastX;

        public float lastY;

        public int offsetX;

        public int offsetY;

        public boolean isCropped;

        public int cornerCount = 5;

        public float borderRatio = 0.1f;

        public int midIndex;

        public int dragIndex;

        public Runnable longPressRunnable;

        public RectF dragRect;

        public Rect clipRect;

        public RectF viewRect;

        public int segmentCount;

        public float cellWidth;

        public float cellHeight;

        public RectF pieceRect;

        public float cropOffset;

        public int activePointerId;

        public Matrix clipMatrix;

        public boolean isAnimating;

        public boolean isLocked;

        public RectF frameRect;

        public Paint gridPaint;

        public int activePointer;

        public float activeScaleRef;

        public Matrix matrixRef;

        public boolean isSwapping;

        public Paint backgroundPaint;

        public Paint borderDrawPaint;

        public Paint frameStrokePaint;

        public float cornerInset;

        public Rect bounds2;

        public RectF borderRect;

        public List<CollageGroup> layouts;

        public Matrix animMatrix;

        public ArrayList<Float> scaleFactors;

        public float scaleRef;

        public float[] defaultCoords;

        public int collageMode;

        public float widthRatio;

        public float heightRatio;

        public float savedValue;

        public int canvasBottom;

        public Paint borderPaint2;

        public RectF swapRect;

        public RectF bottomLeftRect;

        public RectF bottomRect;

        public ScaleGestureDetector scaleDetector;

        public Bitmap moveIcon;

        public Bitmap overlayBitmap;

        public RectF overlayRect;

        public float lastTouchX;

        public float handleTouchX;

        public float lastTouchY;

        public float handleTouchY;

        public boolean isInitialized;

        public BitmapUtils bitmapUtils;

        public float[] pieceCenter;


        public int extraMode;


        public float frameWidth;

        public float frameHeight;

        public float scaleValue;

        public float startDistance;

        public Matrix screenMatrix;

        public boolean isRotating;



        public boolean isSnapped;

        public float startAngle;

        public RectF tempRect;

        public float cropLeft;

        public float cropTop;

        public float cropRight;

        public float cropBottom;

        public float baseScale;

        public float touchScale;

        public boolean isScaling;

        public int activeIndex;

        public float startSpacing;

        public int borderColor;

        public CollageCell activeCell2;

        public int paddingValue;

        public Paint paint;


        public class CollageGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (!isLocked) {
                    CollageView.dispatchTap(collageView, event.getX(), event.getY(), false);
                }
                CollageView view = collageView;
                if (view.activeCell < 0) {
                    return false;
                }
                CollageView.applyAdjustment(view, 1);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                if (!isLocked) {
                    CollageView.dispatchTap(collageView, event.getX(), event.getY(), true);
                }
                return true;
            }
        }


        public class RotateListener implements EditorState.LayoutListener {
            @Override
            public void onRotate(EditorState canvasLayer) {
                if (activeIndex2 >= 0) {
                    float Rotate = canvasLayer.getAngle();
                    activeCell2 = layouts.get(activeCell).cells[activeIndex2];

                    float angle = getRotationAngle(activeCell2.imageMatrix);
                    // Near an axis the rotation snaps and stays put.
                    if ((angle == 0.0f || angle == 90.0f || angle == 180.0f || angle == -180.0f || angle == -90.0f) && Math.abs(cropOffset - Rotate) < 4.0f) {
                        hasSavedState = true;
                        return;
                    }
                    // Each check below tests whether the result lands within 4 degrees of an axis
                    // angle and, if so, adjusts Rotate to land on it; only the first hit applies.
                    if (Math.abs((angle - cropOffset) + Rotate) < 4.0f) {
                        Rotate = cropOffset - angle;
                        hasSavedState = true;
                    } else if (Math.abs(90.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset + 90.0f) - angle;
                        hasSavedState = true;
                    } else if (Math.abs(180.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset + 180.0f) - angle;
                        hasSavedState = true;
                    } else if (Math.abs(-180.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset - 180.0f) - angle;
                        hasSavedState = true;
                    } else if (Math.abs(-90.0f - ((angle - cropOffset) + Rotate)) < 4.0f) {
                        Rotate = (cropOffset - 90.0f) - angle;
                        hasSavedState = true;
                    } else {
                        hasSavedState = false;
                    }

                    activeCell2.rotate(cropOffset - Rotate);
                    cropOffset = Rotate;

                    invalidate();
                    requestLayout();
                }
            }
        }


        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                if (activeIndex2 < 0) {
                    return true;
                }
                lastDistance = scaleGestureDetector.getScaleFactor();

                CollageCell[] collageCellArr;
                int i;

                if (scaleGestureDetector.isInProgress()) {
                    lastDistance = Math.max(0.1f, Math.min(lastDistance, 5.0f));
                    collageCellArr = layouts.get(activeCell).cells;
                    i = activeIndex2;

                } else {
                    lastDistance = Math.max(0.1f, Math.min(lastDistance, 5.0f));
                    collageCellArr = layouts.get(activeCell).cells;
                    i = activeIndex2;

                }

                activeCell2 = collageCellArr[i];

                if (isExporting) {
                    activeCell2.scale(lastDistance, lastDistance);
                } else {
                    activeCell2.scaleAround(lastDistance, lastDistance, activeCell2.bounds.centerX(), activeCell2.bounds.centerY());
                }

                invalidate();
                requestLayout();

                return true;
            }
        }


        public class AnimationRunner implements Runnable {
            @Override
            public void run() {
                long nanoTime = System.nanoTime();
                CollageView view = CollageView.this;
                // Elapsed nanoseconds divided by 1e6 give milliseconds, then integer division by
                // the frame time (columns, 50 ms) gives whole steps. For example, 150 ms gives 3.
                int elapsedSteps = (int) ((nanoTime - view.lastFrameTime) / 1E06F) / view.columns;
                boolean keepRunning = true;
                int step = elapsedSteps <= 0 ? 1 : elapsedSteps;
                int currentStep = view.animStep;
                view.animStep = currentStep == 0 ? currentStep + 1 : currentStep + step;
                CollageView.applyTransform(view, 0, view.animMatrix, view.mapIndex(view.animStep), false);
                // The run ends once animStep reaches dragIndex. drawMatrix is then copied into
                // animMatrix as the final state.
                if (view.animStep >= view.dragIndex) {
                    view.isAnimating = false;
                    keepRunning = false;
                }
                if (keepRunning) {
                    view.postDelayed(this, view.columns);
                } else {
                    view.animMatrix.set(view.drawMatrix);
                }
                view.layouts.get(view.activeCell).cells[0].bounds.roundOut(view.bounds2);
                view.invalidate(view.bounds2);
                view.lastFrameTime = System.nanoTime();
            }
        }


        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            animFrames = 0;
            animStep = 0;
            columns = 50;
            dragIndex = 31;
            midIndex = dragIndex / 2 + 1;
            longPressRunnable = new AnimationRunner();
            mode = 0;
            dragRect = new RectF();
            clipRect = new Rect();
            borderPaint = new Paint(1);
            viewRect = new RectF();
            segmentCount = 4;
            cellWidth = 120.0f;
            cellHeight = 120.0f;
            cellRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF()};
            cornerRadius = 0.0f;
            activeCell = 0;
            pieceRect = new RectF();
            cropOffset = 0.0f;
            activePointerId = 10;
            clipMatrix = new Matrix();
            isAnimating = false;
            isLocked = false;
            frameRect = new RectF();
            gridPaint = new Paint(1);
            cellDataLists = new ArrayList<>();
            new PointF();
            activePointer = -1;
            activeScaleRef = 1.0f;
            matrixRef = new Matrix();
            matrixValues = new float[9];
            savedProgress = 0;
            isSwapping = false;
            currentScale = 0.0f;
            backgroundPaint = new Paint();
            backgroundPaint2 = new Paint(1);
            borderDrawPaint = new Paint(1);
            frameStrokePaint = new Paint(1);
            cornerInset = 45.0f;
            bounds2 = new Rect();
            borderRect = new RectF();
            dragListener = new RotateListener();
            activeIndex2 = -1;
            layouts = new ArrayList<>();
            animMatrix = new Matrix();
            pieceAlpha = 1.0f;
            scaleFactors = new ArrayList<>();
            scaleRef = 0.0f;
            new Matrix();
            lastFrameTime = System.nanoTime();
            new Matrix();
            defaultCoords = new float[9];
            endPoints = new float[9];
            collageMode = 0;
            widthRatio = 1.0f;
            heightRatio = 1.0f;
            focusPoint = new PointF();
            savedIndex = 0;
            savedValue = 0.0f;
            // ===== Border paint =====
            borderPaint.setColor(ContextCompat.getColor(context, beauty.picshop.sweet.face.camera.R.color.red_main));
            borderPaint.setStyle(Paint.Style.STROKE);

            canvasRight = width;
            canvasBottom = height;
            borderPaint.setStrokeWidth(width / 144.0f);
            cornerInset = canvasRight / 29.0f;

            // ===== Secondary paint =====
            borderPaint2 = new Paint();
            borderPaint2.setColor(Color.RED);

            // ===== Reset transform =====
            clipMatrix.reset();
            // ===== Grid paint =====
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    beauty.picshop.sweet.face.camera.R.color.black_30));
            gridPaint.setStrokeWidth(canvasRight / 240.0f);
            // ===== Quarter rects =====
            swapRect = new RectF(width * 0, height * 0, width * 0.5f, height * 0.5f);
            outlineRect = new RectF(width * 0.5f, height * 0f, width * 1f, height * 0.5f);
            bottomLeftRect = new RectF(width * 0, height * 0.5f, width * 0.5f, height * 1f);
            bottomRect = new RectF(width * 0.5f, height * 0.5f, width * 1f, height * 1f);
            Path pathTopLeft = new Path();
            Path pathTopRight = new Path();
            Path pathBottomLeft = new Path();
            Path pathBottomRight = new Path();
            pathTopLeft.addRect(swapRect, Path.Direction.CCW);
            pathTopRight.addRect(outlineRect, Path.Direction.CCW);
            pathBottomLeft.addRect(bottomLeftRect, Path.Direction.CCW);
            pathBottomRight.addRect(bottomRect, Path.Direction.CCW);

            // ===== Gesture setup =====
            gestureDetector = new GestureDetectorCompat(context, new CollageGestureListener());
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

            // Each constructed view registers a new EditorState built around its own dragListener.
            CollageArtActivity.setRotateDetector(CollageArtActivity.this, new EditorState(dragListener));

            computeOffsets();
            frameStrokePaint = new Paint(1);
            frameStrokePaint.setColor(Color.WHITE);

            rebuildLayout(bitmapArray.length, width, height);

            backgroundPaint2.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    beauty.picshop.sweet.face.camera.R.color.main_background));
            if (applyBlurOnStart) {
                ImagePickerHelper photoController = blurSource;
                if (photoController != null) {
                    Bitmap pickedBitmap = photoController.bitmap;
                    if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
                        applyBlur(CollageArtActivity.getBlurRadius(CollageArtActivity.this), false);
                        mode = 1;
                        invalidate();
                        applyBlurOnStart = false;
                    }
                }
            }
            moveIcon = BitmapFactory.decodeResource(getResources(), beauty.picshop.sweet.face.camera.R.drawable.bg_button_move);
        }


        // ===== Static forwarders to the instance methods =====
        public static void applyCornerRadius(CollageView view, float radius) {
            view.setCornerRadius(radius);
        }


        public static void applyPieceScale(CollageView view, int index, float scale, boolean updateEffects) {
            view.updatePieceScale(index, scale, updateEffects);
        }


        public static void applyTransform(CollageView view, int layoutIndex, Matrix matrix, int sizeValue,
                boolean isDefault) {
            view.transformPiece(layoutIndex, matrix, sizeValue, isDefault);
        }


        public static void applyCellUpdate(CollageView view, int first, int second, int third) {
            view.removePhoto(first, second, third);
        }


        public static void dispatchTap(CollageView view, float x, float y, boolean singleTap) {
            view.touchCell(x, y, singleTap);
        }


        public static int applyAdjustment(CollageView view, int fitMode) {
            return view.adjustPiece(fitMode);
        }


        public static Uri exportImageUri(CollageView view, int width, int height) {
            return view.exportImage(width, height);
        }


        public static void swapCellsOf(CollageView view, int first, int second) {
            view.swapCells(first, second);
        }


        public static void resizeLayoutOf(CollageView view, int size, int height) {
            view.resizeLayout(size, height);
        }


        public static void refreshCellsOf(CollageView view) {
            view.refreshCells();
        }


        // Fits the aspect ratio scaleX:scaleY into the given size, centered.
        public void fitRectTo(float width, float height) {
            CollageArtActivity activity = CollageArtActivity.this;
            float ratioHeight = activity.scaleY;
            float ratioWidth = activity.scaleX;
            float fitHeight;
            float fitWidth;
            if (ratioHeight * width / ratioWidth < height) {
                fitHeight = ratioHeight * width / ratioWidth;
                fitWidth = width;
            } else {
                fitWidth = ratioWidth * height / ratioHeight;
                fitHeight = height;
            }
            int left = (int) ((width - fitWidth) / 2.0f);
            int top = (int) ((height - fitHeight) / 2.0f);
            clipRect.set(left, top, (int) (left + fitWidth), (int) (top + fitHeight));
        }


        public final void transformPiece(int layoutIndex, Matrix matrix, int sizeValue, boolean isDefault) {
            animIndex = sizeValue;
            matrix.reset();
            float scale = computeSpacingScale(layoutIndex, sizeValue, isDefault);
            pieceAlpha = scale;
            int size = CollageArtActivity.this.selectedIndex2;
            // The pivot is the centre of the collage area. With offsetX 20, selectedIndex2 1000 and
            // widthRatio 1, the pivot x is (20+20+1000)/2 = 520.
            matrix.postScale(scale, scale, (offsetX + offsetX + size * widthRatio) / 2.0f,
                    (offsetY + offsetY + size * heightRatio) / 2.0f);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }


        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            for (CollageCell cell : layouts.get(activeCell).cells) {
                cell.setCornerEffect(cornerPathEffect);
            }
            postInvalidate();
        }


        public void replaceBitmap(int left, int top, int right, int bottom) {
            int index = activeIndex2;
            if (index >= 0) {
                Bitmap bitmap = bitmapArray[index];
                boolean replaced = bitmap != layouts.get(0).cells[activeIndex2].getBitmap();
                boolean cropped = false;
                if (replaced) {
                    cropBitmap(left, top, right, bottom, bitmap, false, false);
                    bitmap = layouts.get(0).cells[activeIndex2].getBitmap();
                    cropped = true;
                }
                cropBitmap(left, top, right, bottom, bitmap, cropped, true);
                if (replaced) {
                    Parameter[] parameterArr = parameters;
                    if (parameterArr != null && parameterArr[activeIndex2] != null) {
                        parameterArr[activeIndex2].setId(Parameter.idCounter.getAndIncrement());
                    }
                }
                invalidate();
            }
        }


        public void selectTemplate(int index) {
            activeCell = index;
            if (index >= layouts.size()) {
                activeCell = 0;
            }
            if (activeCell < 0) {
                activeCell = layouts.size() - 1;
            }

            setCornerRadius(cornerRadius);
            updatePieceScale(activeCell, currentScale, false);
            int sizeValue = animIndex;
            transformPiece(activeCell, animMatrix, sizeValue,
                    sizeValue == getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }


        public final void resetFirstCell() {
            layouts.get(activeCell).cells[0].setFitMode(0, isGridLocked);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }


        public final void refreshCells() {
            for (int i = 0; i < layouts.size(); i++) {
                for (CollageCell cell : layouts.get(i).cells) {
                    cell.refresh(isGridLocked);
                }
            }
        }


        public final void updatePieceScale(int index, float scale, boolean updateEffects) {
            currentScale = scale;
            for (int i = 0; i < layouts.get(index).cells.length; i++) {
                CollageCell cell = layouts.get(index).cells[i];
                float factor = scaleFactors.get(index).floatValue() / 500.0f * scale;
                cell.setScale(factor, canvasRight, canvasRight);
                if (!isExporting) {
                    layouts.get(index).cells[i].updateShadow(updateEffects, isGridLocked);
                    layouts.get(index).cells[i].updateBorder(updateEffects, isGridLocked);
                }
            }
            postInvalidate();
        }


        public void setFillBitmap(int index, Bitmap bitmap) {
            if (frameStrokePaint == null) {
                frameStrokePaint = new Paint(1);
                frameStrokePaint.setColor(Color.WHITE);
            }
            if (index == -1) {
                frameStrokePaint.setShader(null);
                frameStrokePaint.setColor(Color.WHITE);
            } else {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                fillBitmap = bitmap;
                frameStrokePaint.setShader(new BitmapShader(fillBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            }
            postInvalidate();
        }


        public void setFillColor(int color) {
            if (frameStrokePaint == null) {
                frameStrokePaint = new Paint(1);
            }
            frameStrokePaint.setShader(null);
            frameStrokePaint.setColor(color);
            postInvalidate();
        }


        public final int adjustPiece(int fitMode) {
            if (activeIndex2 < 0) {
                return -1;
            }
            int result = layouts.get(activeCell).cells[activeIndex2].setFitMode(fitMode, isGridLocked);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
            return result;
        }


        public void applyCollageMode() {
            int selectedMode = collageMode;
            if (selectedMode == 0) {
                ZoomState.factor = savedValue;
                CollageArtActivity activity = CollageArtActivity.this;
                activity.scaleX = 1.0f;
                activity.scaleY = 1.0f;
                resizeLayout(activity.selectedIndex2, activity.canvasHeight);
                selectTemplate(savedIndex);
                if (CollageArtActivity.this.opacitySeekBar.getProgress() == 0) {
                    transformPiece(0, animMatrix, savedProgress, true);
                    CollageArtActivity.this.opacitySeekBar.setProgress(savedProgress);
                }
            } else if (selectedMode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                activity.scaleX = (float) activity.bitmapArray[0].getWidth() / activity.bitmapArray[0].getHeight();
                activity.scaleY = 1.0f;
                savedValue = ZoomState.factor;
                savedIndex = activeCell;
                resizeLayout(activity.selectedIndex2, activity.canvasHeight);
                savedProgress = activity.opacitySeekBar.getProgress();
                transformPiece(0, animMatrix,
                        getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value), true);
                activity.opacitySeekBar.setProgress(0);
            } else if (selectedMode == 2) {
                ZoomState.factor = 0.0f;
                applyBlur(CollageArtActivity.getBlurRadius(CollageArtActivity.this), false);
                CollageArtActivity activity = CollageArtActivity.this;
                activity.scaleX = 1.0f;
                activity.scaleY = 1.0f;
                resizeLayout(activity.selectedIndex2, activity.canvasHeight);
                transformPiece(0, animMatrix,
                        getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value), true);
                activity.opacitySeekBar.setProgress(0);
                selectTemplate(0);
            }
            invalidate();
        }


        public float getMinScale(CollageCell[] cellArr) {
            float minScale = cellArr[0].getScale();
            for (CollageCell cell : cellArr) {
                float scale = cell.getScale();
                if (scale < minScale) {
                    minScale = scale;
                }
            }
            return minScale;
        }


        public void scheduleUpdate() {
            SeekBar seekBar = CollageArtActivity.this.opacitySeekBar;
            if (seekBar != null) {
                animFrames = seekBar.getProgress();
            } else {
                animFrames = 0;
            }
            drawMatrix = new Matrix(animMatrix);
            animStep = 0;
            removeCallbacks(longPressRunnable);
            postDelayed(longPressRunnable, 150L);
        }


        public final void swapCells(int first, int second) {
            Bitmap firstBitmap = layouts.get(0).cells[first].getBitmap();
            Bitmap secondBitmap = layouts.get(0).cells[second].getBitmap();
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).cells[first].setBitmap(secondBitmap, false, isGridLocked);
                layouts.get(i).cells[first].setFitMode(1, isGridLocked);
                layouts.get(i).cells[second].setBitmap(firstBitmap, false, isGridLocked);
                layouts.get(i).cells[second].setFitMode(1, isGridLocked);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            Bitmap[] bitmaps = activity.bitmapArray;
            Bitmap tempBitmap = bitmaps[first];
            bitmaps[first] = bitmaps[second];
            bitmaps[second] = tempBitmap;
            Parameter[] parameterArr = activity.parameters;
            Parameter tempParameter = parameterArr[first];
            parameterArr[first] = parameterArr[second];
            parameterArr[second] = tempParameter;
            activity.hideView.setVisibility(View.INVISIBLE);
            clearSelection();
        }


        public void clearSelection() {
            CollageArtActivity.this.bottomBar.setVisibility(View.INVISIBLE);
            activeIndex2 = -1;
            postInvalidate();
        }


        public final void resizeLayout(int size, int height) {
            int cellCount = layouts.get(0).cells.length;
            PointF ratio = computeScale();
            computeOffsets();
            CollageArtActivity activity = CollageArtActivity.this;
            float scale = size;
            CollageLayoutBuilder builder = CollageLayoutBuilder.create(activity, cellCount, (int) (ratio.x * scale),
                    (int) (ratio.y * scale), activity.isExporting);
            scaleFactors.clear();
            for (int i = 0; i < layouts.size(); i++) {
                if (cellCount == 1) {
                    layouts.get(i).cells[0]
                            .applyShape(builder.templates.get(i).shapes.get(0), null, offsetX, offsetY, isExporting, 0,
                                    (int) (ratio.x * scale), (int) (ratio.y * scale), isGridLocked);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        layouts.get(i).cells[j]
                                .applyShape(builder.templates.get(i).shapes.get(j), null, offsetX, offsetY, isExporting, j,
                                        (int) (ratio.x * scale), (int) (ratio.y * scale), isGridLocked);
                    }
                }
                scaleFactors.add(Float.valueOf(getMinScale(layouts.get(i).cells)));
                updatePieceScale(i, currentScale, false);
                if (!isExporting) {
                    for (CollageCell cell : layouts.get(i).cells) {
                        cell.setFitMode(1, isGridLocked);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            Bitmap frame = fillBitmap;
            if (frame != null) {
                fitRectTo(frame.getWidth(), fillBitmap.getHeight());
            }
            if (!isExporting) {
                buildSelectors((int) (ratio.x * scale), (int) (scale * ratio.y));
            }
            if (collageMode == 2) {
                resetFirstCell();
            } else {
                postInvalidate();
                CollageArtActivity current = CollageArtActivity.this;
                current.applyMatrixToDecorations(current.getCurrentMatrix());
            }
        }


        // Indices past the midpoint are mirrored back before scaling.
        public int mapIndex(int index) {
            // With midIndex 5, dragIndex 10 and animFrames 3, index 7 maps to 3 + 3 * 2 = 9
            // and index 2 maps to 3 + 2 * 2 = 7.
            int mirrored = index >= midIndex ? dragIndex - index : index;
            return animFrames + Math.round(mirrored * 2);
        }


        public final void computeOffsets() {
            PointF scale = computeScale();
            CollageArtActivity activity = CollageArtActivity.this;
            int width = activity.selectedIndex2;
            // This centres the scaled frame horizontally, and vertically within the band between
            // itemWidthPx and canvasHeight - bottomOffset. Both extents use selectedIndex2 as the base.
            // With width 1080 and scale.x 0.9, offsetX = (1080 - 972) / 2 = 54. With itemWidthPx
            // 100, canvasHeight 1920, bottomOffset 200 and scale.y 1.0, offsetY = 100 + (1720 -
            // 1080) / 2 = 420.
            offsetX = (int) ((width - scale.x * width) / 2.0F);
            offsetY = (int) (activity.itemWidthPx + (activity.canvasHeight - activity.bottomOffset - scale.y * width) / 2.0F);
        }


        public float computeSpacingScale(int index, float value, boolean relative) {
            if (!relative) {
                return 1.0F - value / 200.0F;
            }
            float amount = value * 2.0F * (scaleFactors.get(index).floatValue() / 500.0F);
            int width = CollageArtActivity.this.selectedIndex2;
            return (width - width * amount / (width + amount)) / width;
        }


        public final void setMode(int mode) {
            collageMode = mode;
            applyCollageMode();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }


        public void cycleMode() {
            int mode = collageMode;
            if (mode == 0) {
                setMode(1);
            } else if (mode == 1) {
                setMode(2);
                resetFirstCell();
            } else {
                setMode(0);
            }
        }


        @Override
        public void onDraw(Canvas canvas) {
            // Only cornerCount 5, the initial value, draws; any other state draws nothing.
            if (cornerCount == 5) {
                int width = getWidth();
                int height = getHeight();
                float widthF = width;
                this.frameWidth = widthRatio * widthF / 4.0F;
                frameHeight = heightRatio * widthF / 4.0F;
                canvas.save();
                if (mode == 2) {
                    float frame = this.frameWidth;
                    int count = segmentCount;
                    // Repeat frames are inset in equal steps of frameWidth / (count + 1). With
                    // width 1000, widthRatio 1 and segmentCount 4, frameWidth is 250 and stepX is
                    // 50, so the frames sit 50, 100, 150 and 200 px in from each side.
                    float stepX = frame / (count + 1);
                    float stepY = frameHeight / (count + 1);
                    int next;
                    for (int i = 0; i < segmentCount; i = next) {
                        next = i + 1;
                        RectF rect = cellRects[i];
                        int left = offsetX;
                        float inset = next;
                        float insetX = inset * stepX;
                        int top = this.offsetY;
                        float insetY = inset * stepY;
                        rect.set(left + insetX, top + insetY, left + widthRatio * widthF - insetX, top + heightRatio * widthF - insetY);
                    }
                }
                RectF border = borderRect;
                int left = offsetX;
                int top = this.offsetY;
                border.set(left, top, left + widthRatio * widthF, top + heightRatio * widthF);
                canvas.drawPaint(backgroundPaint2);
                if (mode == 0) {
                    canvas.drawRect(borderRect, frameStrokePaint);
                }
                Bitmap pattern = this.fillBitmap;
                if (pattern != null && !pattern.isRecycled()) {
                    int mode = this.mode;
                    if (mode == 1 || mode == 2) {
                        dragRect.set(borderRect);
                        canvas.drawBitmap(this.fillBitmap, clipRect, dragRect, backgroundPaint);
                        if (mode == 2) {
                            for (int i = 0; i < segmentCount; i++) {
                                canvas.drawBitmap(this.fillBitmap, clipRect, cellRects[i], backgroundPaint);
                            }
                        }
                    }
                }
                if (!CollageArtActivity.this.isExporting) {
                    canvas.setMatrix(animMatrix);
                }
                int saveLayer;
                if (!CollageArtActivity.this.isExporting) {
                    float margin = ViewMetrics.sideMargin;
                    saveLayer = canvas.saveLayer(-margin, 0.0F, margin + widthF, height, null, 31);
                } else {
                    saveLayer = 0;
                }
                for (int i = 0; i < layouts.get(activeCell).cells.length; i++) {
                    boolean selected = i == layouts.get(activeCell).getSelectedIndex();
                    if (CollageArtActivity.this.isExporting) {
                        layouts.get(activeCell).cells[i].drawFree(canvas, width, height, i == activeIndex2, isSnapped);
                    } else {
                        layouts.get(activeCell).cells[i].draw(canvas, width, height, saveLayer, selected, false, layouts.get(activeCell).cells.length == 1);
                    }
                }
                if (!CollageArtActivity.this.isExporting && activeIndex2 >= 0 && layouts.get(0).cells.length > 1) {
                    canvas.drawRect(layouts.get(activeCell).cells[activeIndex2].bounds, borderPaint);
                }
                Bitmap bitmap = overlayBitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmap(overlayBitmap, null, overlayRect, backgroundPaint);
                }
                if (CollageArtActivity.this.isExporting) {
                    // Mask everything outside the collage bounds.
                    canvas.restore();
                    swapRect.set(0.0F, 0.0F, canvas.getWidth(), borderRect.top);
                    RectF left1 = outlineRect;
                    RectF bounds = borderRect;
                    left1.set(0.0F, bounds.top, bounds.left, bounds.bottom);
                    RectF right = this.bottomLeftRect;
                    RectF bounds2 = borderRect;
                    right.set(bounds2.right, bounds2.top, canvas.getWidth(), borderRect.bottom);
                    bottomRect.set(0.0F, borderRect.bottom, canvas.getWidth(), canvas.getHeight());
                    canvas.drawRect(swapRect, backgroundPaint2);
                    canvas.drawRect(outlineRect, backgroundPaint2);
                    canvas.drawRect(this.bottomLeftRect, backgroundPaint2);
                    canvas.drawRect(bottomRect, backgroundPaint2);
                } else {
                    float rectLeft;
                    float rectTop;
                    // Background is painted over the letterbox bands so piece content beyond the
                    // frame is hidden. When offsetX is 0 the top and bottom bands are painted;
                    // when offsetY is 0 the left and right ones are. The bands are drawn with
                    // screenMatrix, not the zoomed animMatrix.
                    if (offsetX == 0) {
                        canvas.restore();
                        canvas.setMatrix(screenMatrix);
                        canvas.drawRect(0.0F, 0.0F, canvasRight, this.offsetY, backgroundPaint2);
                        rectLeft = offsetX;
                        rectTop = this.offsetY + widthF * heightRatio;
                        canvas.drawRect(rectLeft, rectTop, canvasRight, canvasBottom, backgroundPaint2);
                    } else {
                        int currentOffsetY = this.offsetY;
                        canvas.restore();
                        if (currentOffsetY == 0) {
                            canvas.setMatrix(screenMatrix);
                            canvas.drawRect(0.0F, 0.0F, offsetX, canvasBottom, backgroundPaint2);
                            rectLeft = offsetX + widthF * widthRatio;
                            rectTop = this.offsetY;
                            canvas.drawRect(rectLeft, rectTop, canvasRight, canvasBottom, backgroundPaint2);
                        }
                    }
                }
                if (!CollageArtActivity.this.isExporting) {
                    ArrayList<CellData> list = cellDataLists;
                    if (list != null && list.get(activeCell).showHandles) {
                        // Draw the drag handles on the grid lines.
                        canvas.setMatrix(animMatrix);
                        canvas.translate(offsetX, this.offsetY);
                        ArrayList<CellItem> handles = cellDataLists.get(activeCell).handles;
                        if (handles != null && !handles.isEmpty()) {
                            for (int i = 0; i < handles.size(); i++) {
                                if (!handles.get(i).isHidden) {
                                    // The selected handle takes the highlight colour instead.
                                    borderDrawPaint.setColor(Color.WHITE);
                                    if (cellDataLists.get(activeCell).selectedHandle == i) {
                                        borderDrawPaint.setColor(ContextCompat.getColor(CollageArtActivity.this.appContext,
                                                beauty.picshop.sweet.face.camera.R.color.collage_double_arrow_selected));
                                    }
                                    canvas.drawCircle(handles.get(i).position.x, handles.get(i).position.y, cornerInset, borderDrawPaint);
                                    canvas.drawCircle(handles.get(i).position.x, handles.get(i).position.y, cornerInset, gridPaint);
                                    matrixRef.reset();
                                    matrixRef.postTranslate(handles.get(i).position.x - moveIcon.getWidth() / 2,
                                            handles.get(i).position.y - moveIcon.getHeight() / 2);
                                    matrixRef.postRotate(-(float) (Math.atan(1.0F / handles.get(i).slope) * 57.29577951308232),
                                            handles.get(i).position.x, handles.get(i).position.y);
                                    canvas.drawBitmap(moveIcon, matrixRef, borderDrawPaint);
                                }
                            }
                        }
                    }
                }
            }
        }


        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            CollageArtActivity activity = CollageArtActivity.this;
            if (activity.isExporting) {
                CollageArtActivity.getRotateDetector(activity).onTouchEvent(event);
            }
            int action = event.getAction();
            int actionMasked = action & 0xff;
            int index = 0;
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked != MotionEvent.ACTION_MOVE) {
                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                            if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                                startDistance = 0.0F;
                                int pointerIndex = (action & 0xff00) >> 8;
                                if (event.getPointerId(pointerIndex) == activePointerId) {
                                    if (pointerIndex == 0) {
                                        index = 1;
                                    }
                                    lastTouchX = event.getX(index);
                                    lastTouchY = event.getY(index);
                                    activePointerId = event.getPointerId(index);
                                }
                            }
                        } else {
                            activePointerId = -1;
                            isRotating = false;
                            isLocked = false;
                        }
                    } else if (!isLocked) {
                        int pointerIndex = event.findPointerIndex(activePointerId);
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        if (!CollageArtActivity.this.isExporting) {
                            ArrayList<CellData> list = cellDataLists;
                            if (list != null && !list.isEmpty() && cellDataLists.get(activeCell).showHandles
                                    && cellDataLists.get(activeCell).selectedHandle >= 0) {
                                ArrayList<CellData> list1 = cellDataLists;
                                if (list1 != null && !list1.isEmpty()) {
                                    if (cellDataLists.get(activeCell).selectedHandle >= 0) {
                                        // Move the grabbed handle and rebuild the piece outlines.
                                        animMatrix.getValues(matrixValues);
                                        cellDataLists.get(activeCell).moveSelectedHandle(x - handleTouchX - offsetX, y - handleTouchY - this.offsetY);
                                        handleTouchX = x - offsetX;
                                        handleTouchY = y - this.offsetY;
                                        cellDataLists.get(activeCell).applyHandles();
                                        for (; index < layouts.get(activeCell).cells.length; index++) {
                                            layouts.get(activeCell).cells[index].updatePath(layouts.get(activeCell).cells[index].points, CollageArtActivity.isGridLocked);
                                            updatePieceScale(activeCell, currentScale, true);
                                        }
                                        invalidate();
                                    }
                                    return true;
                                }
                            }
                        }
                        if (activeIndex2 < 0) {
                            touchCell(x, y, false);
                        }
                        if (activeIndex2 >= 0) {
                            if (CollageArtActivity.this.isExporting && isRotating) {
                                float[] center = layouts.get(activeCell).cells[activeIndex2].getCenter();
                                pieceCenter = center;
                                float angle = -AppUtils.getAngle(x, y, center[0], center[1]);
                                float rotation = getRotationAngle(layouts.get(activeCell).cells[activeIndex2].imageMatrix);
                                if (rotation != 0.0F && rotation != 90.0F && rotation != 180.0F && rotation != -180.0F && rotation != -90.0F
                                        || !(Math.abs(startAngle - angle) < 4.0F)) {
                                    // Snap to right angles within 4 degrees.
                                    float target;
                                    if (Math.abs(rotation - startAngle + angle) < 4.0F) {
                                        target = startAngle;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(90.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 90.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(180.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + 180.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (Math.abs(-180.0F - (rotation - startAngle + angle)) < 4.0F) {
                                        target = startAngle + -180.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    } else if (!(Math.abs(-90.0F - (rotation - startAngle + angle)) < 4.0F)) {
                                        isSnapped = false;
                                    } else {
                                        target = startAngle + -90.0F;
                                        angle = target - rotation;
                                        isSnapped = true;
                                    }
                                    layouts.get(activeCell).cells[activeIndex2].rotate(startAngle - angle);
                                    startAngle = angle;
                                } else {
                                    isSnapped = true;
                                }
                                float[] centerNow = pieceCenter;
                                float distance = (float) Math.sqrt((x - centerNow[0]) * (x - centerNow[0])
                                        + (y - centerNow[1]) * (y - centerNow[1]));
                                PointF lastPoint = focusPoint;
                                float lastX = lastPoint.x;
                                float[] centerLast = pieceCenter;
                                float dxSquared = (lastX - centerLast[0]) * (lastX - centerLast[0]);
                                float lastY = lastPoint.y;
                                float scaleRatio = distance / (float) Math.sqrt(dxSquared + (lastY - centerLast[1]) * (lastY - centerLast[1]));
                                float currentScale = layouts.get(activeCell).cells[activeIndex2].getScale();
                                float limit = borderRatio;
                                // Below borderRatio a piece may only grow. focusPoint moves only
                                // when a scale is applied, so a refused shrink keeps measuring
                                // from the same base point.
                                if (currentScale >= limit || currentScale < limit && scaleRatio > 1.0F) {
                                    layouts.get(activeCell).cells[activeIndex2].scale(scaleRatio, scaleRatio);
                                    focusPoint.set(x, y);
                                }
                            } else {
                                layouts.get(activeCell).cells[activeIndex2].translate(x - lastTouchX, y - lastTouchY, CollageArtActivity.isGridLocked);
                                lastTouchX = x;
                                lastTouchY = y;
                            }
                            invalidate();
                        }
                    }
                } else {
                    if (!CollageArtActivity.this.isExporting) {
                        ArrayList<CellData> list = cellDataLists;
                        if (list != null && !list.isEmpty() && cellDataLists.get(activeCell).showHandles
                                && cellDataLists.get(activeCell).selectedHandle >= 0) {
                            cellDataLists.get(activeCell).applyHandles();
                            for (int i = 0; i < layouts.get(activeCell).cells.length; i++) {
                                layouts.get(activeCell).cells[i].updatePath(layouts.get(activeCell).cells[i].points, CollageArtActivity.isGridLocked);
                                updatePieceScale(activeCell, currentScale, true);
                            }
                            cellDataLists.get(activeCell).selectedHandle = -1;
                        }
                    }
                    isSnapped = false;
                    activePointerId = -1;
                    if (isLocked) {
                        CollageArtActivity.this.confirmDeleteImage();
                    }
                    isRotating = false;
                    isLocked = false;
                    invalidate();
                }
            } else {
                // lastMode keeps the selection from before this touch. In free mode with a
                // piece selected, the down decides between rotating, the action handle and
                // dragging; otherwise the touched cell is looked up.
                lastMode = activeIndex2;
                float x = event.getX();
                float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                isSnapped = false;
                activePointerId = event.getPointerId(0);
                if (CollageArtActivity.this.isExporting && activeIndex2 >= 0) {
                    focusPoint.set(x, y);
                    float[] center = layouts.get(activeCell).cells[activeIndex2].getCenter();
                    pieceCenter = center;
                    if (center != null) {
                        startAngle = -AppUtils.getAngle(x, y, center[0], center[1]);
                    }
                    isRotating = layouts.get(activeCell).cells[activeIndex2].isRotateHandleHit(x, y);
                    isLocked = layouts.get(activeCell).cells[activeIndex2].isActionHandleHit(x, y);
                } else {
                    touchCell(x, y, false);
                }
                if (!CollageArtActivity.this.isExporting) {
                    ArrayList<CellData> list = cellDataLists;
                    if (list != null && !list.isEmpty() && cellDataLists.get(activeCell).showHandles) {
                        // Map the touch into grid coordinates to find a grabbed handle.
                        animMatrix.getValues(matrixValues);
                        float[] values = matrixValues;
                        float scale = values[0];
                        float translateX = values[2];
                        float translateY = values[5];
                        int left = offsetX;
                        handleTouchX = x - left;
                        int top = this.offsetY;
                        handleTouchY = y - top;
                        // This inverts animMatrix using only its X scale and translation entries
                        // (indices 0, 2 and 5). It holds only while the matrix is a uniform scale
                        // plus translation. The frame offset is then removed to reach the
                        // grid-local space the handles are drawn in.
                        float localX = (x - translateX) / scale - left;
                        float localY = (y - translateY) / scale - top;
                        cellDataLists.get(activeCell).selectedHandle = -1;
                        for (; index < cellDataLists.get(activeCell).handles.size(); index++) {
                            CellItem handle = cellDataLists.get(activeCell).handles.get(index);
                            if (handle.contains(localX, localY, cornerInset * 2.0F / scale) && !handle.isHidden) {
                                cellDataLists.get(activeCell).selectedHandle = index;
                            }
                        }
                        if (cellDataLists.get(activeCell).selectedHandle >= 0) {
                            clearSelection();
                        }
                        return true;
                    }
                }
            }
            CollageArtActivity owner = CollageArtActivity.this;
            owner.applyMatrixToDecorations(owner.getCurrentMatrix());
            return true;
        }


        public void buildSelectors(int width, int height) {
            if (cellDataLists == null) {
                cellDataLists = new ArrayList<>();
            }
            cellDataLists.clear();
            for (int i = 0; i < layouts.size(); i++) {
                CollageGroup group = layouts.get(i);
                ArrayList pointLists = new ArrayList<>();
                for (int j = 0; j < group.cells.length; j++) {
                    pointLists.add(new ArrayList());
                    for (PointF point : group.cells[j].points) {
                        ((ArrayList) pointLists.get(j)).add(point);
                    }
                }
                // There is one CellData per layout group, in the same order, so
                // cellDataLists.get(activeCell) matches layouts.get(activeCell). The point
                // lists hold the pieces' own PointF objects, not copies.
                CellData cellData = new CellData(CollageArtActivity.this, pointLists, width, height, layouts.get(i).ratio);
                cellData.init();
                cellData.spacing = scaleFactors.get(i).floatValue() / 2.0F;
                cellDataLists.add(cellData);
            }
        }


        public final void rebuildLayout(int count, int size, int extra)
        {
            layouts.clear();
            scaleFactors.clear();

            // Build new group of grid for collage
            CollageLayoutBuilder collageGroup = CollageLayoutBuilder.build(CollageArtActivity.this, count, size, size, isExporting);

            int count1 = collageGroup.templates.get(0).cellPoints.size();
            for (int i = 0; i < collageGroup.templates.size(); i++)
            {
                boolean borderEnabled;
                CollageCell[] cells = new CollageCell[count1];

                for (int j = 0; j < count; j++)
                {
                    borderEnabled = false;
                    int linkedIndex = -1;
                    if (collageGroup.templates.get(i).links != null && !collageGroup.templates.get(i).links.isEmpty())
                    {
                        borderEnabled = false;
                        for (LayoutCellLink link : collageGroup.templates.get(i).links)
                        {
                            if (j == link.cellIndex)
                            {
                                linkedIndex = link.linkedIndex;
                                borderEnabled = true;
                            }
                        }
                    }

                    if (borderEnabled)
                    {
                        cells[j] = new CollageCell(collageGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], null,
                                offsetX, offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight,
                                collageGroup.templates.get(i).hasShape(), linkedIndex, size, size, isGridLocked);
                        if (isExporting)
                            cells[j].setBorderDrawable(borderDrawable);
                    }

                    else
                    {
                        int lastCell = j == collageGroup.templates.get(i).getSelectedIndex() ? 4 : 1;
                        cells[j] = new CollageCell(collageGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], collageGroup.templates.get(i).getCornerFlags(j), offsetX,
                                offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight, lastCell, collageGroup.templates.get(i).hasShape(),
                                size, size, isGridLocked);
                        if (isExporting)
                            cells[j].setBorderDrawable(borderDrawable);
                    }
                }


                scaleFactors.add(getMinScale(cells));

                CollageGroup collage = new CollageGroup(cells);
                collage.layoutInfo = collageGroup.templates.get(i).layoutInfo;
                collage.setSelectedIndex(collageGroup.templates.get(i).getSelectedIndex());
                layouts.add(collage);
            }

            // Scaling code
            if (!isExporting)
            {
                if (count != 1)
                {
                    for (int i = 0; i < layouts.size(); ++i)
                    {
                        updatePieceScale(i, getResources().getInteger(R.integer.default_space_value), false);
                    }
                    transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                } else {
                    if (bitmapArray.length == 1)
                        transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), false);
                }
            }

            if (!CollageArtActivity.this.isExporting)
            {
                buildSelectors((int) (size * widthRatio), (int) (size * heightRatio));
            }
        }


        public void cropBitmap(int left, int top, int right, int bottom, Bitmap output, boolean input, boolean share) {
            int width2 = output.getWidth();
            int height2 = output.getHeight();
            if (right > width2)
                right = width2;

            if (bottom > height2)
                bottom = height2;

            int width = right - left;
            if (width > 0) {
                int height = bottom - top;
                if (height > 0) {
                    Bitmap input2;
                    // create cropped bitmaps
                    if (Build.VERSION.SDK_INT < 12) {
                        input2 = BitmapUtils.createBitmap(output, left, top, width, height, false);
                    } else {
                        input2 = Bitmap.createBitmap(output, left, top, width, height);
                    }

                    if (output != input2)
                        output.recycle();

                    if (!input)
                        bitmapArray[activeIndex2] = input2;

                    if (share) {
                        for (int i = 0; i < layouts.size(); i++)
                        {
                            layouts.get(i).cells[activeIndex2].setBitmap(input2, false, isGridLocked);
                            if (isExporting)
                            {
                                layouts.get(i).cells[activeIndex2].fitToFrame();
                            }
                        }
                    }
                }
            }
        }


        public final void removePhoto(int src, int size, int padding)
        {
            CollageCell[] start = layouts.get(0).cells;
            if (src >= 0 && src < layouts.get(0).cells.length)
            {
                int count = layouts.get(0).cells.length - 1;
                Bitmap[] cellBitmaps = new Bitmap[count];
                Bitmap[] dstArray = new Bitmap[count];
                Parameter[] dstParameters = new Parameter[count];

                int j = 0;
                for (int i = 0; i < count + 1; i++)
                {
                    if (i == src)
                    {
                        continue;
                    }
                    cellBitmaps[j] = layouts.get(0).cells[i].getBitmap();
                    dstArray[j] = bitmapArray[i];
                    dstParameters[j] = parameters[i];
                    j++;
                }

                bitmapArray[src].recycle();
                layouts.get(0).cells[src].getBitmap().recycle();
                layouts.clear();
                scaleFactors.clear();

                CollageLayoutBuilder layoutGroup = CollageLayoutBuilder.build(CollageArtActivity.this, count, size, size, isExporting);
                int collageLayoutCount = layoutGroup.templates.get(0).cellPoints.size();
                bitmapArray = dstArray;
                parameters = dstParameters;

                for (int i = 0; i < layoutGroup.templates.size(); i++)
                {
                    boolean borderEnabled;
                    CollageCell[] cells = new CollageCell[collageLayoutCount];
                    for (j = 0; j < count; j++)
                    {
                        borderEnabled = false;
                        int linkedIndex = -1;
                        if (layoutGroup.templates.get(i).links != null && !layoutGroup.templates.get(i).links.isEmpty())
                        {
                            borderEnabled = false;
                            for (LayoutCellLink link : layoutGroup.templates.get(i).links)
                            {
                                if (j == link.cellIndex)
                                {
                                    linkedIndex = link.linkedIndex;
                                    borderEnabled = true;
                                }
                            }
                        }
                        if (borderEnabled)
                        {
                            cells[j] = new CollageCell(layoutGroup.templates.get(i).cellPoints.get(j), bitmapArray[j], null,
                                    offsetX, offsetY, isExporting, j, false, sourceBitmap, cachedBitmap, canvasRight,
                                    layoutGroup.templates.get(i).hasShape(), linkedIndex, size, size, isGridLocked);
                            if (isExporting)
                                cells[j].setBorderDrawable(borderDrawable);
                        }
                        else
                        {
                            int lastCell = j == layoutGroup.templates.get(i).getSelectedIndex() ? 4 : 1;
                            cells[j] = new CollageCell(layoutGroup.templates.get(i).cellPoints.get(j), cellBitmaps[j], layoutGroup.templates.get(i).getCornerFlags(j),
                                    offsetX, offsetY, isExporting, j, true, sourceBitmap, cachedBitmap, canvasRight, lastCell,
                                    layoutGroup.templates.get(i).hasShape(), size, size, isGridLocked);
                            if (isExporting)
                                cells[j].setBorderDrawable(borderDrawable);
                        }

                    }
                    if (isExporting)
                    {
                        for (j = 0; j < start.length; j++)
                        {
                            if (j < src)
                                cells[j].imageMatrix.set(start[j].imageMatrix);
                            if (j > src)
                                cells[j - 1].imageMatrix.set(start[j].imageMatrix);
                        }
                    }

                    CollageGroup collage = new CollageGroup(cells);
                    collage.layoutInfo = layoutGroup.templates.get(i).layoutInfo;
                    collage.setSelectedIndex(layoutGroup.templates.get(i).getSelectedIndex());
                    layouts.add(collage);
                    scaleFactors.add(getMinScale(cells));
                }
                activeCell = 0;
                collageAdapter.selectedPosition = 0;
                collageAdapter.setCounts(CollageArtActivity.getCollageDrawableIds()[count - 1]);
                collageAdapter.notifyDataSetChanged();

                if (!isExporting)
                    resizeLayout(size, padding);

                clearSelection();
                invalidate();

                if (count == 1)
                {
                    invokeShowCollageControls(CollageArtActivity.this);
                }

                if (count == 1)
                {
                    updatePieceScale(0, 0.0f, false);
                    if (pieceAlpha == 1.0f && !isExporting)
                    {
                        transformPiece(0, animMatrix, getResources().getInteger(R.integer.default_ssize_value), true);
                    }
                }
                if (!isExporting)
                {
                    buildSelectors((int) (size * widthRatio), (int) (size * heightRatio));
                }
            }
        }


        public float getRotationAngle(Matrix m)
        {
            m.getValues(matrixValues);
            float matrixSkewX = matrixValues[1];
            float matrixScaleX = matrixValues[0];
            return Math.round(Math.atan2(matrixSkewX, matrixScaleX) * 57.29577951308232d);
        }


        public PointF computeScale()
        {
            heightRatio = 1.0f;
            widthRatio = 1.0f;
            float ratio = scaleY / scaleX;
            heightRatio = ratio;
            if (!isExporting && ratio > 1.25f)
            {
                widthRatio = 1.25f / ratio;
                heightRatio = 1.25f;
            }
            return new PointF(widthRatio, heightRatio);
        }



        public final Uri exportImage(int src, int count)
        {
            float size = (float) src;
            int outWidth = (int) (size * CollageArtActivity.this.collageView.widthRatio);
            int outHeight = (int) (size * CollageArtActivity.this.collageView.heightRatio);
            float e = (float) AppUtils.dpToPx(CollageArtActivity.this.appContext, 1500.0f) / Math.max(outWidth, outHeight);
            float baseWidth = (float) outWidth;
            int scaledWidth = (int) (baseWidth * e);
            float ratio = e;
            float baseHeight = (float) outHeight;
            int scaledHeight = (int) (baseHeight * e);
            outWidth = scaledWidth > 0 ? scaledWidth : outWidth;
            outHeight = scaledHeight > 0 ? scaledHeight : outHeight;
            Bitmap b = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            CollageGroup group = layouts.get(activeCell);

            Matrix m = new Matrix();
            m.reset();
            m.preScale(ratio, ratio);
            canvas.setMatrix(m);
            if (mode == 0)
            {
                canvas.drawRect(0.0f, 0.0f, baseWidth, baseHeight, frameStrokePaint);
            }

            if (fillBitmap != null && !fillBitmap.isRecycled() && (mode == 1 || mode == 2))
            {
                if (mode == 2)
                {
                    // Mode 2 draws nested frames, each inset one more step from every edge. For
                    // example, width 800 and segmentCount 3 give a step of 800/4/4 = 50, so the
                    // insets are 50, 100 and 150. The deepest inset is always under a quarter of
                    // the side, so no rect inverts.
                    float stepX = (baseWidth / 4.0f) / (segmentCount + 1);
                    float leftover = (baseHeight / 4.0f) / (segmentCount + 1);
                    for (int i = 0; i < segmentCount; i++)
                    {
                        RectF r = cellRects[i];
                        float insetX = stepX * (float) (i + 1);
                        float insetY = leftover * (float) (i + 1);
                        r.set(insetX, insetY, baseWidth - insetX, baseHeight - insetY);
                    }
                }
                RectF rect = new RectF(0.0f, 0.0f, baseWidth, baseHeight);
                if (fillBitmap != null && !fillBitmap.isRecycled())
                {
                    canvas.drawBitmap(fillBitmap, clipRect, rect, backgroundPaint);
                }
                if (mode == 2)
                {
                    for (int i = 0; i < segmentCount; i++)
                    {
                        if (fillBitmap != null && !fillBitmap.isRecycled())
                        {
                            canvas.drawBitmap(fillBitmap, clipRect, cellRects[i], backgroundPaint);
                        }
                    }
                }
            }

            m.postScale(pieceAlpha, pieceAlpha, (float) outWidth / 2.0f, (float) outHeight / 2.0f);
            m.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(m);
            int layer = canvas.saveLayer(-src / pieceAlpha, -count / pieceAlpha, ((float) src / pieceAlpha) + offsetX, ((float) count / pieceAlpha) + offsetY, null, 31);
            for (int i = 0; i < group.cells.length; ++i)
            {
                boolean all = i == group.getSelectedIndex();
                if (CollageArtActivity.this.isExporting) {
                    group.cells[i].drawFree(canvas, outWidth, outHeight, false, false);
                }
                else
                group.cells[i].draw(canvas, outWidth, outHeight, layer, all, true, group.cells.length == 1);
            }

            if (CollageArtActivity.this.stickerContainer2 != null)
            {
                for (int i = 0; i < CollageArtActivity.this.stickerContainer2.getChildCount(); i++)
                {
                    Matrix m2 = new Matrix();
                    View v = CollageArtActivity.this.stickerContainer2.getChildAt(i);
                    if (v instanceof StickerView)
                    {
                        StickerView sv = (StickerView) v;
                        StickerData data = sv.getStickerData();
                        m2.set(data.getCanvasMatrix());
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        Bitmap stickerBitmap = sv.getSavedStickerBitmap();
                        if (stickerBitmap != null && !stickerBitmap.isRecycled())
                        {
                            canvas.drawBitmap(stickerBitmap, data.xPos, data.yPos, sv.paint);
                        }
                    }

                    else if (v instanceof CollageCellView)
                    {
                        CollageCellView sv = (CollageCellView) v;
                        sv.setDrawingCacheEnabled(true);
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        canvas.drawBitmap(sv.getDrawingCache(), sv.getxLeft(), 0, sv.bitmapPaint);
                        Log.e("position", "left "+sv.getxLeft()+ " top "+sv.getLeft() );
                    }

                    else if (v instanceof TextStickerView)
                    {
                        TextData data = ((TextStickerView) v).getTextData();
                        if (!data.isMatrixUnset())
                            m2.set(data.getMatrix());
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        PieceDecorator.drawText(canvas, data, canvasRight);
                    }
                }
            }

            if (CollageArtActivity.getFrameContainer(CollageArtActivity.this) != null)
            {
                for (int i = 0; i < CollageArtActivity.getFrameContainer(CollageArtActivity.this).getChildCount(); i++)
                {
                    Matrix m2 = new Matrix();
                    View v = CollageArtActivity.getFrameContainer(CollageArtActivity.this).getChildAt(i);

                    if (v instanceof CollageCellView)
                    {
                        CollageCellView sv = (CollageCellView) v;
                        sv.setDrawingCacheEnabled(true);
                        m2.postTranslate(-offsetX, -offsetY);
                        m2.postScale(ratio, ratio);
                        canvas.setMatrix(m2);
                        canvas.drawBitmap(sv.getDrawingCache(), sv.getxLeft(), 0, sv.bitmapPaint);
                        Log.e("position", "left "+sv.getxLeft()+ " top "+sv.getLeft() );
                    }
                }
            }

            canvas.restoreToCount(layer);
            final String fileName = System.currentTimeMillis()+".jpg";
            Uri uri = ImageSaver.saveBitmap(CollageArtActivity.this, b, fileName, "/"+CollageArtActivity.this.getString(R.string.directory), false);
            b.recycle();
            return uri;
        }


        public final void touchCell(float x, float y, boolean singleTap) {
            if (CollageArtActivity.this.isExporting) {
                swapCellByTouch(x, y, singleTap);
            } else {
                selectCellByTouch(x, y, singleTap);
            }
        }


        public final void selectCellByTouch(float x, float y, boolean singleTap) {
            int oldHoveredCellIndex = this.activeIndex2;

            // Find which cell the finger touched.
            for (int cellIndex = 0; cellIndex < layouts.get(activeCell).cells.length; cellIndex++) {
                if (layouts.get(activeCell).cells[cellIndex].hitRect
                        .contains((int) x, (int) y)) {
                    this.activeIndex2 = cellIndex;
                }
            }

            // Rearrange flow: first tap = select, second tap = drop into the hovered cell.
            if (CollageArtActivity.this.isDragging) {
                final int newHoveredCellIndex = this.activeIndex2;
                if (oldHoveredCellIndex != newHoveredCellIndex
                        && oldHoveredCellIndex > -1 && newHoveredCellIndex > -1) {
                    swapCells(newHoveredCellIndex, oldHoveredCellIndex);
                    CollageArtActivity.this.isDragging = false;
                }
            } else if (this.lastMode == this.activeIndex2 && singleTap) {
                // Same cell tapped again clears the selection.
                clearSelection();
            } else if (this.activeIndex2 >= 0
                    && layouts.get(0).cells.length > 0) {
                // Tapping a cell shows the action bar.
                CollageArtActivity.this.bottomBar.setVisibility(View.VISIBLE);
                final int toolIndex = 10;
                final int actionItemId = -1;
                CollageArtActivity.this.selectTab(toolIndex, actionItemId);
            }

            // Cache the active cell's current scale so the pinch gesture has a start value.
            if (this.activeIndex2 >= 0) {
                layouts.get(activeCell).cells[this.activeIndex2].readScale(matrixValues);
                lastDistance = matrixValues[0];
            }
            postInvalidate();
        }


        public final void swapCellByTouch(float x, float y, boolean singleTap) {
            final int length = layouts.get(activeCell).cells.length;
            final int expandedGroup = length - 1;

            // Hit-test from the last (top-most) cell down, like the drawing order.
            boolean touchedAnyCell = false;
            for (int cellIndex = expandedGroup; cellIndex >= 0; cellIndex--) {
                if (layouts.get(activeCell).cells[cellIndex].containsPoint(x, y)) {
                    this.activeIndex2 = cellIndex;
                    touchedAnyCell = true;
                    break;
                }
            }

            int previousIndex = this.lastMode;
            int touchedIndex = this.activeIndex2;
            if (previousIndex == touchedIndex && singleTap || !touchedAnyCell) {
                clearSelection();
            } else if (touchedIndex >= 0 && touchedIndex < length) {
                // The touched cell, with its bitmap and parameter, is moved to the last index.
                CollageCell touchedCell = layouts.get(activeCell).cells[this.activeIndex2];
                CollageArtActivity activity = CollageArtActivity.this;
                Bitmap touchedBitmap = activity.bitmapArray[this.activeIndex2];
                Parameter touchedParameter = activity.parameters[this.activeIndex2];
                for (int i = 0; i < length; i++) {
                    if (i >= this.activeIndex2) {
                        CollageCell[] targetCells = layouts.get(activeCell).cells;
                        if (i < expandedGroup) {
                            CollageCell[] sourceCells = layouts.get(activeCell).cells;
                            int next = i + 1;
                            targetCells[i] = sourceCells[next];
                            Bitmap[] bitmaps = CollageArtActivity.this.bitmapArray;
                            bitmaps[i] = bitmaps[next];
                            Parameter[] params = CollageArtActivity.this.parameters;
                            params[i] = params[next];
                        } else {
                            targetCells[i] = touchedCell;
                            CollageArtActivity.this.bitmapArray[i] = touchedBitmap;
                            CollageArtActivity.this.parameters[i] = touchedParameter;
                        }
                    }
                }

                if (this.lastMode == this.activeIndex2) {
                    this.lastMode = expandedGroup;
                } else if (this.lastMode > this.activeIndex2) {
                    this.lastMode = this.lastMode - 1;
                }
                this.activeIndex2 = expandedGroup;

                if (expandedGroup >= 0 && layouts.get(0).cells.length > 0) {
                    CollageArtActivity.this.bottomBar.setVisibility(View.VISIBLE);
                    final int toolIndex = 10;
                    final int actionItemId = -1;
                    CollageArtActivity.this.selectTab(toolIndex, actionItemId);
                }
            }

            // Cache the active cell's current scale so the pinch gesture has a start value.
            if (this.activeIndex2 >= 0) {
                layouts.get(activeCell).cells[this.activeIndex2].readScale(matrixValues);
                lastDistance = matrixValues[0];
            }
            postInvalidate();
        }


        public void applyBlur(int radius, boolean cascade) {
            if (CollageArtActivity.this.collageView.collageMode == 2) {
                cascade = false;
            }
            if (effectRenderer == null) {
                effectRenderer = new BitmapUtils();
            }

            if (cascade) {
                mode = 2;
                if (!CollageArtActivity.this.isExporting && collageMode != 2) {
                    CollageArtActivity.this.opacitySeekBar.setProgress(CollageArtActivity.this.opacitySeekBar.getMax());
                }
            } else {
                mode = 1;
            }
            if (CollageArtActivity.this.blurSource == null || CollageArtActivity.this.blurSource.bitmap == null || CollageArtActivity.this.blurSource.bitmap.isRecycled() || radius != 0) {
                if (CollageArtActivity.this.blurSource == null || CollageArtActivity.this.blurSource.bitmap == null || CollageArtActivity.this.blurSource.bitmap.isRecycled()) {
                    fillBitmap = effectRenderer.createBackground(CollageArtActivity.this, CollageArtActivity.this.bitmapArray[0], radius);
                } else {
                    fillBitmap = effectRenderer.createBackground(CollageArtActivity.this, CollageArtActivity.this.blurSource.bitmap, radius);
                }

                CollageArtActivity.setBlurRadius(CollageArtActivity.this, effectRenderer.getLevel());
            } else {
                fillBitmap = CollageArtActivity.this.blurSource.bitmap;
                CollageArtActivity.setBlurRadius(CollageArtActivity.this, 0);
            }

            if (fillBitmap != null) {
                fitRectTo(fillBitmap.getWidth(), fillBitmap.getHeight());
            }

            postInvalidate();
        }
    }


    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            boolean horizontal = false;
            if (id == R.id.seekbar_round) {
                if (CollageArtActivity.this.collageView != null) {
                    CollageView.applyCornerRadius(CollageArtActivity.this.collageView, progress);
                }
            } else if (id == R.id.seekbar_padding) {
                if (CollageArtActivity.this.collageView != null) {
                    CollageView.applyPieceScale(CollageArtActivity.this.collageView, CollageArtActivity.this.collageView.activeCell, (float) progress, false);
                }
            } else if (id == R.id.seekbar_size) {
                CollageView view = CollageArtActivity.this.collageView;
                if (view != null) {
                    CollageView.applyTransform(view, view.activeCell, view.animMatrix, progress, false);
                }
            } else if (id != R.id.seekbar_collage_blur) {
                if (id == R.id.seekbar_sticker_opacity) {
                    if (CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this) != null) {
                        CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this).setBitmapAlpha(progress);
                    }
                } else if (seekBar.getId() == R.id.seekbar_sticker_blur) {
                    if (CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this) != null) {

                        CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this).setBlurSticker((int) AppUtils.toBlurValue(progress));
                    }
                } else if (id == R.id.seekbar_cascade_number) {
                    if (CollageArtActivity.this.collageView != null) {
                        CollageArtActivity.this.collageView.segmentCount = progress + 1;
                        CollageArtActivity.this.collageView.invalidate();
                    }
                } else if (id == R.id.seekbar_collage_border) {
                    if (CollageArtActivity.this.scale <= 0.0f) {
                        CollageArtActivity.this.scale = 1.0f;
                    }
                    // For example, progress 11 with scale 1 gives a width of 4.0, and progress 1
                    // gives 0.
                    FrameSettings.borderWidth = ((float) (progress - 1)) * CollageArtActivity.this.scale * 0.4f;
                    if (CollageArtActivity.this.collageView != null) {
                        CollageArtActivity.this.collageView.invalidate();
                    }
                }
            }
            if (!(id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade)) {
                return;
            }
            // Blur updates are throttled while the bar is dragged.
            if (System.currentTimeMillis() - CollageArtActivity.this.getDownTime(CollageArtActivity.this) > 350) {
                CollageArtActivity.this.setDownTime(CollageArtActivity.this, System.currentTimeMillis());
                float progressPercnt = ((float) progress) / 4.0f;
                if (progressPercnt > 25.0f) {
                    progressPercnt = 25.0f;
                }
                if (progressPercnt < 0.0f) {
                    progressPercnt = 0.0f;
                }
                if (id == R.id.seekbar_collage_blur_cascade) {
                    horizontal = true;
                }
                if (horizontal) {
                    if (CollageArtActivity.this.blurSeekBar != null) {
                        CollageArtActivity.this.blurSeekBar.setProgress(progress);
                    }
                } else if (CollageArtActivity.this.blurCascadeSeekBar != null) {
                    CollageArtActivity.this.blurCascadeSeekBar.setProgress(progress);
                }
                if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBlur((int) progressPercnt, horizontal);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            CollageArtActivity.this.setDownTime(CollageArtActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_collage_blur || id == R.id.seekbar_collage_blur_cascade) {
                int progress = seekBar.getProgress();
                float progressPercnt = ((float) progress) / 4.0f;
                if (progressPercnt > 25.0f) {
                    progressPercnt = 25.0f;
                }
                if (progressPercnt < 0.0f) {
                    progressPercnt = 0.0f;
                }
                boolean cascade = id == R.id.seekbar_collage_blur_cascade;

                if (cascade) {
                    if (CollageArtActivity.this.blurSeekBar != null) {
                        CollageArtActivity.this.blurSeekBar.setProgress(progress);
                    }
                } else if (CollageArtActivity.this.blurCascadeSeekBar != null) {
                    CollageArtActivity.this.blurCascadeSeekBar.setProgress(progress);
                }
                if (CollageArtActivity.this.collageView != null) {
                    CollageArtActivity.this.collageView.applyBlur((int) progressPercnt, cascade);
                }
            } else if (id == R.id.seekbar_sticker_motion_blur_distance || id == R.id.seekbar_sticker_motion_blur_angle) {
                if (CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this) != null) {
                    CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this).setMotionBlur(((float) CollageArtActivity.this.getMotionBlurDistanceSeekBar(CollageArtActivity.this).getProgress()) / 10.0f, ((float) CollageArtActivity.this.getMotionBlurAngleSeekBar(CollageArtActivity.this).getProgress()) * 0.45f);
                }
            } else if ((id == R.id.seekbar_sticker_focal_zoom_vertical || id == R.id.seekbar_sticker_focal_zoom_horizontal) && CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this) != null) {
                CollageArtActivity.this.getSelectedSticker(CollageArtActivity.this).setFocalZoom(CollageArtActivity.this.getFocalZoomHorizontalSeekBar(CollageArtActivity.this).getProgress(), CollageArtActivity.this.getFocalZoomVerticalSeekBar(CollageArtActivity.this).getProgress());
            }
        }
    }
}
