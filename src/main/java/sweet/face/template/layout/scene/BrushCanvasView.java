/*
 * Paints over a background bitmap in a zoomable view, keeping strokes in a separate transparent
 * layer of the same size that is composited over the background on every draw. Touch events are
 * mapped through the inverse of the view matrix into bitmap coordinates and only set flags, points
 * and paths. onDraw then acts on them: it stamps brush bitmaps in mode 1, redraws a solid, dashed
 * or blurred path over the saved snapshot in the other modes, or cuts pixels with the eraser. A
 * finished stroke is committed by copying the layer into the snapshot on the first draw after the
 * finger lifts, and pinch gestures scale the view matrix while the tracked pointer pans it.
 */
package sweet.face.template.layout.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BrushCanvasView extends View {
    /**
     * Called at the start of every touch event the view receives, before any drawing state
     * changes.
     */
    public interface BrushListener {
        void onBrushTouched();
    }

    BrushListener brushListener;

    public void setOnBrushListener(BrushListener listener) {
        this.brushListener = listener;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Setting zooming here suppresses stroke drawing in the move handler and switches it
            // to panning until the finger lifts.
            zooming = true;
            scaleFactor = detector.getScaleFactor();

            // The pivot is the bitmap's center mapped to screen coordinates, not the gesture's
            // focus, so zoom always centers on the image.
            focusPoint[0] = sourceBitmap.getWidth() / 2;
            focusPoint[1] = sourceBitmap.getHeight() / 2;

            viewMatrix.mapPoints(focusPoint, focusPoint);

            scaleFactor = detector.getScaleFactor();

            // The minimum check uses the scale before this step is applied; below minScale only
            // enlarging factors pass, so zooming out stops there.
            if (getScale() < minScale) {
                if (scaleFactor < 1) {
                    scaleFactor = 1;
                }
            }

            viewMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);

            // The inverse must follow every matrix change, because touch points are mapped through
            // it into bitmap coordinates.
            viewMatrix.invert(inverseMatrix);

            invalidate();
            return true;
        }
    }

    float[] pendingPoint, touchPoint;
    int brushIndex = 0;
    List<Bitmap> brushBitmaps;
    Bitmap sourceBitmap;
    /**
     * Holds only the user's strokes in bitmap coordinates; it starts transparent so the background
     * shows through when composited.
     */
    Bitmap drawLayer;
    /**
     * The committed layer contents; line modes clear drawLayer and restore from this each frame,
     * so only the stroke in progress is redrawn.
     */
    Bitmap snapshotBitmap;
    private Bitmap compositeBitmap;   // drawLayer on sourceBitmap
    private Bitmap overlayBitmap;
    private Canvas compositeCanvas;
    private Canvas overlayCanvas;
    Canvas drawLayerCanvas;
    private Matrix viewMatrix;
    Matrix spareMatrix;
    private Matrix inverseMatrix;
    private float[] currentPoint;
    ScaleGestureDetector scaleDetector;
    private float downX, downY, currentX, currentY;
    List<Bitmap> scaledBitmaps;
    int brushWidth;
    Path drawPath;
    Path eraserPath;
    Paint brushPaint;
    Paint eraserPaint;
    Paint blurPaint;
    Paint strokePaint;
    Paint dashedPaint;
    private double lastDistance = 21;
    boolean needsStamp = false;
    float alpha = 255;
    int defaultSize = 50;
    private boolean eraserMode = false;
    private boolean zooming = false;
    private float[] focusPoint = new float[2];
    private float[] matrixValues = new float[9];
    private float minScale = 0.2f;
    int pointerId = -1;
    private Point lastPointer = new Point();
    private float strokeWidth = 50f;
    boolean strokeStarted = false;
    boolean snapshotPending = false;
    boolean brushReady = false;
    private boolean awaitingPoint; // set when a stroke ends; the next touch records pendingPoint
    int mode = 1;                 // 1=brush,2=solid,3=dashed,4=blur
    private int brushColor = 0xFF0000FF;
    private float solidStrokeWidth = 7f;
    private float scaleFactor;
    boolean drawSnapshot = false;
    int blurLevel = 2;
    private float blurRadius = 0f;
    private int sizeBitmap = 50;

    /**
     * Coincident points return 0.1 instead of 0, so the result is always positive; for example
     * (3,4) to (0,0) gives 5.
     */
    private double distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist == 0) dist = 0.1;
        return dist;
    }

    /**
     * Cycles through the brush bitmaps, wrapping after the last: with three bitmaps the index goes
     * 0, 1, 2, 0. It also refreshes brushWidth, which sets stamp spacing in the move handler; the
     * list must be non-empty.
     */
    private void advanceBrush() {
        brushIndex = (brushIndex == brushBitmaps.size() - 1) ? 0 : brushIndex + 1;
        brushWidth = brushBitmaps.get(brushIndex).getWidth();
    }

    /* ---------- PAINT INIT ---------- */
    public void initBrushPaint() { brushPaint = new Paint(); brushPaint.setAlpha((int) alpha); }

    public void initDashedPaint() {
        dashedPaint = new Paint();
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(brushColor);
        dashedPaint.setStrokeJoin(Paint.Join.ROUND);
        dashedPaint.setStrokeCap(Paint.Cap.ROUND);
        dashedPaint.setStrokeWidth(solidStrokeWidth);
        // Dashes are three stroke widths long with two-width gaps, so the default width 7 gives 21
        // on and 14 off.
        float dash = solidStrokeWidth * 3;
        float gap = solidStrokeWidth * 2;
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{dash, gap}, 1));
        dashedPaint.setAlpha((int) (alpha));
    }

    public void initEraserPaint() {
        eraserPaint = new Paint();
        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setColor(0xFFFF0000);
        eraserPaint.setStrokeJoin(Paint.Join.BEVEL);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeWidth(strokeWidth);
        // DST_OUT removes drawLayer pixels under the stroke; the background is untouched because
        // the composite redraws it each frame.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void initBlurPaint() {
        blurPaint = new Paint();
        blurPaint.setAlpha(255);
        blurPaint.setColor(brushColor);
        blurPaint.setAntiAlias(true);
        blurPaint.setStyle(Paint.Style.STROKE);
        blurPaint.setStrokeJoin(Paint.Join.ROUND);
        blurPaint.setStrokeCap(Paint.Cap.ROUND);
        // Worked example: solid width 7 with blurLevel 2 gives width 14; blurRadius 0 gives a blur
        // radius of 14 × 1.8 / 2 = 12.6, blurRadius 50 gives 14 × 50 × 1.8 / 200 = 6.3, and 100 or
        // more removes blur. These guards keep the BlurMaskFilter radius positive.
        blurPaint.setStrokeWidth(solidStrokeWidth * blurLevel);
        if (blurRadius >= 100 || (solidStrokeWidth * blurLevel) <= 0) {
            blurPaint.setMaskFilter(null);
        } else if (blurRadius <= 0) {
            blurPaint.setMaskFilter(new BlurMaskFilter((solidStrokeWidth * blurLevel) * 1.8f / 2f, BlurMaskFilter.Blur.NORMAL));
        } else {
            blurPaint.setMaskFilter(new BlurMaskFilter((solidStrokeWidth * blurLevel) * (100 - blurRadius) * 1.8f / 200f, BlurMaskFilter.Blur.NORMAL));
        }
    }

    public void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(brushColor);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(solidStrokeWidth);
        strokePaint.setAlpha((int) (alpha));
    }

    /* ---------- NUMERIC INTERPOLATOR ---------- */
    public float interpolate(int value, float fromA, float fromB) {
        float a = (fromB - fromA) * value;
        float b = a / 100F;
        return b + fromA;
    }

    public BrushCanvasView(Context context, Bitmap backgroundBitmap) {
        super(context);

        sourceBitmap = backgroundBitmap;
        // All work bitmaps share the background's size and config, so they can be drawn at offset
        // 0,0 without scaling.
        drawLayer = Bitmap.createBitmap(backgroundBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        compositeBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        snapshotBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        overlayCanvas = new Canvas(overlayBitmap);
        compositeCanvas = new Canvas(compositeBitmap);
        spareMatrix = new Matrix();
        drawLayerCanvas = new Canvas(drawLayer);
        viewMatrix = new Matrix();
        inverseMatrix = new Matrix();


        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Only brush and eraser paints are built here; the line-mode paints are built in onDraw
        // when their mode is active.
        initBrushPaint();
        initEraserPaint();
    }

    public int getAlphaPaint() {
        // Converts 0–255 alpha to a percentage: 255 gives 100.
        return (int) (alpha / 2.55f);
    }

    public float getBlurRadiusLight() {
        return blurRadius;
    }

    /**
     * The root of scaleX² + skewY² gives the uniform scale even if the matrix rotates; after
     * postScale(2, 2) it is 2.
     */
    float getScale() {
        viewMatrix.getValues(matrixValues);
        return (float) Math.sqrt(
                matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X] +
                        matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    /**
     * Returns the composite of background plus strokes as of the last draw, not the untouched
     * background.
     */
    public Bitmap getSourceBitmap() {
        return compositeBitmap;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getStrokeWidthSolid() {
        return solidStrokeWidth;
    }

    public int getWidthBrush() {
        // Requires setBitmaps to have been called first.
        return brushBitmaps.get(0).getWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints are rebuilt every frame, so alpha and eraser width changes apply on the next draw
        // without other calls.
        initBrushPaint();
        initEraserPaint();
        canvas.setMatrix(viewMatrix);
        // The layer is drawn with the identity matrix because stroke points are already in bitmap
        // coordinates.
        drawLayerCanvas.setMatrix(null);
        viewMatrix.invert(inverseMatrix);
        /* STAMP */
        if (brushBitmaps != null && !eraserMode && mode == 1 && touchPoint != null) {
            // Resets an index equal to the list size to 0 before the index is used.
            if (brushIndex == brushBitmaps.size())
                brushIndex = 0;
            int w = brushBitmaps.get(brushIndex).getWidth();
            int h = brushBitmaps.get(brushIndex).getHeight();
            // The first stamp after a lifted finger goes at pendingPoint, which the touch handler
            // records from the first event of the new touch; later stamps use the current touch
            // point.
            if (strokeStarted && brushReady) {
                // Centers the stamp on the point; integer division floors odd sizes.
                drawLayerCanvas.drawBitmap(brushBitmaps.get(brushIndex),
                        pendingPoint[0] - w / 2,
                        pendingPoint[1] - h / 2,
                        brushPaint);
                if (drawSnapshot) {
                    drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, new Paint());
                    drawSnapshot = false;
                }
                advanceBrush();
                brushReady = false;
                needsStamp = false;
            } else if (needsStamp) {
                drawLayerCanvas.drawBitmap(brushBitmaps.get(brushIndex),
                        touchPoint[0] - w / 2,
                        touchPoint[1] - h / 2,
                        brushPaint);
                if (drawSnapshot) {
                    drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, new Paint());
                    drawSnapshot = false;
                }
                advanceBrush();
                needsStamp = false;
            }
        }


        if (mode != 1 && drawPath != null) {
            if (mode == 2) {
                /* SOLID */
                initStrokePaint();
                // Clearing and restoring the snapshot before drawing the whole path makes each
                // frame replace the previous preview instead of stacking partial paths.
                drawLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, new Paint());
                drawLayerCanvas.drawPath(drawPath, strokePaint);
            } else if (mode == 3) {
                /* DASHED */
                initDashedPaint();
                drawLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, new Paint());
                drawLayerCanvas.drawPath(drawPath, dashedPaint);
            } else if (mode == 4) {
                /* BLUR */
                initBlurPaint();
                initStrokePaint();
                drawLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, new Paint());
                drawLayerCanvas.drawPath(drawPath, blurPaint);
                // Must follow initStrokePaint, which sets the brush color; this draws a thin white
                // line over the blurred stroke.
                strokePaint.setColor(Color.WHITE);
                drawLayerCanvas.drawPath(drawPath, strokePaint);
            }
        }


        // Runs after the path block, so the copy holds the last frame of the finished stroke;
        // ACTION_UP has already cleared drawPath, so nothing is redrawn first.
        if (snapshotPending && mode != 1) {
            snapshotBitmap = null;
            snapshotBitmap = Bitmap.createBitmap(drawLayer);
            drawSnapshot = true;
            snapshotPending = false;

        }
        /* ERASER */
        if (eraserMode && eraserPath != null) {
            drawLayerCanvas.drawPath(eraserPath, eraserPaint);
            if (snapshotPending) {

                snapshotBitmap = null;
                snapshotBitmap = Bitmap.createBitmap(drawLayer);
                drawSnapshot = true;
                snapshotPending = false;


            }
        }


        // The background is redrawn first so erased layer pixels reveal it again.
        compositeCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        compositeCanvas.drawBitmap(drawLayer, 0, 0, null);
        canvas.drawBitmap(compositeBitmap, 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed first so a pinch sets zooming before the move handling below reads it.
        scaleDetector.onTouchEvent(event);
        if (brushListener != null) {
            brushListener.onBrushTouched();
        }
        // 1. Calcola SEMPRE la posizione del dito in logic-coords
        float fx = event.getX();
        float fy = event.getY();
        // currentPoint and touchPoint both hold the finger position in bitmap coordinates.
        currentPoint = new float[]{fx, fy};
        inverseMatrix.mapPoints(currentPoint);
        touchPoint = new float[]{fx, fy};
        inverseMatrix.mapPoints(touchPoint);

        // 2. Se è appena terminato un tratto,
        //    salva questo primo punto come pendingPoint e attiva brushReady
        if (awaitingPoint) {
            pendingPoint = new float[]{fx, fy};
            inverseMatrix.mapPoints(pendingPoint);
            brushReady = true;
            awaitingPoint = false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Down and current positions stay in screen pixels, so the 20-pixel threshold and
                // stamp spacing are measured on screen.
                currentX = event.getX();
                currentY = event.getY();
                downX = currentX;
                downY = currentY;
                pointerId = event.getPointerId(0);
                lastPointer.set((int) fx, (int) fy);


                // Discards a commit that onDraw has not yet consumed so the new stroke does not
                // trigger it.
                snapshotPending = false;
                break;

            case MotionEvent.ACTION_MOVE:

                currentX = event.getX();
                currentY = event.getY();
                // A stroke begins only after the finger moves more than 20 screen pixels from the
                // down point, and never during a pinch.
                if (distance(downX, downY, currentX, currentY) > 20 && !zooming) {
                    strokeStarted = true;


                    if (eraserMode) {
                        // Sposta le coordinate movimentabili in coordinate fisse
                        if (eraserPath == null) {
                            eraserPath = new Path();
                            eraserPath.moveTo(currentPoint[0], currentPoint[1]);
                        }
                        eraserPath.lineTo(currentPoint[0], currentPoint[1]);
                    } else if (mode == 1) {
                        double distance = distance(currentX, currentY, downX, downY);
                        lastDistance = distance;
                        // Stamp spacing matches the brush width on screen: with width 25 at scale
                        // 2 the finger must travel over 50 pixels. Resetting the down point then
                        // measures the next gap from this stamp.
                        if (brushBitmaps != null && distance > brushWidth * getScale()) {
                            downX = currentX;
                            downY = currentY;
                            needsStamp = true;
                        }
                    } else {
                        // Sposta le coordinate movimentabili in coordinate fisse
                        if (drawPath == null) {
                            drawPath = new Path();
                            // The first qualifying move only starts the path; later moves add
                            // segments.
                            drawPath.moveTo(touchPoint[0], touchPoint[1]);
                        } else {
                            drawPath.lineTo(touchPoint[0], touchPoint[1]);
                        }
                    }
                }


                if (zooming) {
                    int index = event.findPointerIndex(pointerId);
                    if (index >= 0 && index < event.getPointerCount()) {
                        float finalX = event.getX(index);
                        float finalY = event.getY(index);
                        // Pans by the tracked pointer's screen movement since the last event;
                        // lastPointer is stored as integers, so fractions are dropped.
                        viewMatrix.postTranslate(finalX - lastPointer.x, finalY - lastPointer.y);
                        lastPointer.set((int) finalX, (int) finalY);
                    }
                } else {
                    int index = event.findPointerIndex(pointerId);
                    if (index >= 0 && index < event.getPointerCount()) {
                        // Tracking continues outside zoom so a pan starts from the current
                        // position instead of jumping.
                        lastPointer.set((int) event.getX(index), (int) event.getY(index));
                    }
                }


                break;

            case MotionEvent.ACTION_UP:

                // A tap that neither moved past the threshold nor zoomed stamps once at the touch
                // point.
                if (!zooming && !strokeStarted) {
                    needsStamp = true;
                }
                strokeStarted = false;
                zooming = false;
                pointerId = -1;
                // Asks the next onDraw to commit the finished stroke to the snapshot.
                snapshotPending = true;
                eraserPath = null;

                // Nulling both paths makes the next stroke start a fresh path.
                awaitingPoint = true;
                overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawPath = null;
                break;

        }
        invalidate();
        // Returning true keeps the move and up events of this gesture coming to the view.
        return true;
    }

    public void setAlphaPaint(float alpha) {
        // Values below 15 become 15.
        this.alpha = alpha < 15 ? 15 : alpha;
    }


    public void setBitmaps(List<Bitmap> bitmaps) {
        // Keeps the caller's list, which setSizeBitmap later clears and refills. scaledBitmaps
        // holds the originals, so each resize starts from the unscaled images.
        brushBitmaps = bitmaps;
        scaledBitmaps = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
            scaledBitmaps.add(bitmap);
        }
        setSizeBitmap(defaultSize);
    }


    public void setBlurRadiusLight(int r) {
        // With r from 0 to 100, blurRadius runs from 100 down to 0; blurLevel truncates to 1
        // except r = 100, which gives 2.
        blurRadius = interpolate(r, 100, 0);
        blurLevel = (int) interpolate(r, 1, 2);
    }


    public void setColor(int color) {
        brushColor = color;
        invalidate();
    }


    public void setEraserMode(boolean enable) {
        eraserMode = enable;
    }


    public void setMatrix(Matrix matrix) {
        // Keeps the caller's Matrix object itself, so later zooming and panning change that same
        // object.
        viewMatrix = matrix;
        invalidate();
    }


    public void setMode(int newMode) {
        // Copies the current layer into the snapshot and redraws it unchanged, so a new line mode
        // restores everything drawn so far.
        snapshotBitmap = null;
        snapshotBitmap = Bitmap.createBitmap(drawLayer);
        drawLayerCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawSnapshot = false;
        drawLayerCanvas.drawBitmap(snapshotBitmap, 0, 0, null);
        mode = newMode;
    }


    /**
     * The raw size is stored for getSizeBitmap, but sizes below 10 scale as 15; size 50 turns a
     * 200×100 brush into 100×50.
     */
    public void setSizeBitmap(int size) {
        sizeBitmap = size;
        size = size < 10 ? 15 : size;
        float scale = size / 100f;
        List<Bitmap> tempBitmaps = new ArrayList<>();
        if (scaledBitmaps != null) {
            for (Bitmap bitmap : scaledBitmaps) {
                int newWidth = (int) (bitmap.getWidth() * scale);
                int newHeight = (int) (bitmap.getHeight() * scale);
                // A dimension that rounds to 0 becomes 5, since a scaled bitmap needs positive
                // sizes.
                if (newWidth == 0 || newHeight == 0) {
                    newWidth = newWidth == 0 ? 5 : newWidth;
                    newHeight = newHeight == 0 ? 5 : newHeight;
                }
                Bitmap bm = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                tempBitmaps.add(bm);
            }
        }
        // brushWidth is not updated here; it changes only when advanceBrush picks the next bitmap.
        if (brushBitmaps != null) {
            brushBitmaps.clear();
            for (Bitmap bitmap : tempBitmaps) {
                brushBitmaps.add(bitmap);
            }
        }
    }


    public void setStrokeWidth(int width) {
        // Sets the eraser stroke width, applied when onDraw rebuilds the eraser paint.
        this.strokeWidth = width;
    }

    public void setStrokeWidthSolid(float width) {
        // Used by the solid, dashed and blur paints, which onDraw rebuilds each frame.
        this.solidStrokeWidth = width;
    }
}
