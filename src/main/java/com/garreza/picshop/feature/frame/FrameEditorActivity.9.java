/*
 * Draws and exports a photo-frame editing scene. The view paints the photo and, when a frame is
 * chosen, clips the photo to a mask bitmap and draws the frame bitmap over it. The activity owns
 * the bitmaps and the imageMatrix, maskMatrix and frameMatrix that the view reads on every draw.
 * Drag gestures move the photo by editing imageMatrix and then refreshing the bounds. saveImage
 * and renderBitmap share the export geometry: they pick a screen origin and a fit scale, scale so
 * the longer side matches a device maximum, then replay drawContent and the stickers. saveImage
 * also draws the watermark and writes a file, while renderBitmap returns the bitmap.
 */
package com.garreza.picshop.feature.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import com.garreza.picshop.feature.erasersticker.StickerData;
import com.garreza.picshop.feature.watermark.WaterMarkView;
import com.garreza.picshop.util.AppUtils;
import com.garreza.picshop.widgets.customview.CircleSizePaint;
import com.garreza.picshop.widgets.textsticker.StickerManager;
import com.garreza.picshop.widgets.textsticker.TextData;
import com.garreza.picshop.widgets.textsticker.TextStickerView;
import imageio.ImageSaver;

/**
 * Activity state is shared with the inner CanvasView, which reads these fields directly during
 * drawing and export instead of receiving them as arguments.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements editor.EditorCallback {
    public editor.StickerPanel stickerPanel;
    public Button[] toolButtons;
    /**
     * Export walks these children in child order: StickerView and TextStickerView children are
     * drawn on top of the base scene, and other children are ignored.
     */
    public FrameLayout stickerContainer;
    public FrameLayout overlayContainer;
    public ViewFlipper viewFlipper;
    public tools.ToolController toolController;
    public int selectedPosition;
    public adapters.FrameAdapter frameAdapter;
    public WaterMarkView waterMarkView;
    public dialog.LoadingDialog loadingDialog;
    public boolean hasChanges;
    public int selectedTool;
    /**
     * When non-null and not recycled while a frame is active, this bitmap's alpha decides which
     * parts of the photo remain visible.
     */
    public Bitmap maskBitmap;
    public CircleSizePaint circleSizePaint;
    public Bitmap frameBitmap;
    /**
     * Must be set before CanvasView is constructed, because the constructor reads its width and
     * height.
     */
    public Bitmap sourceBitmap;
    public FrameLayout bottomContainer;
    public LinearLayout toolbarLayout;
    public FrameLayout fragmentContainer;
    public LinearLayout adjustLayout;
    /**
     * drawContent shows this only while filterMode is 0 or 2 and the bitmap is live; otherwise
     * sourceBitmap is drawn.
     */
    public Bitmap filteredBitmap;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public RelativeLayout rootLayout;
    public LinearLayout seekBarLayout;
    /**
     * Maps photo pixels to view coordinates; scroll gestures post translations onto it, and
     * bounds, guides, image centre and export placement all pass through it.
     */
    public Matrix imageMatrix;
    public FrameSelector frameSelector;
    public Matrix frameMatrix;
    public SeekBar seekBar;
    public Matrix maskMatrix;
    public boolean initialized;
    public CanvasView canvasView;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeAnimation;
    public String tag = "Editor";
    public int tabFrame = 4;
    public int tabSticker = 5;
    public int tabText = 3;
    public FragmentActivity activity = this;
    public Context context = this;
    /**
     * Starts at 2, so a filtered bitmap is shown as soon as filteredBitmap holds a live bitmap.
     */
    public int filterMode = 2;
    public Matrix savedMatrix = new Matrix();
    public Matrix tempMatrix = new Matrix();
    /**
     * Both start at 0 and are read once by the CanvasView constructor, so they should be measured
     * before the view is built.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    /**
     * -1 means no frame: drawing uses only the photo, and export sizing uses the photo's
     * dimensions instead of the frame's.
     */
    public int frameId = -1;
    public int textFragmentContainerId = beauty.picshop.sweet.face.camera.R.id.pip_text_view_fragment_container;
    public int selectedIndex = -1;
    public boolean isFirstTime = true;
    public int currentPosition = -1;

    /**
     * Custom view that owns the paints, guide paths and gesture detectors, and performs both
     * on-screen and off-screen rendering of the scene.
     */
    public class CanvasView extends View {
        public float contentHeight;
        public float fitScale;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float availableHeight;
        public float maskWidth;
        public float baseScale;
        /**
         * Passed to AppUtils.getMaxDimension to obtain the pixel length of the longer side of an
         * exported image.
         */
        public int maxSize = 1280;
        /**
         * Holds the photo's on-screen rectangle after mapping through imageMatrix; rebuilt by
         * updateBounds.
         */
        public RectF bounds = new RectF();
        public RectF clipBounds = new RectF();
        public int activeIndex = -1;
        public RectF imageBounds = new RectF();
        /**
         * Its alpha, together with eraserPaint's, decides whether saveImage writes a JPG or a PNG.
         */
        public Paint bitmapPaint = new Paint(3);
        /**
         * Paints the photo inside the mask layer; the constructor gives it SRC_IN compositing.
         */
        public Paint blurPaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF drawRect = new RectF();
        public boolean fitToView = true;
        /**
         * Paints the mask bitmap into the offscreen layer that the photo is then composited
         * against.
         */
        public Paint eraserPaint = new Paint(3);
        public float[] imageCenter = new float[2];
        public PointF center = new PointF();
        public Path eraserPath = new Path();
        public Path strokePath = new Path();
        /**
         * While true, drawContent overlays the dashed guide paths on the photo.
         */
        public boolean isScrolling = false;
        public RectF bitmapBounds = new RectF();
        public Paint borderPaint = new Paint();
        public float dragX = 0.0F;
        public float dragY = 0.0F;

        /**
         * Turns one-finger drags into photo translation; double taps fall through to the base
         * class, which does not consume them.
         */
        public class DragListener extends GestureDetector.SimpleOnGestureListener {
            public DragListener() {}

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so negating
                // it moves the photo with the finger: a 10 px drag to the right gives distanceX
                // -10 and a +10 translation.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                // Bounds must be refreshed after every imageMatrix change so that dependent
                // decoration matrices follow the photo.
                CanvasView.callUpdateBounds(CanvasView.this);
                CanvasView.this.invalidate();
                return true;
            }
        }
        /**
         * resetMatrix restores imageMatrix from this matrix, so it must hold the starting
         * placement before any reset is requested.
         */
        public Matrix initialMatrix = new Matrix();
        /**
         * Guide outlines kept in photo coordinates; each draw copies them through imageMatrix into
         * scratch paths, so they are never altered themselves.
         */
        public Path cropPath = new Path();
        public Path horizontalGuide = new Path();
        public float fitOffset;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public layer.CanvasLayer flipAnimator;

        /**
         * Order matters: screenWidth is copied into fitOffset before the layout helpers run, and
         * sourceBitmap's size is read afterwards for imageWidth, imageHeight and bitmapBounds.
         */
        public CanvasView(Context context) {
            super(context);
            // With SRC_IN, the photo keeps only the pixels where the mask already drawn into the
            // layer has alpha, and takes that alpha.
            blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            fitOffset = FrameEditorActivity.this.screenWidth;
            updateBounds2();
            layoutImage();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            gestureDetector = new GestureDetector(context, new DragListener());
            imageWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            imageHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
            flipAnimator = new layer.CanvasLayer(layerConfig);
            bitmapBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            // Dash length follows the screen width, the stroke is a sixth of it
            float dashLength = FrameEditorActivity.this.screenWidth / 40.0F;
            // If screenWidth is still 0, the dash becomes 5 and the stroke 5/6 px; with a screen
            // 1080 wide the dash is 27 and the stroke 4.5.
            float fallback = 5.0F;
            if (dashLength <= 0.0F) {
                dashLength = 5.0F;
            }
            float strokeWidth = dashLength / 6.0F;
            float width = !(strokeWidth <= 0.0F) ? strokeWidth : fallback;
            borderPaint.setStrokeWidth(width);
            // Dash and gap have equal length, starting at phase 0.
            borderPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0F));
            borderPaint.setStyle(Paint.Style.STROKE);
            buildGuidePaths();
        }

        /**
         * Static pass-throughs that let the gesture listener and the activity reach this view's
         * fields and private steps.
         */
        public static float getDragX(CanvasView view) {
            return view.dragX;
        }

        public static float getDragY(CanvasView view) {
            return view.dragY;
        }

        public static void callUpdateBounds(CanvasView view) {
            view.updateBounds();
        }

        public static Uri callSaveImage(CanvasView view) {
            return view.saveImage();
        }

        public static float getFitScale(CanvasView view) {
            return view.fitScale;
        }

        /**
         * Recomputes the photo's on-screen rectangle, resets clipBounds to the unmapped photo
         * size, then hands the activity's transform matrix to its decoration update.
         */
        public final void updateBounds() {
            bounds.set(0.0F, 0.0F, FrameEditorActivity.this.sourceBitmap.getWidth(),
                    FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(bounds);
            clipBounds.set(0.0F, 0.0F, FrameEditorActivity.this.sourceBitmap.getWidth(),
                    FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.updateDecorateMatrices(activity.getTransformMatrix());
        }

        /**
         * Renders the base scene onto any canvas, so it serves both onDraw-style screen drawing
         * and the export canvases, whose matrix has already been set.
         */
        public final void drawContent(Canvas canvas) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            Bitmap bitmap;
            Matrix matrix;
            if (activity.frameId != -1) {
                // The layer covers the full screen size, so mask and photo composite anywhere on
                // the view.
                drawRect.set(0.0F, 0.0F, activity.screenWidth, activity.screenHeight);
                Bitmap mask = FrameEditorActivity.this.maskBitmap;
                if (mask != null && !mask.isRecycled()) {
                    // The image is drawn into the mask's layer so only the masked area stays
                    int saveLayer = canvas.saveLayer(drawRect, null, 31);
                    FrameEditorActivity owner = FrameEditorActivity.this;
                    canvas.drawBitmap(owner.maskBitmap, owner.maskMatrix, eraserPaint);
                    Bitmap source = FrameEditorActivity.this.sourceBitmap;
                    if (source != null && !source.isRecycled()) {
                        Bitmap filtered = FrameEditorActivity.this.filteredBitmap;
                        FrameEditorActivity imageOwner;
                        Bitmap imageBitmap;
                        if (filtered != null && !filtered.isRecycled()) {
                            imageOwner = FrameEditorActivity.this;
                            int mode = imageOwner.filterMode;
                            // The filtered image is used only for modes 0 and 2; any other mode
                            // shows the unfiltered source even when a filtered bitmap exists.
                            if (mode == 0 || mode == 2) {
                                imageBitmap = imageOwner.filteredBitmap;
                            } else {
                                imageOwner = FrameEditorActivity.this;
                                imageBitmap = imageOwner.sourceBitmap;
                            }
                        } else {
                            imageOwner = FrameEditorActivity.this;
                            imageBitmap = imageOwner.sourceBitmap;
                        }
                        canvas.drawBitmap(imageBitmap, imageOwner.imageMatrix, blurPaint);
                    }
                    // Restoring merges the masked photo back onto the canvas before the frame is
                    // drawn.
                    canvas.restoreToCount(saveLayer);
                }
                // The frame is drawn after the layer, on top of the masked photo and without the
                // mask's clipping.
                Bitmap frame = FrameEditorActivity.this.frameBitmap;
                if (frame != null && !frame.isRecycled()) {
                    FrameEditorActivity owner = FrameEditorActivity.this;
                    bitmap = owner.frameBitmap;
                    matrix = owner.frameMatrix;
                    canvas.drawBitmap(bitmap, matrix, bitmapPaint);
                }
            } else {
                // Without a frame, the photo is drawn directly with no mask layer.
                Bitmap source = activity.sourceBitmap;
                if (source != null && !source.isRecycled()) {
                    Bitmap filtered = FrameEditorActivity.this.filteredBitmap;
                    FrameEditorActivity owner;
                    if (filtered != null && !filtered.isRecycled()) {
                        owner = FrameEditorActivity.this;
                        int mode = owner.filterMode;
                        if (mode == 0 || mode == 2) {
                            bitmap = owner.filteredBitmap;
                        } else {
                            owner = FrameEditorActivity.this;
                            bitmap = owner.sourceBitmap;
                        }
                    } else {
                        owner = FrameEditorActivity.this;
                        bitmap = owner.sourceBitmap;
                    }
                    matrix = owner.imageMatrix;
                    canvas.drawBitmap(bitmap, matrix, bitmapPaint);
                }
            }
            if (isScrolling) {
                // Transforms into the scratch paths eraserPath and strokePath each time, so the
                // guides track the current imageMatrix without drifting.
                cropPath.transform(FrameEditorActivity.this.imageMatrix, eraserPath);
                horizontalGuide.transform(FrameEditorActivity.this.imageMatrix, strokePath);
                canvas.drawPath(eraserPath, borderPaint);
                canvas.drawPath(strokePath, borderPaint);
            }
        }

        /**
         * Maps the photo's centre through imageMatrix; for an 800x600 photo translated by (100,
         * 50) with no scale, it yields (500, 350).
         */
        public PointF getCenterOfImage() {
            if (center == null) {
                center = new PointF();
            }
            if (imageCenter == null) {
                imageCenter = new float[2];
            }
            float halfHeight = imageHeight / 2.0F;
            float[] points = imageCenter;
            points[0] = imageWidth / 2.0F;
            points[1] = halfHeight;
            FrameEditorActivity.this.imageMatrix.mapPoints(points);
            PointF point = center;
            float[] mapped = imageCenter;
            point.set(mapped[0], mapped[1]);
            // The same PointF instance is returned on every call, so callers that keep the value
            // must copy it.
            return center;
        }

        /**
         * Requires a non-null maskBitmap; returns a shared array that the next call overwrites.
         */
        public float[] getCenterOfMask() {
            maskCenter[0] = FrameEditorActivity.this.maskBitmap.getWidth() / 2.0F;
            maskCenter[1] = FrameEditorActivity.this.maskBitmap.getHeight() / 2.0F;
            FrameEditorActivity.this.maskMatrix.mapPoints(maskCenter);
            return maskCenter;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }

        public float getRotationAngle(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Takes atan2 of matrix entries 1 and 0, converts radians to degrees and rounds to a
            // whole number; after setRotate(90), entry 1 is -1 and entry 0 is 0, so the result is
            // -90.
            return Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        }

        public boolean isHeightFit(Bitmap bitmap) {
            // Scales the bitmap to fitOffset width and tests whether its height then fits in
            // contentHeight: a 2000x1000 bitmap with fitOffset 1080 scales by 0.54 to height 540,
            // which fits a contentHeight of 1500.
            float scale = fitOffset / bitmap.getWidth();
            return contentHeight >= bitmap.getHeight() * scale;
        }

        public void resetMatrix() {
            FrameEditorActivity.this.imageMatrix.set(initialMatrix);
            updateBounds();
            invalidate();
        }

        /**
         * Bakes the matrix into a new filtered copy of the whole source bitmap and gives that copy
         * to the activity as its new image.
         */
        public void applyMatrixToImage(Matrix matrix) {
            Bitmap source = FrameEditorActivity.this.sourceBitmap;
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    FrameEditorActivity.this.sourceBitmap.getHeight(), matrix, true);
            FrameEditorActivity.setImageBitmap(FrameEditorActivity.this, bitmap);
        }

        /**
         * Builds a full-resolution copy of the visible scene, with stickers and watermark, writes
         * it through ImageSaver and returns the resulting Uri.
         */
        public final Uri saveImage() {
            int maxDimension = AppUtils.getMaxDimension(FrameEditorActivity.this.context, maxSize);
            FrameEditorActivity activity = FrameEditorActivity.this;
            float left;
            float top;
            float scale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            // Without a frame, the export region is the photo as it was fitted to the screen,
            // sized either by width or by height.
            if (activity.frameId == -1) {
                float width = activity.sourceBitmap.getWidth();
                float height = FrameEditorActivity.this.sourceBitmap.getHeight();
                float fit;
                if (isHeightFit(FrameEditorActivity.this.sourceBitmap)) {
                    fit = fitOffset / FrameEditorActivity.this.sourceBitmap.getWidth();
                    // When the photo is width-fitted, the left edge comes from maskWidth,
                    // truncated to whole pixels.
                    left = (int) ((FrameEditorActivity.this.screenWidth - maskWidth) / 2.0F);
                } else {
                    fit = contentHeight / FrameEditorActivity.this.sourceBitmap.getHeight();
                    FrameEditorActivity owner = FrameEditorActivity.this;
                    // When the photo is height-fitted, it is centred horizontally: on a screen
                    // 1080 wide with a scaled width of 600, left is 240.
                    left = owner.screenWidth / 2.0F - owner.sourceBitmap.getWidth() * fit / 2.0F;
                }
                FrameEditorActivity owner = FrameEditorActivity.this;
                // Centres vertically within the screen height plus the bar height.
                top = (owner.screenHeight + FrameEditorActivity.getBarHeight(owner)) / 2.0F
                        - FrameEditorActivity.this.sourceBitmap.getHeight() * fit / 2.0F;
                int scaledWidth = (int) (width * fit);
                int scaledHeight = (int) (height * fit);
                // Scales the longer side to maxDimension: a 1080x810 region with maxDimension 1280
                // gives a scale of about 1.185 and an output of 1280x960.
                scale = (float) maxDimension / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                // If truncation makes an output side 0, the unscaled size is used instead, so
                // createBitmap never receives 0.
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                // With a frame, the export origin is the stored offsets, and the size comes from
                // the frame bitmap.
                left = offsetX;
                top = offsetY;
                float width = activity.frameBitmap.getWidth();
                float height = FrameEditorActivity.this.frameBitmap.getHeight();
                float min;
                if (isHeightFit(FrameEditorActivity.this.frameBitmap)) {
                    // Takes the smaller of the width and height ratios, so the whole frame fits
                    // inside maskWidth by availableHeight.
                    min = Math.min(maskWidth / width, availableHeight / height);
                } else {
                    min = baseScale;
                }
                int scaledWidth = (int) (width * min);
                int scaledHeight = (int) (height * min);
                scale = (float) maxDimension / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
                        outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }
            matrix.reset();
            // Translating before scaling makes screen point (left, top) the output origin, and
            // then enlarges screen units to export pixels.
            matrix.postTranslate(-left, -top);
            matrix.postScale(scale, scale);
            canvas.setMatrix(matrix);
            drawContent(canvas);
            // The saved state holds the export matrix, so the restore after the loop brings it
            // back for the watermark.
            canvas.save();
            for (int index = 0; index < FrameEditorActivity.this.stickerContainer.getChildCount(); index++) {
                Matrix stickerMatrix = new Matrix();
                View childAt = FrameEditorActivity.this.stickerContainer.getChildAt(index);
                if (childAt instanceof editor.StickerView) {
                    editor.StickerView stickerView = (editor.StickerView) childAt;
                    StickerData stickerData = stickerView.getStickerData();
                    // Each sticker keeps its own screen matrix, and the same translate and scale
                    // are appended so it lands where it appeared on screen.
                    stickerMatrix.set(stickerData.getMatrix());
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scale, scale);
                    canvas.setMatrix(stickerMatrix);
                    Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.posX, stickerData.posY, stickerView.paint);
                    }
                } else if (childAt instanceof TextStickerView) {
                    TextData textData = ((TextStickerView) childAt).getTextData();
                    // Without a custom matrix the text starts from identity and receives only the
                    // export translate and scale.
                    if (textData.hasCustomMatrix()) {
                        stickerMatrix.set(textData.getMatrix());
                    }
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scale, scale);
                    canvas.setMatrix(stickerMatrix);
                    // Text layout is given the screen width, so its wrapping matches what was
                    // shown on screen.
                    StickerManager.drawText(canvas, textData, FrameEditorActivity.this.screenWidth);
                }
            }
            canvas.restore();
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null
                    && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isHidden()) {
                // The watermark is drawn with the export matrix, so its stored position is in
                // screen coordinates.
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(),
                        FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Saved as PNG when any paint is translucent, otherwise as JPG
            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuilder builder;
            String extension;
            // JPG only when both paints are fully opaque, since JPG cannot store alpha.
            if (FrameEditorActivity.this.canvasView.bitmapPaint.getAlpha() >= 255
                    && FrameEditorActivity.this.canvasView.eraserPaint.getAlpha() >= 255) {
                builder = new StringBuilder();
                builder.append(timestamp);
                extension = ".jpg";
            } else {
                FrameEditorActivity.applyTransparency(FrameEditorActivity.this, true);
                builder = new StringBuilder();
                builder.append(timestamp);
                extension = ".png";
            }
            // The name is the current time in milliseconds plus the chosen extension.
            String fileName = builder.append(extension).toString();
            // Saved under a folder named by a string resource with a leading slash; the activity
            // decides whether a media scan is requested.
            Uri uri = ImageSaver.saveBitmap(FrameEditorActivity.this, bitmap, fileName,
                    "/" + FrameEditorActivity.this.getString(beauty.picshop.sweet.face.camera.R.string.directory),
                    FrameEditorActivity.shouldScanMedia(FrameEditorActivity.this));
            // The export bitmap is recycled after saving, so only the Uri leaves this method.
            bitmap.recycle();
            return uri;
        }

        /**
         * Uses the same export geometry as saveImage but returns the bitmap instead of writing it;
         * the caller owns the result.
         */
        public Bitmap renderBitmap() {
            int maxDimension = AppUtils.getMaxDimension(FrameEditorActivity.this.context, maxSize);
            FrameEditorActivity activity = FrameEditorActivity.this;
            float left;
            float top;
            float scale;
            Bitmap bitmap;
            Canvas canvas;
            Matrix matrix;
            if (activity.frameId == -1) {
                float width = activity.sourceBitmap.getWidth();
                float height = FrameEditorActivity.this.sourceBitmap.getHeight();
                float fit;
                if (isHeightFit(FrameEditorActivity.this.sourceBitmap)) {
                    fit = fitOffset / FrameEditorActivity.this.sourceBitmap.getWidth();
                    left = (int) ((FrameEditorActivity.this.screenWidth - maskWidth) / 2.0F);
                } else {
                    fit = contentHeight / FrameEditorActivity.this.sourceBitmap.getHeight();
                    FrameEditorActivity owner = FrameEditorActivity.this;
                    left = owner.screenWidth / 2.0F - owner.sourceBitmap.getWidth() * fit / 2.0F;
                }
                FrameEditorActivity owner = FrameEditorActivity.this;
                top = (owner.screenHeight + FrameEditorActivity.getBarHeight(owner)) / 2.0F
                        - FrameEditorActivity.this.sourceBitmap.getHeight() * fit / 2.0F;
                int scaledWidth = (int) (width * fit);
                int scaledHeight = (int) (height * fit);
                scale = (float) maxDimension / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                // Unlike saveImage, each side falls back to the scaled size separately after the
                // check.
                if (outputWidth > 0) {
                    scaledWidth = outputWidth;
                }
                if (outputHeight > 0) {
                    scaledHeight = outputHeight;
                }
                if (FrameEditorActivity.getEffectMode(FrameEditorActivity.this) == -6) {
                    // Extra border of 850 px on each side, trimmed afterwards
                    scaledWidth += 1700;
                    scaledHeight += 1700;
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    // The border is 850 output pixels converted to screen units: at scale 1.2 it
                    // is about 708.3.
                    float border = 850 / scale;
                    // Moving the origin back by the border shifts content 850 px into the larger
                    // bitmap: screen x 0 becomes (0 + 708.3) × 1.2 = 850.
                    left = -(border - left);
                    top = -(border - top);
                } else {
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            } else {
                left = offsetX;
                top = offsetY;
                float width = activity.frameBitmap.getWidth();
                float height = FrameEditorActivity.this.frameBitmap.getHeight();
                float min;
                if (isHeightFit(FrameEditorActivity.this.frameBitmap)) {
                    min = Math.min(maskWidth / width, availableHeight / height);
                } else {
                    min = baseScale;
                }
                int scaledWidth = (int) (width * min);
                int scaledHeight = (int) (height * min);
                scale = (float) maxDimension / Math.max(scaledHeight, scaledWidth);
                int outputWidth = (int) (scaledWidth * scale);
                int outputHeight = (int) (scaledHeight * scale);
                if (outputWidth > 0) {
                    scaledWidth = outputWidth;
                }
                if (outputHeight > 0) {
                    scaledHeight = outputHeight;
                }
                // Same border handling as the frameless branch: 850 output pixels are added on
                // each side and converted to screen units.
                if (FrameEditorActivity.getEffectMode(FrameEditorActivity.this) == -6) {
                    scaledWidth += 1700;
                    scaledHeight += 1700;
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                    float border = 850 / scale;
                    left = -(border - left);
                    top = -(border - top);
                } else {
                    bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                }
                canvas = new Canvas(bitmap);
                matrix = new Matrix();
            }
            matrix.reset();
            matrix.postTranslate(-left, -top);
            matrix.postScale(scale, scale);
            canvas.setMatrix(matrix);
            drawContent(canvas);
            canvas.save();
            // Only StickerView children are drawn here; text stickers and the watermark are not
            // added to this bitmap.
            for (int index = 0; index < FrameEditorActivity.this.stickerContainer.getChildCount(); index++) {
                Matrix stickerMatrix = new Matrix();
                View childAt = FrameEditorActivity.this.stickerContainer.getChildAt(index);
                if (childAt instanceof editor.StickerView) {
                    editor.StickerView stickerView = (editor.StickerView) childAt;
                    StickerData stickerData = stickerView.getStickerData();
                    stickerMatrix.set(stickerData.getMatrix());
                    stickerMatrix.postTranslate(-left, -top);
                    stickerMatrix.postScale(scale, scale);
                    canvas.setMatrix(stickerMatrix);
                    Bitmap savedStickerBitmap = stickerView.getSavedStickerBitmap();
                    if (savedStickerBitmap != null && !savedStickerBitmap.isRecycled()) {
                        canvas.drawBitmap(savedStickerBitmap, stickerData.posX, stickerData.posY, stickerView.paint);
                    }
                }
            }
            canvas.restore();
            if (FrameEditorActivity.getEffectMode(FrameEditorActivity.this) == -6) {
                // In this effect mode, the bordered bitmap is passed through BitmapCropper before
                // it is returned.
                return imageio.BitmapCropper.crop(bitmap);
            }
            return bitmap;
        }
    }
}
