/*
 * Shows a source image with a blur built from stacked, fading copies of it. A background
 * RenderTask fills resultBitmap, and onDraw draws that over the source under the view matrix. Mode
 * 0 zooms the copies about a focus point, mode 1 shifts them for motion blur, and mode 2 rotates
 * them about the focus point. Every setter except setMatrixSetup starts a new render, and touches
 * move the focus and cursor in bitmap coordinates and render again on release. setMatrixSetup must
 * run before the first draw, since it sets the focus point and the matrix that maps touches.
 */
package sweet.face.loadmore.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.photo.frame.async.MyAsyncTask;

public class ImageEraserView extends View {

    /**
     * Paint that draws the render; its alpha comes from setFadeFocal, and mode 0 briefly gives it
     * clearMode.
     */
    Paint erasePaint;
    private RenderTask renderTask;

    private float angleMotion = 0f;
    /**
     * Center of the blur in bitmap coordinates; it is null until setMatrixSetup, and both onDraw
     * and the zoom and rotate renders read it.
     */
    private float[] focusPoint;
    private Canvas frameCanvas;
    private float motionDistance = 0f;
    private int motionType = 1;
    private float[] matrixValues = new float[9];
    private Matrix tempMatrix = new Matrix();
    private Matrix motionMatrix = new Matrix();
    private Matrix inverseMatrix = new Matrix();
    /**
     * Bitmap-to-screen matrix set by setMatrixSetup; onDraw applies it and keeps its inverse for
     * mapping touches.
     */
    private Matrix transformMatrix;
    private Bitmap eraseBitmap;

    private Bitmap sourceBitmap;
    /**
     * Holds the stacked copies from the last render and is written under the view's lock.
     */
    private Bitmap resultBitmap;
    private Paint brushPaint;
    private int mode = 0;
    private int motionAlpha = 255;
    private Paint framePaint;
    private float rotationFactor = 0.f;
    private float fadeFocal = 255f;
    private float fadeRadial = 0f;
    private float blurFocal;
    private float sizeFocal = 50f;
    private float brushSize = 50f;
    private float hardness = 50f;
    private Canvas eraseCanvas;
    Bitmap cursorBitmap;
    Handler handler;
    /**
     * touchPoint is the cursor center and mappedTouch the latest touch, both in bitmap
     * coordinates.
     */
    float[] touchPoint = new float[2];
    private PorterDuffXfermode clearMode;
    boolean ready = false;
    private float[] mappedTouch = new float[2];

    public ImageEraserView(Context context, Bitmap srcBitmap, int width, int height) {
        super(context);
        int bmWidth = srcBitmap.getWidth();

        // Wide images are first cut down to 1200 pixels wide and then scaled to the given size, so
        // the view's bitmaps all match width by height.
        srcBitmap = bmWidth > 1200 ? scaleDownBitmap(srcBitmap) : srcBitmap;
        sourceBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, false);

        eraseBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        cursorBitmap = BitmapFactory.decodeResource(getResources(), 2131231616);
        // The cursor edge is 40 dp, for example 80 pixels at density 2.
        float px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());

        cursorBitmap = Bitmap.createScaledBitmap(cursorBitmap, (int) px, (int) px, false);
        initBitmaps();
        initBrush();
        initMatrix();
        handler = new Handler();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        eraseCanvas = new Canvas();

    }

    /**
     * Renders on the calling thread and returns a copy, so later renders do not change the
     * returned bitmap; being synchronized, it cannot overlap a background render.
     */
    public synchronized Bitmap getBitmap() {
        drawMotionFrames();
        Bitmap b = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
        Canvas c = new Canvas(b);
        c.drawBitmap(resultBitmap, 0, 0, null);
        return b;
    }

    /**
     * Returns five times the distance, the same per-step factor that mode 1 uses.
     */
    public float getDistanceMotion() {
        return motionDistance * 5;
    }

    private void initBitmaps() {
        framePaint = new Paint();
        framePaint.setAlpha(255);
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        frameCanvas = new Canvas(resultBitmap);
        erasePaint = new Paint();
    }

    private void initMatrix() {
        transformMatrix = new Matrix();
    }

    public void restartRender() {
        startRenderTask();
    }

    /**
     * Asks any previous task to cancel, then starts a fresh one that renders with the current
     * settings.
     */
    private void startRenderTask() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = new RenderTask();
            renderTask.execute();
        } else {
            renderTask = new RenderTask();
            renderTask.execute();
        }
    }

    private synchronized void drawMotionFrames() {
        // The render starts from a cleared bitmap. Each pass draws the source with the current
        // matrix and paint and then changes both, so an alpha set at the end of a pass applies to
        // the next copy.
        frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        motionMatrix.reset();
        switch (mode) {
            case 0:
                for (int i = 0; i < 15; i++) {
                    frameCanvas.setMatrix(motionMatrix);
                    frameCanvas.drawBitmap(sourceBitmap, 0, 0, framePaint);
                    // The zoom factors compound; for example, blurFocal 0.01 scales copy 3 by 1.01
                    // times 1.02 about the focus point.
                    float scale = 1 + blurFocal * i;
                    motionMatrix.postScale(scale, scale, focusPoint[0], focusPoint[1]);
                    int alpha;
                    if (i == 0) {
                        alpha = 255;
                    } else {
                        // With integer math, i = 2 gives 20 and alpha 235, i = 10 gives 103 and
                        // alpha 52, and i = 14 gives 144 and alpha 11.
                        alpha = (int) (155 * i / 15);
                        if (i < 5 - 1) {
                            alpha = 255 - alpha;
                        } else if (i >= 5 - 1) {
                            alpha = 155 - alpha;
                        }
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    framePaint.setAlpha(alpha);
                }
                break;
            case 1: {
                for (int i = 0; i < 20; i++) {
                    frameCanvas.setMatrix(motionMatrix);
                    frameCanvas.drawBitmap(sourceBitmap, 0, 0, framePaint);
                    // The steps grow with i; for example, motionDistance 2, angleMotion 4 and i =
                    // 1 give dist 10, dX 6 and dY 8. Shifts alternate direction on odd and even
                    // passes and add up, and a negative dX skips both the shift and the alpha
                    // update.
                    float dist = motionDistance * i * 5;
                    float dX = dist - angleMotion * i;
                    float dY = (float) Math.sqrt(dist * dist - dX * dX);
                    if (dX < 0) {
                        continue;
                    }
                    if (i % 2 == 0) {
                        motionMatrix.postTranslate(dX, dY);
                    } else {
                        motionMatrix.postTranslate(-dX, -dY);
                    }

                    int alpha;
                    if (i == 0) {
                        alpha = 255;
                    } else {
                        // i = 2 gives 240, and i = 10 gives 100 - 50 = 50; a motionAlpha of 128
                        // then turns 240 into 120.
                        alpha = 155 * i / 20;
                        if (i < 5 - 1) {
                            alpha = 255 - alpha;
                        } else {
                            alpha = 100 - (100 * i / 20);
                        }
                    }

                    // The motion fade scales each copy; at 255 the copies keep the alphas above.
                    framePaint.setAlpha(alpha * motionAlpha / 255);
                }
                break;
            }
            case 2:
                for (int i = 0; i < 15; i++) {
                    frameCanvas.setMatrix(motionMatrix);
                    frameCanvas.drawBitmap(sourceBitmap, 0, 0, framePaint);
                    // Rotations add up about the focus point. With fadeRadial 0, i = 2 gives alpha
                    // 234 and i = 10 gives 33; fadeRadial lowers every copy after the first, and
                    // the result is floored at 0.
                    float rotationAngle = rotationFactor * i;
                    motionMatrix.postRotate(rotationAngle, focusPoint[0], focusPoint[1]);
                    int alpha;
                    if (i == 0) {
                        alpha = 255;
                    } else if (i < 4) {
                        alpha = (int) (255 - (155 * i / 15f) - fadeRadial);
                    } else {
                        alpha = (int) (100 - (100 * i / 15f) - fadeRadial);
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    framePaint.setAlpha(alpha);
                }
                break;
        }

    }


    public void initBrush() {
        brushPaint = new Paint();
        brushPaint.setAlpha(255);
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeWidth(brushSize);
        // SRC_OUT makes the circle punch a hole into what lies beneath it instead of painting over
        // it.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Sets the blur radius of the soft edge: none at full hardness or zero size, size times
        // 0.9 at hardness 0 or below, and otherwise size times (100 - hardness) times 0.009. For
        // example, size 50 and hardness 50 give 22.5.
        if (this.hardness >= 100f || this.brushSize <= 0) {
            brushPaint.setMaskFilter(null);
        } else if (this.hardness <= 0) {
            brushPaint.setMaskFilter(new BlurMaskFilter(brushSize * 1.8f / 2f,
                    BlurMaskFilter.Blur.NORMAL));
        } else {
            brushPaint.setMaskFilter(new BlurMaskFilter(brushSize * (100 - this.hardness) * 1.8f / 200f,
                    BlurMaskFilter.Blur.NORMAL));
        }
    }

    public Bitmap scaleDownBitmap(Bitmap bm) {

        int inWidth = 1200;

        // For example, 2400 by 1600 gives 0.5 and becomes 1200 by 800, keeping the aspect ratio.
        float percent = inWidth / (float) bm.getWidth();
        int dstWidth = (int) (bm.getWidth() * percent);
        int dstHeight = (int) (bm.getHeight() * percent);
        bm = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, false);

        return bm;

    }

    /**
     * Uses the same radius rule as initBrush, but only replaces the mask on the existing paint.
     */
    public void updateBrushMask() {
        if (this.hardness >= 100f || this.brushSize <= 0) {
            brushPaint.setMaskFilter(null);
        } else if (this.hardness <= 0) {
            brushPaint.setMaskFilter(new BlurMaskFilter(brushSize * 1.8f / 2f,
                    BlurMaskFilter.Blur.NORMAL));
        } else {
            brushPaint.setMaskFilter(new BlurMaskFilter(brushSize * (100 - this.hardness) * 1.8f / 200f,
                    BlurMaskFilter.Blur.NORMAL));
        }
    }

    public void setAngleMotion(float angle) {
        this.angleMotion = angle;
        restartRender();
    }

    public void setBlurFocal(float blur) {
        this.blurFocal = blur;
        restartRender();
    }

    public void setFadeFocal(float fade) {
        this.fadeFocal = fade;
        // Sets the alpha of the render over the source; for example, 128 shows it at about half
        // strength.
        erasePaint.setAlpha((int) fade);
        restartRender();
    }

    public void setFadeMotion(int motionAlpha) {
        this.motionAlpha = motionAlpha;
        restartRender();
    }

    public void setFadeRadial(float fadeRadial) {
        this.fadeRadial = fadeRadial;
        restartRender();
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        updateBrushMask();
        restartRender();
    }

    public void setMatrixSetup(Matrix transform) {
        transformMatrix.set(transform);
        // The focus starts at the bitmap center, for example (400, 300) for 800 by 600, with the
        // cursor and touch placed there too.
        focusPoint = new float[]{sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2};
        mappedTouch = new float[]{focusPoint[0], focusPoint[1]};
        touchPoint = new float[]{focusPoint[0], focusPoint[1]};

        // The cursor is shrunk by the view scale so it keeps its screen size; for example, 80
        // pixels at scale 2 become 40 in bitmap space.
        cursorBitmap = Bitmap.createScaledBitmap(cursorBitmap, (int) (cursorBitmap.getWidth() / getScale())
                , (int) (cursorBitmap.getHeight() / getScale()), false);

        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        if (mode == 0) {
            initBrush();
        }
        restartRender();
    }

    public void setMotion(float distance, int type) {
        this.motionDistance = distance;
        this.motionType = type;
        restartRender();
    }

    public void setSizeFocal(float sizeFocal) {
        // sizeFocal is the circle radius in onDraw and brushSize the stroke width and blur base,
        // so both follow one value.
        this.sizeFocal = sizeFocal;
        this.brushSize = sizeFocal;
        updateBrushMask();
        restartRender();
    }

    public void setValueBlurRadius(float rotation) {
        this.rotationFactor = rotation;
        restartRender();
    }

    float getScale() {
        transformMatrix.getValues(matrixValues);
        // Returns the length of the mapped x axis, so rotation leaves it unchanged; scale 2 turned
        // 90 degrees gives values 0 and 2, hence 2.
        return (float) Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
    }

    float getXScale() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[0];
    }

    float getYScale() {
        transformMatrix.getValues(matrixValues);
        return matrixValues[4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setMatrix(transformMatrix);
        // The inverse is refreshed on each draw so onTouchEvent can map screen points into bitmap
        // coordinates.
        transformMatrix.invert(inverseMatrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        // Draws from a copy of resultBitmap, taken between its background renders and recycled at
        // the end. eraseBitmap is drawn as rebuilt below, so mode 0 shows the current erase.
        Bitmap resultTemp;
        synchronized (this) {
            resultTemp = Bitmap.createBitmap(resultBitmap);
        }

        // The focus and mappedTouch differ only after an event that updates mappedTouch alone,
        // that is, any action other than down, move or up.
        if (focusPoint[0] == mappedTouch[0]) {
            if (mode == 0) {
                // Mode 0 copies the source and cuts a soft circle of radius sizeFocal at the
                // focus. SRC_OUT then keeps the render only inside that hole, so the zoom blur
                // shows within the circle over the sharp source.
                eraseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                eraseCanvas.setBitmap(eraseBitmap);
                eraseCanvas.drawBitmap(sourceBitmap, 0f, 0f, null);
                eraseCanvas.drawCircle(focusPoint[0], focusPoint[1], sizeFocal, brushPaint);
                erasePaint.setXfermode(clearMode);
                eraseCanvas.drawBitmap(resultTemp, 0, 0, erasePaint);
                erasePaint.setXfermode(null);
                canvas.drawBitmap(eraseBitmap, 0, 0, erasePaint);
            } else if (mode == 2 || mode == 1) {
                canvas.drawBitmap(resultTemp, 0, 0, erasePaint);
            }
        }
        if (mode != 1) {
            if (focusPoint[0] != mappedTouch[0]) {
                canvas.drawBitmap(resultTemp, 0, 0, erasePaint);
            }
            // Centers the cursor on the point where the last down or move event landed.
            canvas.drawBitmap(cursorBitmap, touchPoint[0] - cursorBitmap.getWidth() / 2f, touchPoint[1] - cursorBitmap.getHeight() / 2f, null);
        }
        resultTemp.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mappedTouch[0] = x;
        mappedTouch[1] = y;
        // Maps the screen point into bitmap coordinates with the inverse from the last onDraw.
        inverseMatrix.mapPoints(mappedTouch);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Down and move only shift the focus and cursor and redraw over the existing
                // render; the render itself is rebuilt on release.
                touchPoint[0] = mappedTouch[0];
                touchPoint[1] = mappedTouch[1];
                focusPoint[0] = mappedTouch[0];
                focusPoint[1] = mappedTouch[1];
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                touchPoint[0] = mappedTouch[0];
                touchPoint[1] = mappedTouch[1];
                focusPoint[0] = mappedTouch[0];
                focusPoint[1] = mappedTouch[1];
                break;
            }
            case MotionEvent.ACTION_UP: {
                focusPoint[0] = mappedTouch[0];
                focusPoint[1] = mappedTouch[1];
                restartRender();
                return true;
            }
            default:
                return true;
        }
        invalidate();
        return true;
    }


    class RenderTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Runs the render in the background; it waits on the view's lock if getBitmap is
            // rendering.
            drawMotionFrames();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Redraws once the render is done.
            invalidate();
        }
    }

}
