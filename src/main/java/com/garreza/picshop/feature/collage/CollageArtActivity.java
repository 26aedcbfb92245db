package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import beauty.picshop.sweet.face.camera.R;
import canvas.CanvasLayer;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;

import java.util.ArrayList;
import y0.EditorConfig;
import editor.ImagePickerHelper;
import menu.CollageMenuFragment;
import model.CollageItem;
import panel.SeekBarPanel;
import sticker.EditorCallback;
import sticker.EraserView;
import sticker.StickerHelper;
import sticker.StickerView;

/**
 * The class-level suppression covers every method, so API-level checks for calls made here are not
 * flagged anywhere in the class.
 */
@SuppressLint({"NewApi"})
public class CollageArtActivity extends FragmentActivity implements EditorCallback, View.OnClickListener {

    // Calls toggleLock() only when the positive button of the dialog is pressed.
    public class ConfirmExitListener implements DialogInterface.OnClickListener {

        /**
         * The negative and neutral buttons fall through the switch and leave the lock state
         * unchanged.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    toggleLock();
                    break;
            }
        }
    }

    public static int requestCode = 123;
    // This array is parallel to iconsSelected: index i in each names the same tool's normal and
    // selected icon, so both must keep the same length (10) and order.
    public static final int[] iconsNormal = {R.drawable.columns, R.drawable.like, R.drawable.background, R.drawable.customer, R.drawable.ratio, R.drawable.blur_white, R.drawable.cascade, R.drawable.square, R.drawable.pen, R.drawable.edit};
    // The last entry equals the last one in iconsNormal, so that tool's icon looks the same when
    // selected.
    public static final int[] iconsSelected = {R.drawable.columns_blue, R.drawable.like_blue, R.drawable.background_blue, R.drawable.customer_blue, R.drawable.ratio_blue, R.drawable.blur_blue, R.drawable.cascade_blue, R.drawable.square_blue, R.drawable.pen_blur, R.drawable.edit};
    // Static, so this value is shared by every instance of the activity in the process and
    // outlives any one of them.
    public static boolean isGridLocked = false;
    public static int[][] collageDrawableIds;
    public Bitmap cropBitmap;
    public ViewGroup bottomBar;
    public Bitmap blurredBitmap;
    public CollageMenuFragment activeFragment;
    public Button doneButton;
    public Button applyButton;
    public int currentMode;
    public Button deleteButton;
    public Button moveButton;
    public FrameLayout toolFrame;
    public ColorListPicker colorPicker;
    public FrameLayout frameContainer;
    public LinearLayout colorLayout;
    public CanvasLayer canvasLayer;
    public RelativeLayout eraserPanel;
    public SeekBar borderSeekBar;
    public RelativeLayout textLayout;
    public SeekBar cornerSeekBar;
    public TextView hardnessCountText;
    public TextView blurCountText;
    public NinePatchDrawable borderDrawable;
    public CircleSizePaint circlePaint;
    public Button centerButton;
    public ImageButton backButton;
    public Parameter[] parameters;
    public LinearLayout blurLayout;
    public ImagePickerHelper imagePicker;
    public LinearLayout layoutPanel;
    public Button[] toolButtons;
    public LinearLayout toolbarLayout;
    public RecyclerView toolRecycler;
    public ImageButton brushButton;
    public ImageButton eraserButton;
    public SeekBar opacitySeekBar;
    public ImageButton activeButton;
    public SeekBar spacingSeekBar;
    public LinearLayout eraserLayout;
    public SeekBar shadowSeekBar;
    public SeekBar eraserSizeSeekBar;
    public SeekBar blurSeekBar;
    public EraserView eraserView;
    public SeekBar rotationSeekBar;
    public StickerView selectedSticker;
    public FrameLayout mainFrame;
    public SeekBar paddingSeekBar;
    public StickerView activeSticker;
    public SeekBar strokeSeekBar;
    public RelativeLayout stylePanel;
    public View dividerBottom;
    public LinearLayout fontPanel;
    public View contentView;
    public RelativeLayout overlayLayout;
    public View overlayView;
    public View hideView;
    public SeekBar hardnessSeekBar;
    public SeekBar alphaSeekBar;
    public Animation fadeInAnim;
    public SeekBar flipSeekBar;
    public TextView titleText;
    public Animation fadeOutAnim;
    public SeekBar blurCascadeSeekBar;
    public ImageView previewImage;
    public Animation slideInAnim;
    public SeekBar radiusSeekBar;
    public CollageCell activeCell;
    public Animation slideOutAnim;
    public SeekBar sizeSeekBar;
    public boolean isRefreshed;
    public EditorConfig editorConfig;
    public StickerHelper stickerHelper;
    public Button[] tabButtons;
    public FrameLayout stickerContainer;
    public int canvasWidth;
    public int canvasHeight;
    public Bitmap[] bitmapArray;
    public StickerManager textStickerManager;
    public RecyclerView backgroundRecycler;
    public float touchX;
    public CollageBackgroundAdapter backgroundAdapter;
    public float touchY;
    public String[] colorNames;
    public ViewFlipper viewFlipper;
    public ArrayList<CollageItem> collageItems;
    public CollageAdapter collageAdapter;
    public int selectedColor;
    public RecyclerView collageRecycler;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout bottomLayout;
    public LinearLayout backgroundLayout;
    public int selectedIndex;
    public SeekBarPanel seekBarPanel;
    public int borderWidth;
    public int rotation;
    // A value of -1 means nothing is selected yet.
    public int selectedPosition = -1;
    public ArrayList<CollageCell> cells = new ArrayList<>();
    public boolean hasChanges = false;
    public Paint paint = new Paint();
    public int maxCount = 11;
    // These three fields all hold the activity itself, so anything keeping them is tied to the
    // activity's lifetime rather than the application's.
    public Activity activity = this;
    public FragmentActivity fragmentActivity = this;
    public boolean isDragging = false;
    public int templateCount = 14;
    public Bitmap sourceBitmap = null;
    public Bitmap cachedBitmap = null;
    public Context appContext = this;

    public CollageMenuFragment.OverlayFragmentListener fragmentCallback = new CollageMenuFragment.OverlayFragmentListener() {
        @Override
        public void onCancel() {
            // commitAllowingStateLoss lets the removal run even after the activity state is saved,
            // at the cost that it may not be restored; activeFragment must be set before this is
            // called.
            getSupportFragmentManager().beginTransaction().remove(activeFragment).commitAllowingStateLoss();
        }

        @Override
        public void onApply(int x, int y, int z, int w) {
            collageView.replaceBitmap(x, y, z, w);
            // The fragment's callback is cleared before the fragment is removed, so it no longer
            // calls back into this activity.
            activeFragment.setCallback(null);
            getSupportFragmentManager().beginTransaction().remove(activeFragment).commitAllowingStateLoss();
        }
    };
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();
    public boolean isLocked = false;
    public boolean hasEdited = false;
    public Matrix baseMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeListener();
    // All three scales start at 1.0, the identity scale.
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float scale = 1.0F;
    public boolean isStickerMode = false;
    public int stickerContainerId = R.id.sticker_grid_fragment_container;
    public boolean isTextMode = false;
    public int textContainerId = R.id.collage_text_view_fragment_container;
    public int lastSelectedIndex = -1;
    public long lastClickTime = 0L;

    public EraserView.UndoRedoListener undoRedoListener = new EraserView.UndoRedoListener() {
        @Override
        public void onRedoEnabled() {
            // Each of these callbacks looks the button up by id, so the current layout must
            // contain both the eraser undo and redo buttons.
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

    public StickerView.StickerViewListener stickerListener = new StickerView.StickerViewListener() {
        @Override
        public void onStickerEdit(StickerView sticker) {
            CollageArtActivity.this.showTab(10);
            // Setting 0 makes a view VISIBLE and 8 makes it GONE. After this method, the tool
            // frame and the color panel are the only panels of this group that stay shown, and the
            // tool frame is raised above its siblings.
            CollageArtActivity.setRotation(CollageArtActivity.this, -1);
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, sticker);
            CollageArtActivity.getToolFrame(CollageArtActivity.this).setVisibility(0);
            CollageArtActivity.getColorPanel(CollageArtActivity.this).setVisibility(0);
            CollageArtActivity.getEraserPanel(CollageArtActivity.this).setVisibility(8);
            CollageArtActivity.getEraserLayout(CollageArtActivity.this).setVisibility(8);
            CollageArtActivity.getToolFrame(CollageArtActivity.this).bringToFront();
            CollageArtActivity.getTextPanel(CollageArtActivity.this).setVisibility(8);
            CollageArtActivity.getFontPanel(CollageArtActivity.this).setVisibility(8);
            CollageArtActivity.getStylePanel(CollageArtActivity.this).setVisibility(8);
        }

        @Override
        public void onStickerDeselected(StickerView sticker) {
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, null);
            CollageArtActivity.getToolFrame(CollageArtActivity.this).setVisibility(8);
        }

        // Adds a copy of the sticker, shifted to the right of the original.
        @Override
        public void onStickerDuplicate(Bitmap bitmap, Matrix matrix) {
            CollageArtActivity.setActiveSticker(CollageArtActivity.this,
                    new StickerView(CollageArtActivity.this.activity, bitmap, null,
                            CollageArtActivity.getStickerBitmap(CollageArtActivity.this),
                            CollageArtActivity.getBackgroundBitmap(CollageArtActivity.this), "", ""));
            // Both listeners are attached before the view is added to the container, so the copy
            // already responds to selection and edit events when it first appears.
            CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                    .setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(CollageArtActivity.this.stickerContainer));
            CollageArtActivity.getActiveSticker(CollageArtActivity.this)
                    .setStickerViewEditModeListener(CollageArtActivity.getStickerListener(CollageArtActivity.this));
            // The 100-pixel x offset is applied to the matrix passed in before the new sticker
            // receives it. For example, a sticker at x = 40 gets its copy at x = 140.
            matrix.postTranslate(100.0F, 0.0F);
            CollageArtActivity.getActiveSticker(CollageArtActivity.this).setMatix(matrix);
            CollageArtActivity.this.selectOverlayView(CollageArtActivity.getActiveSticker(CollageArtActivity.this));
            CollageArtActivity.this.stickerContainer.addView(CollageArtActivity.getActiveSticker(CollageArtActivity.this));
            CollageArtActivity.setSelectedSticker(CollageArtActivity.this, CollageArtActivity.getActiveSticker(CollageArtActivity.this));
        }
    };
    public int tapCount = 0;

    public View.OnTouchListener canvasTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // The action codes are ACTION_DOWN (0), ACTION_MOVE (2) and ACTION_UP (1). The refresh
            // on ACTION_DOWN runs before touchStart, and activeCell must be non-null for every
            // touch.
            if (event.getAction() == 0) {
                if (CollageArtActivity.getNextIndex(CollageArtActivity.this) > 0) {
                    CollageArtActivity.invokeRefreshStickers(CollageArtActivity.this);
                } else {
                    CollageArtActivity.invokeRefreshBottom(CollageArtActivity.this);
                }
                CollageArtActivity.this.activeCell.touchStart(x, y);
            }
            if (event.getAction() == 2) {
                CollageArtActivity.this.activeCell.touchMove(x, y);
            }
            if (event.getAction() == 1) {
                CollageArtActivity.this.activeCell.touchEnd(x, y);
            }
            // Returning true consumes ACTION_DOWN, which is what keeps the move and up events of
            // the same gesture coming to this listener.
            return true;
        }
    };
}
