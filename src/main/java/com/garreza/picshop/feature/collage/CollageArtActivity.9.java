package com.garreza.picshop.feature.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import bitmaps.BitmapUtils;
import canvas.CanvasLayer;
import com.garreza.picshop.widgets.colorpicker.ColorListPicker;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import sticker.EditorCallback;
import sticker.StickerView;
import grid.CellData;
import grid.CollageCell;
import grid.CollageGroup;
import helpers.ImagePickerHelper;
import dialog.LoadingDialog;
import layouts.CollageLayoutBuilder;
import menu.CollageMenuFragment;
import panels.SeekBarPanel;
import zoom.ZoomState;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the collage state. bitmapArray and parameters are parallel arrays indexed by
 * piece, and swapCells keeps the two in the same order.
 */
@SuppressLint("NewApi")
public class CollageArtActivity extends FragmentActivity
        implements EditorCallback, View.OnClickListener {
    /**
     * Static, so the flag is shared by every instance. It is passed to every cell refresh, fit,
     * scale and shape call in CollageView.
     */
    public static boolean skipRefresh = false;
    public Bitmap sourceBitmap;
    public ViewGroup selectionPanel;
    public Bitmap cachedBitmap;
    public CollageMenuFragment activeFragment;
    public Button deleteButton;
    public Button moveButton;
    public int canvasHeight;
    public Button applyButton;
    public Button doneButton;
    public FrameLayout bottomContainer;
    public ColorListPicker colorPicker;
    public FrameLayout frameContainer;
    public LinearLayout bottomBar;
    public CanvasLayer bottomMenu;
    public RelativeLayout overlayLayout;
    public SeekBar opacitySeekBar2;
    public RelativeLayout eraserPanel;
    public Button centerButton;
    public Parameter[] parameters;
    public ImagePickerHelper blurSource;
    public Button[] toolButtons;
    public RecyclerView toolRecycler;
    public SeekBar cornerSeekBar;
    public SeekBar opacitySeekBar;
    public FrameLayout stickerContainer;
    public StickerView activeSticker;
    public SeekBar borderSeekBar;
    public View overlayView;
    public View dividerBottom;
    public View contentView;
    public View hideView;
    public SeekBar spacingSeekBar;
    public SeekBar rotationSeekBar;
    public Animation fadeIn;
    public TextView titleText;
    public Animation fadeOut;
    public ImageView previewImage;
    public Animation slideInAnim;
    public SeekBar alphaSeekBar;
    public CollageCellView activeSticker2;
    public Animation slideOutAnim;
    public LoadingDialog collageData;
    public Button[] bottomButtons;
    public FrameLayout stickerContainer2;
    public Bitmap[] bitmapArray;
    public StickerManager textStickerManager;
    public float bottomOffset;
    public ViewFlipper viewFlipper;
    public CollageAdapter collageAdapter;
    public int canvasWidth;
    public RecyclerView colorRecycler;
    public CollageView collageView;
    public AlertDialog alertDialog;
    public LinearLayout toolbarLayout;
    public int currentMode;
    public SeekBarPanel adjustPanel;
    public int currentPage;
    public int currentEffect;
    public int pendingIndex = -1;
    public ArrayList<CollageCellView> stickerViews = new ArrayList<>();
    public boolean hasChanges = false;
    public Paint paint = new Paint();
    public int menuMode = 11;
    public Activity activity = this;
    public FragmentActivity fragmentActivity = this;
    public boolean applyBlurOnStart = false;
    public int defaultCount = 14;
    public Bitmap backgroundBitmap = null;
    public Bitmap overlayBitmap = null;
    public Context appContext = this;
    public DialogInterface.OnClickListener dialogClickListener = new ConfirmExitListener();
    public boolean isExporting = false;
    public boolean filterWarningShown = false;
    public Matrix baseMatrix = new Matrix();
    public SeekBar.OnSeekBarChangeListener onSeekBarChanged = new SeekBarChangeListener();
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    public boolean hasTouchedImage = false;
    public int stickerContainerId = beauty.picshop.sweet.face.camera.R.id.sticker_grid_fragment_container;
    public int textContainerId = beauty.picshop.sweet.face.camera.R.id.collage_text_view_fragment_container;
    public int selectedIndex = -1;
    public long lastTapTime = 0L;

    /**
     * Inner view, so it reads and writes the activity's fields directly. activeCell is the current
     * template index and activeIndex2 is the selected piece, with -1 meaning none.
     */
    public class CollageView extends View {
        public Bitmap maskBitmap;
        public RectF borderRect2;
        public int animIndex;
        public float lastX;
        public float lastY;
        public float lastDistance;
        public int offsetX;
        public int offsetY;
        public boolean isCropped;
        public Bitmap frameBitmap;
        public BitmapUtils effectRenderer;
        public int cornerCount = 5;
        public float borderRatio = 0.1f;
        public RectF boundsRect = new RectF();
        public int midIndex;
        public int animFrames;
        public int animStep;
        public int columns;
        public int dragIndex;
        public Runnable longPressRunnable;
        public int mode;
        public RectF dragRect;
        public Rect clipRect;
        public Paint borderPaint;
        public RectF viewRect;
        public int segmentCount;
        public float cellWidth;
        public float cellHeight;
        public RectF[] cellRects;
        public float cornerRadius;
        public int activeCell;
        public RectF pieceRect;
        public float cropOffset;
        public int activePointerId;
        public Matrix clipMatrix;
        public boolean isAnimating;
        public boolean isLocked;
        public RectF frameRect;
        public Paint gridPaint;
        public ArrayList<CellData> cellDataLists;
        public int activePointer;
        public float activeScaleRef;
        public Matrix matrixRef;
        public float[] matrixValues;
        public int savedProgress;
        public boolean isSwapping;
        public float currentScale;
        public Paint backgroundPaint;
        public Paint backgroundPaint2;
        public Paint borderDrawPaint;
        public Paint frameStrokePaint;
        public float cornerInset;
        public Rect bounds2;
        public RectF borderRect;
        public CanvasLayer.Callback dragListener;
        public int activeIndex2;
        public List<CollageGroup> layouts;
        public Matrix animMatrix;
        public float pieceAlpha;
        public ArrayList<Float> scaleFactors;
        public float scaleRef;
        public long lastFrameTime;
        public float[] defaultCoords;
        public float[] endPoints;
        public int collageMode;
        public float widthRatio;
        public float heightRatio;
        public PointF focusPoint;
        public int savedIndex;
        public float savedValue;
        public int canvasRight;
        public int canvasBottom;
        public Paint borderPaint2;
        public RectF swapRect;
        public RectF outlineRect;
        public RectF bottomLeftRect;
        public RectF bottomRect;
        public GestureDetectorCompat gestureDetector;
        public ScaleGestureDetector scaleDetector;
        public Bitmap moveIcon;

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
                // Consumes the confirmation, because selection already happened in onSingleTapUp.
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

        /**
         * bitmapArray must be set before this constructor runs, because rebuildLayout reads its
         * length.
         */
        @SuppressLint("NewApi")
        public CollageView(Context context, int width, int height) {
            super(context);
            // This runs before dragIndex is assigned, so dragIndex is still 0 and midIndex becomes
            // 1. Moving this line below the next assignments would give 31 / 2 + 1 = 16.
            midIndex = dragIndex / 2 + 1;
            animFrames = 0;
            animStep = 0;
            columns = 50;
            dragIndex = 31;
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

            // Each constructed view registers a new CanvasLayer built around its own dragListener.
            CollageArtActivity.setBrushHelper(CollageArtActivity.this, new CanvasLayer(dragListener));

            // Runs before the layout is built, so offsetX and offsetY are in place when the shapes
            // are applied.
            computeOffsets();
            frameStrokePaint = new Paint(1);
            frameStrokePaint.setColor(Color.WHITE);

            rebuildLayout(bitmapArray.length, width, height);

            backgroundPaint2.setColor(ContextCompat.getColor(CollageArtActivity.this,
                    beauty.picshop.sweet.face.camera.R.color.main_background));
            // The flag is cleared only when the picker holds a live bitmap. Otherwise it stays
            // true and is tried again the next time a view is built.
            if (applyBlurOnStart) {
                ImagePickerHelper photoController = blurSource;
                if (photoController != null) {
                    Bitmap pickedBitmap = photoController.bitmap;
                    if (pickedBitmap != null && !pickedBitmap.isRecycled()) {
                        applyBlur(CollageArtActivity.getPenRadius(CollageArtActivity.this), false);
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
            view.updateCell(first, second, third);
        }

        public static void dispatchTap(CollageView view, float x, float y, boolean singleTap) {
            view.dispatchTouch(x, y, singleTap);
        }

        public static int applyAdjustment(CollageView view, int fitMode) {
            return view.adjustPiece(fitMode);
        }

        public static Uri exportImageUri(CollageView view, int width, int height) {
            return view.createImageUri(width, height);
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

        /**
         * The matrix is reset, so any earlier transform in it is discarded. pieceAlpha keeps the
         * computed scale.
         */
        public final void transformPiece(int layoutIndex, Matrix matrix, int sizeValue, boolean isDefault) {
            animIndex = sizeValue;
            matrix.reset();
            float scale = computeScale(layoutIndex, sizeValue, isDefault);
            pieceAlpha = scale;
            int size = CollageArtActivity.this.canvasWidth;
            // The pivot is the centre of the collage area. With offsetX 20, canvasWidth 1000 and
            // widthRatio 1, the pivot x is (20+20+1000)/2 = 520.
            matrix.postScale(scale, scale, (offsetX + offsetX + size * widthRatio) / 2.0f,
                    (offsetY + offsetY + size * heightRatio) / 2.0f);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }

        /**
         * Only the cells of the active template get the new effect. selectTemplate calls this
         * again, so a template picks up the radius when it becomes active.
         */
        public final void setCornerRadius(float radius) {
            cornerRadius = radius;
            CornerPathEffect cornerPathEffect = new CornerPathEffect(radius);
            for (CollageCell cell : layouts.get(activeCell).cells) {
                cell.setCornerEffect(cornerPathEffect);
            }
            postInvalidate();
        }

        /**
         * Does nothing when no piece is selected. Template 0 is taken as the reference for the
         * piece's current bitmap.
         */
        public void replaceBitmap(int left, int top, int right, int bottom) {
            int index = activeIndex2;
            if (index >= 0) {
                Bitmap bitmap = bitmapArray[index];
                boolean replaced = bitmap != layouts.get(0).cells[activeIndex2].getBitmap();
                boolean cropped = false;
                // When bitmapArray holds a different bitmap than the cell, it is cropped in first.
                // The cell's resulting bitmap is then re-read for the second pass.
                if (replaced) {
                    cropBitmap(left, top, right, bottom, bitmap, false, false);
                    bitmap = layouts.get(0).cells[activeIndex2].getBitmap();
                    cropped = true;
                }
                cropBitmap(left, top, right, bottom, bitmap, cropped, true);
                if (replaced) {
                    Parameter[] parameterArr = parameters;
                    if (parameterArr != null && parameterArr[activeIndex2] != null) {
                        // A replaced source gets a fresh id from the shared counter. This check
                        // skips a missing parameters array or entry.
                        parameterArr[activeIndex2].setId(Parameter.idCounter.getAndIncrement());
                    }
                }
                invalidate();
            }
        }

        /**
         * Out-of-range indexes wrap. size or more goes to 0, and any negative goes to the last
         * template, so -1 steps back from 0 to the end.
         */
        public void selectTemplate(int index) {
            activeCell = index;
            if (index >= layouts.size()) {
                activeCell = 0;
            }
            if (activeCell < 0) {
                activeCell = layouts.size() - 1;
            }

            // This must follow the activeCell update, because setCornerRadius only touches the
            // active template.
            setCornerRadius(cornerRadius);
            updatePieceScale(activeCell, currentScale, false);
            int sizeValue = animIndex;
            transformPiece(activeCell, animMatrix, sizeValue,
                    sizeValue == getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value));
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }

        public final void resetFirstCell() {
            layouts.get(activeCell).cells[0].setFitMode(0, skipRefresh);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
        }

        /**
         * Refreshes cells in every template, not only the active one.
         */
        public final void refreshCells() {
            for (int i = 0; i < layouts.size(); i++) {
                for (CollageCell cell : layouts.get(i).cells) {
                    cell.refresh(skipRefresh);
                }
            }
        }

        /**
         * scaleFactors must already hold an entry for index. resizeLayout adds that entry before
         * calling here.
         */
        public final void updatePieceScale(int index, float scale, boolean updateEffects) {
            currentScale = scale;
            for (int i = 0; i < layouts.get(index).cells.length; i++) {
                CollageCell cell = layouts.get(index).cells[i];
                // Worked example: a template minimum scale of 0.8 and a scale of 250 give 0.8 /
                // 500 * 250 = 0.4.
                float factor = scaleFactors.get(index).floatValue() / 500.0f * scale;
                cell.setScale(factor, canvasRight, canvasRight);
                // Shadow and border updates are skipped while exporting.
                if (!isExporting) {
                    layouts.get(index).cells[i].updateShadow(updateEffects, skipRefresh);
                    layouts.get(index).cells[i].updateBorder(updateEffects, skipRefresh);
                }
            }
            postInvalidate();
        }

        public void setFillBitmap(int index, Bitmap bitmap) {
            if (frameStrokePaint == null) {
                frameStrokePaint = new Paint(1);
                frameStrokePaint.setColor(Color.WHITE);
            }
            // An index of -1 clears the pattern back to plain white. A null or recycled bitmap is
            // ignored, and the previous fill stays.
            if (index == -1) {
                frameStrokePaint.setShader(null);
                frameStrokePaint.setColor(Color.WHITE);
            } else {
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                fillBitmap = bitmap;
                // The bitmap is tiled in both directions, not stretched.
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

        /**
         * Returns -1 when no piece is selected. Otherwise it returns the cell's own setFitMode
         * result.
         */
        public final int adjustPiece(int fitMode) {
            if (activeIndex2 < 0) {
                return -1;
            }
            int result = layouts.get(activeCell).cells[activeIndex2].setFitMode(fitMode, skipRefresh);
            invalidate();
            CollageArtActivity activity = CollageArtActivity.this;
            activity.applyMatrixToDecorations(activity.getCurrentMatrix());
            return result;
        }

        /**
         * Mode 1 saves the zoom factor, template index and seekbar progress, and mode 0 restores
         * them. Mode 0 restores the progress only when the bar is at 0. Modes other than 0, 1 and
         * 2 only redraw.
         */
        public void applyCollageMode() {
            int selectedMode = collageMode;
            if (selectedMode == 0) {
                ZoomState.factor = savedValue;
                CollageArtActivity activity = CollageArtActivity.this;
                activity.scaleX = 1.0f;
                activity.scaleY = 1.0f;
                resizeLayout(activity.canvasWidth, activity.canvasHeight);
                selectTemplate(savedIndex);
                if (CollageArtActivity.this.opacitySeekBar.getProgress() == 0) {
                    transformPiece(0, animMatrix, savedProgress, true);
                    CollageArtActivity.this.opacitySeekBar.setProgress(savedProgress);
                }
            } else if (selectedMode == 1) {
                CollageArtActivity activity = CollageArtActivity.this;
                // The aspect ratio comes from the first bitmap. A 1200x800 bitmap gives scaleX 1.5
                // against scaleY 1.
                activity.scaleX = (float) activity.bitmapArray[0].getWidth() / activity.bitmapArray[0].getHeight();
                activity.scaleY = 1.0f;
                savedValue = ZoomState.factor;
                savedIndex = activeCell;
                resizeLayout(activity.canvasWidth, activity.canvasHeight);
                savedProgress = activity.opacitySeekBar.getProgress();
                transformPiece(0, animMatrix,
                        getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value), true);
                activity.opacitySeekBar.setProgress(0);
            } else if (selectedMode == 2) {
                // Mode 2 zeroes the zoom, applies the blur, returns to a square ratio and always
                // selects template 0.
                ZoomState.factor = 0.0f;
                applyBlur(CollageArtActivity.getPenRadius(CollageArtActivity.this), false);
                CollageArtActivity activity = CollageArtActivity.this;
                activity.scaleX = 1.0f;
                activity.scaleY = 1.0f;
                resizeLayout(activity.canvasWidth, activity.canvasHeight);
                transformPiece(0, animMatrix,
                        getResources().getInteger(beauty.picshop.sweet.face.camera.R.integer.default_ssize_value), true);
                activity.opacitySeekBar.setProgress(0);
                selectTemplate(0);
            }
            invalidate();
        }

        /**
         * cellArr must not be empty, because element 0 seeds the minimum.
         */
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
            // The transform is copied, so later changes to animMatrix do not affect the pending
            // run.
            drawMatrix = new Matrix(animMatrix);
            animStep = 0;
            // Removing the pending callback first means repeated calls within 150 ms restart the
            // delay instead of queuing several runs.
            removeCallbacks(longPressRunnable);
            postDelayed(longPressRunnable, 150L);
        }

        public final void swapCells(int first, int second) {
            // Both bitmaps are read before the loop. Once the first cell is overwritten, its old
            // bitmap can no longer be read from it.
            Bitmap firstBitmap = layouts.get(0).cells[first].getBitmap();
            Bitmap secondBitmap = layouts.get(0).cells[second].getBitmap();
            // The swap is done in every template, so switching templates keeps the new order.
            for (int i = 0; i < layouts.size(); i++) {
                layouts.get(i).cells[first].setBitmap(secondBitmap, false, skipRefresh);
                layouts.get(i).cells[first].setFitMode(1, skipRefresh);
                layouts.get(i).cells[second].setBitmap(firstBitmap, false, skipRefresh);
                layouts.get(i).cells[second].setFitMode(1, skipRefresh);
            }
            CollageArtActivity activity = CollageArtActivity.this;
            // bitmapArray and parameters are swapped with the cells so indexes stay aligned.
            // parameters must be non-null here. When first equals second, nothing changes.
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

        /**
         * Setting activeIndex2 to -1 makes adjustPiece and replaceBitmap do nothing until a new
         * piece is picked.
         */
        public void clearSelection() {
            CollageArtActivity.this.selectionPanel.setVisibility(View.INVISIBLE);
            activeIndex2 = -1;
            postInvalidate();
        }

        public final void resizeLayout(int size, int height) {
            // The cell count comes from template 0. All templates are assumed to have the same
            // number of cells.
            int cellCount = layouts.get(0).cells.length;
            PointF ratio = getAspectPoint();
            computeOffsets();
            CollageArtActivity activity = CollageArtActivity.this;
            float scale = size;
            // The builder size is the aspect ratio times size. A ratio of (1, 0.75) with size 1080
            // gives 1080x810.
            CollageLayoutBuilder builder = CollageLayoutBuilder.create(activity, cellCount, (int) (ratio.x * scale),
                    (int) (ratio.y * scale), activity.isExporting);
            // scaleFactors is rebuilt in template order. Each entry is added before
            // updatePieceScale reads it for the same index.
            scaleFactors.clear();
            for (int i = 0; i < layouts.size(); i++) {
                if (cellCount == 1) {
                    layouts.get(i).cells[0]
                            .applyShape(builder.templates.get(i).shapes.get(0), null, offsetX, offsetY, isExporting, 0,
                                    (int) (ratio.x * scale), (int) (ratio.y * scale), skipRefresh);
                } else {
                    for (int j = 0; j < cellCount; j++) {
                        layouts.get(i).cells[j]
                                .applyShape(builder.templates.get(i).shapes.get(j), null, offsetX, offsetY, isExporting, j,
                                        (int) (ratio.x * scale), (int) (ratio.y * scale), skipRefresh);
                    }
                }
                scaleFactors.add(Float.valueOf(getMinScale(layouts.get(i).cells)));
                updatePieceScale(i, currentScale, false);
                // After new shapes are applied, pieces are reset to fit mode 1, except while
                // exporting.
                if (!isExporting) {
                    for (CollageCell cell : layouts.get(i).cells) {
                        cell.setFitMode(1, skipRefresh);
                    }
                }
            }
            setCornerRadius(cornerRadius);
            Bitmap frame = frameBitmap;
            if (frame != null) {
                // The clip rect is recomputed for the frame's own size, using the new aspect
                // ratio.
                fitRectTo(frame.getWidth(), frameBitmap.getHeight());
            }
            if (!isExporting) {
                buildSelectors((int) (ratio.x * scale), (int) (scale * ratio.y));
            }
            // In mode 2 the first cell is reset to fit mode 0, and that reset redraws and updates
            // the decorations itself.
            if (collageMode == 2) {
                resetFirstCell();
            } else {
                postInvalidate();
                CollageArtActivity current = CollageArtActivity.this;
                current.applyMatrixToDecorations(current.getCurrentMatrix());
            }
        }
    }
}
