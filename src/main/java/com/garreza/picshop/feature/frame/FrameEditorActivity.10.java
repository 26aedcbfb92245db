/*
 * Hosts an image editing screen whose inner CanvasView places the current source bitmap on screen
 * and lets the user crop, blur, rotate, flip, drag and pinch it inside a frame mask. The activity
 * fields (sourceBitmap, blurBitmap, maskBitmap, blendBitmap, maskMatrix, imageMatrix,
 * boundsMatrix, viewWidth, viewHeight, frameId) are shared state that CanvasView reads and
 * rewrites. layoutImage derives the three matrices from the view size and the bitmap sizes, and
 * the shown bitmap-replacing methods end in setScaleMatrix(0) so that layout runs again. Touches
 * pass through a scale detector and a gesture detector, then through a down/move/up tracker that
 * pans maskMatrix. Each layout and handled touch ends by passing getTransformMatrix() to
 * updateDecorateMatrices, and HierarchyChangeListener does the same for each DecorateView when a
 * touch on it ends.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import blur.BlurHelper;
import blur.BlurParams;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.DecorateView;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import editor.EditorCallback;
import editor.EditorController;
import editor.EditorItem;
import effect.EffectController;
import effect.EffectPanel;
import java.util.List;
import layer.CanvasLayer;
import layout.LayoutHelper;
import menu.MenuController;
import popup.PopupPanel;
import tools.ToolsController;

/**
 * Screen where all editing of an image can be done.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements EditorCallback {
    public EditorController editorController;
    public FrameLayout frameContainer;
    public FrameLayout frameContainer2;
    public StickerManager textStickerView;
    /**
     * Subtracted from viewHeight in updateBounds2 to give the height that fitMatrixToView fits the
     * mask into.
     */
    public float toolbarHeight;
    public MenuController menuController;
    public EffectPanel effectPanel;
    public EffectController effectController;
    public View overlayView;
    public int selectedIndex;
    public PopupPanel bottomBar;
    public PopupPanel secondaryBar;
    public List<EditorItem> editorItems;
    public WaterMarkView waterMarkView;
    public ToolsController toolsController;
    public boolean hideFrame;
    public LayoutHelper layoutHelper;
    public float scaleFactor;
    public int bitmapIndex;
    public LinearLayout bottomToolbar;
    public int mode;
    public TextView brushLabel;
    public FrameAdapter frameAdapter;
    public TextView hardnessCountText;
    /**
     * When set, its size drives maskScale and imageBounds in layoutImage; setScaleMatrix(1) reads
     * its width and height, so that operation needs it non-null.
     */
    public Bitmap maskBitmap;
    public CircleSizePaint circleSizePaint;
    /**
     * When non-null, layoutImage takes baseScale, imageX and imageY from this bitmap's size
     * instead of from sourceBitmap.
     */
    public Bitmap blendBitmap;
    public RecyclerView filterList;
    public ImageButton redoButton;
    /**
     * The bitmap being edited; cropBitmap and the set*Bitmap methods replace it, and rotate and
     * flip pivots use its centre.
     */
    public Bitmap sourceBitmap;
    public FrameLayout watermarkViewContainer;
    public LinearLayout backgroundPanel;
    public LinearLayout headerLayout;
    public LinearLayout toolPanel;
    /**
     * Holds the result of setBlurBitmap, is the same object as sourceBitmap right after a crop,
     * and is cleared by setBlurEraserBitmap.
     */
    public Bitmap blurBitmap;
    public ImageButton undoButton;
    public RelativeLayout rootLayout;
    /**
     * Maps source pixels to screen pixels; layoutImage rebuilds it, and drags, pinches,
     * fitMatrixToView and the rotate/flip operations change it afterwards.
     */
    public Matrix maskMatrix;
    public Bundle savedState;
    /**
     * Set by layoutImage to scale by baseScale and then translate by (imageX, imageY).
     */
    public Matrix imageMatrix;
    public LinearLayoutManager layoutManager;
    /**
     * Built from the same scale and translation as imageMatrix; layoutImage uses it to map the
     * mask rectangle into screen space for imageBounds.
     */
    public Matrix boundsMatrix;
    public LinearLayoutManager secondaryLayoutManager;
    public RecyclerView menuList;
    public CanvasView canvasView;
    public Animation slideInAnimation;
    public boolean panelOpen;
    public Animation slideOutAnimation;
    public View bottomPanelView;
    public String tag = "Editor";
    public int defaultTabIndex = 4;
    public int blurTabIndex = 5;
    public int defaultSpacing = 3;
    public FragmentActivity activity = this;
    public Context mContext = this;
    public int spanCount = 2;
    public Matrix tempMatrix = new Matrix();
    /**
     * Both sizes start at 0, and layoutImage divides by bitmap sizes and multiplies by these, so
     * layout before they are set yields a zero scale.
     */
    public int viewHeight = 0;
    public int viewWidth = 0;
    /**
     * -1 means no frame: layoutImage then fits maskMatrix to the source bitmap alone, onTouchEvent
     * returns false before its tracker, and onScroll pans the mask.
     */
    public int frameId = -1;
    public int pipContainerId = beauty.picshop.sweet.face.camera.R.id.pip_text_view_fragment_container;
    public boolean firstLayout = true;

    /**
     * Draws the editing canvas and turns touches into changes of the activity's maskMatrix; bitmap
     * swaps, crops and transforms all go through setScaleMatrix so that matrices and decorate
     * views stay in step.
     */
    public class CanvasView extends View {
        public float contentHeight;
        public float fitScale;
        public float offsetY;
        public float offsetX;
        /**
         * Last X of the tracked pointer, used with fitScale2 as the last Y to turn each
         * ACTION_MOVE into a translation delta.
         */
        public float lastTouchX;
        public float fitScale2;
        public float imageX;
        public float imageY;
        public float availableHeight;
        public float maskWidth;
        /**
         * Screen pixels per image pixel for the laid-out image, written by layoutImage and reused
         * as fitScale when a frame is set.
         */
        public float baseScale;
        public int maxSize = 1280;
        public RectF bounds = new RectF();
        public RectF clipBounds = new RectF();
        /**
         * Pointer id being tracked for drags; -1 once the gesture ends or is cancelled.
         */
        public int activeIndex = -1;
        /**
         * Screen rectangle of the mask, set only in layoutImage's frame branch; an ACTION_DOWN
         * inside it enables dragging.
         */
        public RectF imageBounds = new RectF();
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public RectF drawRect = new RectF();
        /**
         * True blocks ACTION_MOVE drags; it starts true and each ACTION_DOWN resets it from the
         * hit test against imageBounds.
         */
        public boolean fitToView = true;
        public Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public boolean isScrolling = false;
        /**
         * Bitmap-space rectangle (0, 0, width, height) of the bitmap after a crop.
         */
        public RectF bitmapBounds = new RectF();
        public float currentAngle = 0.0f;
        public float bottomPadding = 4.0f;
        /**
         * Radius of the last blur; setBlurBitmap skips work when asked for the same value, so a
         * first call with 0 does nothing.
         */
        public int blurRadius = 0;
        /**
         * Running rotation in degrees: +90 per setScaleMatrix(2), -90 per setScaleMatrix(3),
         * zeroed by layoutImage.
         */
        public int activePointer = 0;
        /**
         * With dragY, the midpoint of two fingers, recorded by onTouchEvent in sticker drawing
         * mode and used as the pinch pivot by ScaleListener.
         */
        public float dragX = 0.0f;
        public float dragY = 0.0f;
        /**
         * Snapshot of maskMatrix taken by saveMatrix.
         */
        public Matrix initialMatrix = new Matrix();
        /**
         * Vertical guide through the image centre; built with horizontalGuide by buildGuidePaths
         * in bitmap coordinates.
         */
        public Path cropPath = new Path();
        public Path horizontalGuide = new Path();
        /**
         * Width the image is fitted to in layoutImage; set there to viewWidth.
         */
        public float fitOffset;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        /**
         * Receives every touch not consumed by the sticker drawing branch of onTouchEvent.
         */
        public CanvasLayer flipAnimator;

        /**
         * Constructor
         * @param context - current context
         * @param attrs - passed attributes
         */
        public CanvasView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Both detectors are fed every event by onTouchEvent; ScaleListener zooms maskMatrix
            // and DragListener pans it.
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new DragListener());
        }


        /**
         * Crops the source bitmap to the given bitmap-pixel rectangle, hands the result to the
         * effect controller and re-lays out the view. Right and bottom are in bitmap pixels, not
         * screen pixels.
         */
        public void cropBitmap(int left, int top, int right, int bottom) {
            Bitmap bitmap = FrameEditorActivity.this.sourceBitmap;

            float maxWidth = this.imageWidth;
            // Right and bottom are clamped to the current image size: on a 1000x800 image, (100,
            // 50, 1200, 900) becomes a 900x750 crop starting at (100, 50).
            int adjustedRight = right > maxWidth ? (int) maxWidth : right;

            float maxHeight = this.imageHeight;
            int adjustedBottom = bottom > maxHeight ? (int) maxHeight : bottom;


            int outputWidth = adjustedRight - left;
            int outputHeight = adjustedBottom - top;


            // An empty or inverted rectangle, such as right not greater than left, leaves every
            // bitmap and matrix unchanged.
            if (outputWidth > 0 && outputHeight > 0) {

                FrameEditorActivity.this.sourceBitmap = Bitmap.createBitmap(
                        bitmap, left, top, outputWidth, outputHeight
                );

                // The blurred copy is dropped by pointing it at the new bitmap, so a later
                // setBlurBitmap with a changed radius builds a fresh blur.
                FrameEditorActivity.this.blurBitmap = FrameEditorActivity.this.sourceBitmap;

                if (getEffectController(FrameEditorActivity.this) != null) {

                    getEffectController(FrameEditorActivity.this).setBitmap(FrameEditorActivity.this.sourceBitmap);
                    // The frame parameter is pushed to the effect controller again only when a
                    // frame or border style is set; padding is reapplied in every case.
                    if (getFrameParameter(FrameEditorActivity.this).frameStyle != 0
                            || getFrameParameter(FrameEditorActivity.this).borderStyle != 0) {

                        getEffectController(FrameEditorActivity.this).updateParameter(getFrameParameter(FrameEditorActivity.this));
                    }

                    getEffectController(FrameEditorActivity.this).applyPadding(getPaddingValue(FrameEditorActivity.this),
                            getFrameParameter(FrameEditorActivity.this));

                    // Overlay opacity is reapplied and the effect refreshed only for a positive
                    // opacity value.
                    if (getOpacityValue(FrameEditorActivity.this) > 0) {
                        getEffectController(FrameEditorActivity.this)
                                .setOverlayOpacity(getEffectController(FrameEditorActivity.this).getOverlay(),
                                        getOpacityValue(FrameEditorActivity.this));
                        getEffectController(FrameEditorActivity.this).refreshEffect();
                    }
                }
                FrameEditorActivity.this.canvasView.bitmapPaint
                        .setAlpha(getImageAlpha(FrameEditorActivity.this));

                // Bitmap.createBitmap can return its input when the region covers the whole
                // bitmap, so the old bitmap is recycled only when a new object was made.
                if (bitmap != FrameEditorActivity.this.sourceBitmap) bitmap.recycle();

                this.imageHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                this.imageWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
                this.bitmapBounds.set(0f, 0f, this.imageWidth, this.imageHeight);

                // Sizes are read from the new bitmap before the bounds and guide paths are
                // rebuilt, because the guides are drawn from imageWidth and imageHeight.
                updateBounds2();
                buildGuidePaths();

                // Operation 0 passes the current rotation to the tracker and runs layoutImage so
                // the cropped bitmap is fitted and centred again.
                setScaleMatrix(0);
            }
        }

        /**
         * Computes baseScale and the image origin from the view and bitmap sizes, then rebuilds
         * maskMatrix, imageMatrix and boundsMatrix and, with a frame, imageBounds. Does nothing
         * while sourceBitmap is null.
         */
        public void layoutImage() {

            int imageWidth;

            int imageHeight;
            boolean isVerticalFit;

            if (FrameEditorActivity.this.sourceBitmap != null) {
                // Runs first because it sets maskWidth to viewWidth, which the width-fit branches
                // below use for imageX and offsetX.
                this.updateBounds2();

                // Layout starts from an unrotated image; setScaleMatrix(0) has already passed the
                // old angle to the tracker before calling this.
                this.activePointer = 0;

                this.fitOffset = FrameEditorActivity.this.viewWidth;

                float maskWidth = FrameEditorActivity.this.maskBitmap
                        == null ? FrameEditorActivity.this.sourceBitmap
                        .getWidth()
                        : FrameEditorActivity.this.maskBitmap
                        .getWidth();

                float maskHeight = FrameEditorActivity.this.maskBitmap
                        == null ? FrameEditorActivity.this.sourceBitmap
                        .getHeight()
                        : FrameEditorActivity.this.maskBitmap
                        .getHeight();


                // maskScale is the larger ratio so the source covers the mask: a 1000x500 source
                // with an 800x800 mask gives max(0.8, 1.6) = 1.6. Without a mask both ratios are
                // 1.
                float scaleX = maskWidth / FrameEditorActivity.this.sourceBitmap.getWidth();
                float scaleY = maskHeight / FrameEditorActivity.this.sourceBitmap.getHeight();
                float maskScale = Math.max(scaleX, scaleY);

                // When getHeaderHeight returns 0, the header_height dimension is used in its
                // place.
                float headerHeight = FrameEditorActivity.getHeaderHeight(FrameEditorActivity.this)
                        == 0 ? this.getResources()
                        .getDimension(beauty.picshop.sweet.face.camera.R.dimen.header_height)
                        : FrameEditorActivity.getHeaderHeight(
                        FrameEditorActivity.this);

                // Height the image may fill: for viewHeight 1920, padding 40, bottom offset 200,
                // header_height 120 and a fallback header of 120, this is 1920 - 40 - 200 - 120 -
                // 120 = 1440.
                this.contentHeight =
                        FrameEditorActivity.this.viewHeight - this.getResources().getDimension(
                                beauty.picshop.sweet.face.camera.R.dimen.frame_editor_padding_bitmap) - FrameEditorActivity
                                .getBottomOffset(FrameEditorActivity.this)
                                - this.getResources()
                                .getDimension(beauty.picshop.sweet.face.camera.R.dimen.header_height)
                                - headerHeight;

                // Calculate image scale and position
                if (FrameEditorActivity.this.blendBitmap == null) {
                    isVerticalFit = this.isHeightFit(FrameEditorActivity.this.sourceBitmap);
                    imageWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
                    imageHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                } else {
                    isVerticalFit = this.isHeightFit(FrameEditorActivity.this.blendBitmap);
                    imageWidth = FrameEditorActivity.this.blendBitmap
                            .getWidth();
                    imageHeight = FrameEditorActivity.this.blendBitmap
                            .getHeight();
                }

                // When isHeightFit is true the scale comes from the width: a 540-wide image in a
                // 1080-wide view gives baseScale 2.0, and imageX is 0 because maskWidth equals
                // viewWidth.
                if (isVerticalFit) {
                    this.baseScale = this.fitOffset / imageWidth;
                    this.imageX = (int) ((FrameEditorActivity.this.viewWidth
                            - this.maskWidth) / 2.0f);
                } else {
                    // Otherwise the scale comes from contentHeight: 1440 / 720 gives 2.0, and a
                    // 400-wide image (800 on screen) in a 1080 view gets imageX = 540 - 400 = 140.
                    this.baseScale = this.contentHeight / imageHeight;
                    this.imageX =
                            FrameEditorActivity.this.viewWidth / 2.0f
                                    - (imageWidth * this.baseScale) / 2.0f;
                }

                // Centres the scaled image vertically in the view plus the bottom offset:
                // viewHeight 1920, offset 0 and 600 * 2.0 = 1200 give imageY = 960 - 600 = 360.
                this.imageY = (FrameEditorActivity.this.viewHeight +
                        FrameEditorActivity
                                .getBottomOffset(FrameEditorActivity.this))
                        / 2.0f
                        - (imageHeight * this.baseScale) / 2.0f;

                // With no frame, maskMatrix fits the source bitmap itself with the same
                // width-or-height rule, even when a blend bitmap sized the image.
                if (FrameEditorActivity.this.frameId == -1) {
                    if (FrameEditorActivity.this.maskMatrix == null) {
                        FrameEditorActivity.this.maskMatrix = new Matrix();
                    }

                    FrameEditorActivity.this.maskMatrix.reset();
                    // Create mask matrix for background
                    if (this.isHeightFit(FrameEditorActivity.this.sourceBitmap)) {
                        this.fitScale =
                                this.fitOffset / FrameEditorActivity.this
                                        .sourceBitmap.getWidth();

                        this.offsetX =
                                (int) ((FrameEditorActivity.this.viewWidth
                                        - this.maskWidth) / 2.0f);
                    } else {

                        this.fitScale =
                                this.contentHeight / FrameEditorActivity.this
                                        .sourceBitmap.getHeight();

                        this.offsetX =
                                FrameEditorActivity.this.viewWidth / 2.0f
                                        - (FrameEditorActivity.this.sourceBitmap.getWidth()
                                        * this.fitScale)
                                        / 2.0f;
                    }

                    this.offsetY = (FrameEditorActivity.this.viewHeight +
                            FrameEditorActivity
                                    .getBottomOffset(FrameEditorActivity.this))
                            / 2.0f
                            - (FrameEditorActivity.this
                            .sourceBitmap.getHeight()
                            * this.fitScale)
                            / 2.0f;

                    // Scale is applied before translate, so offsetX and offsetY are screen pixels
                    // and are not multiplied by fitScale.
                    FrameEditorActivity.this.maskMatrix.postScale(this.fitScale
                            , this.fitScale);


                    FrameEditorActivity.this.maskMatrix.postTranslate(this.offsetX,
                            this.offsetY);
                } else {

                    // With a frame, maskMatrix first scales the source to cover the mask;
                    // baseScale and the screen translation are added further down.
                    this.fitScale = this.baseScale;
                    if (FrameEditorActivity.this.maskMatrix == null) {
                        FrameEditorActivity.this.maskMatrix = new Matrix();
                    }
                    FrameEditorActivity.this.maskMatrix.reset();
                    FrameEditorActivity.this.maskMatrix.postScale(maskScale, maskScale);

                }

                // Offsets that center the scaled image on the mask
                float centerX = -(FrameEditorActivity.this.sourceBitmap.getWidth() * maskScale - maskWidth) / 2.0f;

                // With centerX these centre the covering image on the mask: for the 1000x500
                // source and 800x800 mask, centerX = -(1600 - 800) / 2 = -400 and centerY = 0.
                float centerY = -(maskScale * FrameEditorActivity.this.sourceBitmap.getHeight() - maskHeight) / 2.0f;

                // A new Matrix is created on every layout, so any earlier reference to imageMatrix
                // keeps its old values.
                FrameEditorActivity.this.imageMatrix = new Matrix();
                FrameEditorActivity.this.imageMatrix.reset();

                FrameEditorActivity.this.imageMatrix
                        .postScale(this.baseScale, this.baseScale);

                FrameEditorActivity.this.imageMatrix
                        .postTranslate(this.imageX, this.imageY);


                // Like imageMatrix, a new object on every layout.
                FrameEditorActivity.this.boundsMatrix = new Matrix();

                FrameEditorActivity.this.boundsMatrix.reset();

                FrameEditorActivity.this.boundsMatrix
                        .postScale(this.baseScale, this.baseScale);

                // The frame branch adds baseScale after maskScale, giving maskScale * baseScale
                // from source pixels to screen.
                if (FrameEditorActivity.this.frameId
                        != -1) {
                    FrameEditorActivity.this.maskMatrix
                            .postScale(
                                    this.baseScale
                                    , this.baseScale);
                }

                FrameEditorActivity.this.boundsMatrix
                        .postTranslate(this.imageX, this.imageY);

                if (FrameEditorActivity.this.frameId
                        != -1) {
                    // The centring offsets are in mask pixels, so they are multiplied by baseScale
                    // before being added to the screen origin.
                    FrameEditorActivity.this.maskMatrix
                            .postTranslate(this.imageX + centerX * this.baseScale,
                                    this.imageY + centerY * this.baseScale);

                    // The mask rectangle mapped through boundsMatrix becomes the screen hit area
                    // that ACTION_DOWN tests.
                    this.imageBounds
                            .set(0.0f, 0.0f, FrameEditorActivity.this.maskBitmap
                                    .getWidth(), FrameEditorActivity.this.maskBitmap
                                    .getHeight());

                    FrameEditorActivity.this.boundsMatrix
                            .mapRect(this.imageBounds);
                }

                // Decorate views get the new transform after every layout.
                FrameEditorActivity.this.updateDecorateMatrices(
                        FrameEditorActivity.this
                                .getTransformMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // All drawing is delegated to drawContent.
            this.drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent v) {
            // Both detectors see every event before any early return, so pinches and scrolls still
            // reach the listeners when this method returns false.
            this.scaleDetector.onTouchEvent(v);

            this.gestureDetector.onTouchEvent(v);

            // In sticker drawing mode the event is always consumed here, and a two-finger event
            // also records the midpoint that ScaleListener pivots on.
            if (FrameEditorActivity.isStickerSelected(FrameEditorActivity.this)
                    && FrameEditorActivity.isDrawingMode(
                    FrameEditorActivity.this)) {

                if (v.getPointerCount() == 2) {
                    this.dragX =
                            (v.getX(0) + v.getX(1)) / 2.0f;

                    this.dragY =
                            (v.getY(0) + v.getY(1)) / 2.0f;
                }
                return true;
            }

            // Reached only outside sticker drawing mode, before the frame check, so it also sees
            // events when no frame is set.
            this.flipAnimator.handleTouch(v);

            int action = v.getAction();
            // Without a frame the down/move tracker is skipped, and onScroll pans the mask
            // instead.
            if (FrameEditorActivity.this.frameId
                    == -1) {
                return false;
            }

            // Masking with 255 drops the pointer-index bits, so ACTION_POINTER_UP matches
            // whichever finger is lifted.
            switch (action & 255) {
                case MotionEvent.ACTION_MOVE:
                    // A move after a down outside the mask is left unhandled and does not pan.
                    if (this.fitToView) {
                        return false;
                    }
                    int pointerIndex =
                            v.findPointerIndex(this.activeIndex);

                    float xMove = v.getX(pointerIndex);
                    float yMove = v.getY(pointerIndex);

                    // Pans by the change since the last event of the tracked pointer; lastTouchX
                    // and fitScale2 are then advanced so the next move is relative to this one.
                    FrameEditorActivity.this.maskMatrix.postTranslate(
                            xMove - this.lastTouchX,
                            yMove - this.fitScale2);

                    this.updateBounds();
                    this.lastTouchX = xMove;
                    this.fitScale2 = yMove;
                    this.invalidate();
                    break;
                // Starts tracking the first pointer; dragging is allowed only when the press lands
                // inside imageBounds, edges included.
                case (MotionEvent.ACTION_DOWN):
                    float xDown = v.getX();
                    float yDown = v.getY();

                    this.lastTouchX = xDown;
                    this.fitScale2 = yDown;
                    this.activeIndex = v.getPointerId(0);

                    if (xDown >= this.imageBounds.left
                            && xDown <= this.imageBounds.right
                            && yDown >= this.imageBounds.top
                            && yDown <= this.imageBounds.bottom) {
                        this.fitToView = false;
                    } else {
                        this.fitToView = true;
                    }
                    break;
                case (MotionEvent.ACTION_UP):
                case MotionEvent.ACTION_CANCEL:
                    // Ending or cancelling the gesture clears the tracked pointer.
                    this.activeIndex = -1;
                    this.isScrolling = false;
                    break;
                case (MotionEvent.ACTION_POINTER_UP):
                    this.currentAngle = 0.0f;
                    this.isScrolling = false;
                    // Reads which pointer index was lifted from the action's index bits.
                    int pointerIndex2 =
                            (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (v.getPointerId(pointerIndex2)
                            == this.activeIndex) {
                        // If the tracked finger lifts, tracking moves to the other of the first
                        // two pointers (index 0 lifts, index 1 takes over) and the last position
                        // resets so the mask does not jump.
                        int j = pointerIndex2 == 0 ? 1 : 0;
                        this.lastTouchX = v.getX(j);
                        this.fitScale2 = v.getY(j);
                        this.activeIndex = v.getPointerId(j);
                        break;
                    }
                    break;
            }
            // Handled events refresh the decorate views and schedule a redraw.
            FrameEditorActivity.this.updateDecorateMatrices(
                    FrameEditorActivity.this.getTransformMatrix());
            this.postInvalidate();
            return true;
        }

        /**
         * Resets the matrix so a width x height bitmap covers the maskWidth x availableHeight
         * area, centred at imageX, imageY. Example: 1080x1600 and a 540x1000 mask give scale
         * max(2.0, 1.6) = 2.0, tx = imageX, ty = imageY - 200.
         */
        public void fitMatrixToView(Matrix matrix, float width, float height) {
            matrix.reset();
            float scale = Math.max(this.maskWidth / width, this.availableHeight / height);
            float translateX = this.imageX + (this.maskWidth - (width * scale)) / 2.0f;
            float translateY = this.imageY + (this.availableHeight - (height * scale)) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

        /**
         * Builds a vertical and a horizontal line through the image centre, each reaching a fifth
         * of the image size past both edges: height 1000 gives a vertical line from -200 to 1200.
         */
        public final void buildGuidePaths() {
            this.cropPath.reset();
            this.horizontalGuide.reset();
            this.cropPath.moveTo(this.imageWidth / 2.0f, (-this.imageHeight) / 5.0f);
            this.cropPath.lineTo(this.imageWidth / 2.0f, (this.imageHeight * 6.0f) / 5.0f);
            this.horizontalGuide.moveTo((-this.imageWidth) / 5.0f, this.imageHeight / 2.0f);
            this.horizontalGuide.lineTo((this.imageWidth * 6.0f) / 5.0f, this.imageHeight / 2.0f);
        }

        /**
         * Copies the current maskMatrix values into initialMatrix.
         */
        public void saveMatrix() {
            this.initialMatrix.set(FrameEditorActivity.this.maskMatrix);
        }

        /**
         * Sets the fit area to the full view width and the view height less the toolbar, and
         * rebuilds the guide paths.
         */
        public void updateBounds2() {
            this.maskWidth = FrameEditorActivity.this.viewWidth;
            this.availableHeight = FrameEditorActivity.this.viewHeight - FrameEditorActivity.this.toolbarHeight;
            this.buildGuidePaths();
        }

        /**
         * Builds a blurred copy of sourceBitmap at its own size and redraws; negative radii count
         * as 0, and an unchanged radius returns at once.
         */
        public void setBlurBitmap(int radius) {
            if (radius < 0) {
                radius = 0;
            }

            if (this.blurRadius != radius) {
                BlurParams blurParams = new BlurParams();
                blurParams.width =
                        FrameEditorActivity.this.sourceBitmap.getWidth();

                blurParams.height =
                        FrameEditorActivity.this.sourceBitmap.getHeight();

                blurParams.radius = radius;
                FrameEditorActivity.this.blurBitmap =
                        BlurHelper.blur(FrameEditorActivity.this.mContext,
                                FrameEditorActivity.this.sourceBitmap,
                                blurParams);

                this.blurRadius = radius;
                this.postInvalidate();
            }
        }

        /**
         * Replaces the source bitmap and drops the blurred copy, then re-lays out. Unlike
         * setBrushesBitmap and setDispersionBitmap, it does not call refreshEffect.
         */
        public void setBlurEraserBitmap(Bitmap bm) {
            FrameEditorActivity.this.blurBitmap = null;
            FrameEditorActivity.this.sourceBitmap = bm;

            getEffectController(FrameEditorActivity.this).setBitmap(
                    FrameEditorActivity.this.sourceBitmap);

            this.imageHeight =
                    FrameEditorActivity.this.sourceBitmap.getHeight();

            this.imageWidth =
                    FrameEditorActivity.this.sourceBitmap.getWidth();

            setScaleMatrix(0);
        }

        /**
         * Replaces the source bitmap, refreshes the effect on it, updates the image size and
         * re-lays out.
         */
        public void setBrushesBitmap(Bitmap bm) {

            FrameEditorActivity.this.sourceBitmap = bm;

            getEffectController(FrameEditorActivity.this).setBitmap(
                    FrameEditorActivity.this.sourceBitmap);

            getEffectController(FrameEditorActivity.this).refreshEffect();


            this.imageHeight =
                    FrameEditorActivity.this.sourceBitmap.getHeight();

            this.imageWidth =
                    FrameEditorActivity.this.sourceBitmap.getWidth();

            setScaleMatrix(0);
        }

        /**
         * Same steps as setBrushesBitmap: new source, effect refresh, new size, re-layout.
         */
        public void setDispersionBitmap(Bitmap bm) {

            FrameEditorActivity.this.sourceBitmap = bm;

            getEffectController(FrameEditorActivity.this).setBitmap(
                    FrameEditorActivity.this.sourceBitmap);

            getEffectController(FrameEditorActivity.this).refreshEffect();

            this.imageHeight =
                    FrameEditorActivity.this.sourceBitmap.getHeight();

            this.imageWidth =
                    FrameEditorActivity.this.sourceBitmap.getWidth();

            setScaleMatrix(0);
        }

        // 0: re-layout, 1: fit mask, 2/3: rotate, 4/5: flip horizontally/vertically
        public void setScaleMatrix(int operation) {
            // Called before every operation, including values that match no branch; those only
            // refresh decorate views and redraw.
            getCenterOfImage();
            Matrix matrix = new Matrix();
            // Example: after two setScaleMatrix(2) calls activePointer is 180, so the tracker gets
            // rotate(-180) and layoutImage then zeroes the angle.
            if (operation == 0) {
                if (FrameEditorActivity.getTransformTracker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformTracker(FrameEditorActivity.this).rotate(-this.activePointer);
                }
                layoutImage();
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).updatePosition();
            } else if (operation == 1) {
                // Fits maskMatrix so the mask bitmap covers the fit area; no rotation is recorded.
                fitMatrixToView(FrameEditorActivity.this.maskMatrix,
                        FrameEditorActivity.this.maskBitmap.getWidth(),
                        FrameEditorActivity.this.maskBitmap.getHeight());
            } else if (operation == 3) {
                // Turns by -90 degrees about the source bitmap centre, and the tracker gets the
                // opposite sign, +90; operation 2 mirrors this.
                this.activePointer -= 90;
                matrix.postRotate(-90.0f, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0f,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0f);
                applyTransform(matrix);
                if (FrameEditorActivity.getTransformTracker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformTracker(FrameEditorActivity.this).rotate(90.0f);
                }
            } else if (operation == 2) {
                this.activePointer += 90;
                matrix.postRotate(90.0f, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0f,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0f);
                applyTransform(matrix);
                if (FrameEditorActivity.getTransformTracker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformTracker(FrameEditorActivity.this).rotate(-90.0f);
                }
            } else if (operation == 4) {
                // Mirrors horizontally about the bitmap centre; operation 5 mirrors vertically.
                // Both call flip on the tracker, with no axis passed.
                matrix.postScale(-1.0f, 1.0f, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0f,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0f);
                applyTransform(matrix);
                if (FrameEditorActivity.getTransformTracker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformTracker(FrameEditorActivity.this).flip();
                }
            } else if (operation == 5) {
                matrix.postScale(1.0f, -1.0f, FrameEditorActivity.this.sourceBitmap.getWidth() / 2.0f,
                        FrameEditorActivity.this.sourceBitmap.getHeight() / 2.0f);
                applyTransform(matrix);
                if (FrameEditorActivity.getTransformTracker(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.getTransformTracker(FrameEditorActivity.this).flip();
                }
            }
            // Runs after every operation, so decorate views follow rotations and flips as well as
            // layouts.
            FrameEditorActivity.this.updateDecorateMatrices(
                    FrameEditorActivity.this.getTransformMatrix());
            this.postInvalidate();
        }

        /**
         * Stores a Parameter constructed from the argument, not the argument object itself.
         */
        public void applyParameter(Parameter parameter) {

            FrameEditorActivity.setFrameParameter(FrameEditorActivity.this,
                    new Parameter(parameter));
        }

        /**
         * Handles double taps with the default behaviour and turns scrolls into mask pans.
         */
        public class DragListener extends GestureDetector.SimpleOnGestureListener {

            public DragListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports scroll distance as previous minus current position, so
                // it is negated to move the mask with the finger. With a frame set outside sticker
                // drawing mode, the move branch of onTouchEvent moves the mask instead.
                if (FrameEditorActivity.this.frameId == -1
                        || (FrameEditorActivity.isStickerSelected(FrameEditorActivity.this)
                        && FrameEditorActivity.isDrawingMode(FrameEditorActivity.this))) {
                    FrameEditorActivity.this.maskMatrix.postTranslate(-distanceX, -distanceY);
                }
                CanvasView.refreshBounds(CanvasView.this);
                CanvasView.this.invalidate();
                return true;
            }
        }

        /**
         * Zooms maskMatrix by each pinch step.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // In sticker drawing mode the pinch pivots on the two-finger midpoint from
                // onTouchEvent and is not clamped.
                if (FrameEditorActivity.isStickerSelected(FrameEditorActivity.this) && FrameEditorActivity.isDrawingMode(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.maskMatrix.postScale(scaleFactor, scaleFactor, CanvasView.getDragX(CanvasView.this), CanvasView.getDragY(CanvasView.this));
                } else if (detector.isInProgress()) {
                    float[] center = CanvasView.this.getCenterOfMask();
                    // Outside that mode each step is clamped to 0.1..5 and pivots on the mask
                    // centre: a step of 7 scales by 5, one of 0.05 by 0.1. The clamp is per step,
                    // not a limit on total zoom. The branch below does the same.
                    FrameEditorActivity.this.maskMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center[0], center[1]);
                } else {
                    float[] center2 = CanvasView.this.getCenterOfMask();
                    FrameEditorActivity.this.maskMatrix.postScale(Math.max(0.1f, Math.min(scaleFactor, 5.0f)), Math.max(0.1f, Math.min(scaleFactor, 5.0f)), center2[0], center2[1]);
                }
                CanvasView.refreshBounds(CanvasView.this);
                CanvasView.this.invalidate();
                return true;
            }
        }
    }

    /**
     * Watches a ViewGroup and, for each DecorateView added, installs a touch-up listener that
     * passes the activity's current transform matrix to that view's data.
     */
    public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Views of other types are ignored.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.updateMatrix(FrameEditorActivity.this.getTransformMatrix());
                    }
                });
            }
        }

        /**
         * Removal needs no action; the listener set on the removed view is not cleared here.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }


}
