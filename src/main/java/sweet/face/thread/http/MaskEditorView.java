package sweet.face.thread.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import listener.UndoStateListener;
import matrix.BitmapMatrix;
import stroke.StrokePath;

/**
 * The mask editor's canvas: the photo with a layer over it that shows through a mask. The layer
 * is the photo blurred (blur mode), the photo in grey (colour splash) or a second bitmap. The mask
 * starts full, so the layer covers the photo; a round brush erases the mask, or restores it, and
 * each stroke can be undone. Mode 2 shows the layer outside the mask instead of inside it.
 */
public class MaskEditorView extends View {

    private final Bitmap photo;
    private Bitmap layer;
    private final boolean ownLayer;
    private final boolean blurMode;
    private final Bitmap mask;
    private final Bitmap maskedLayer;
    private final Bitmap shown;
    private final List<StrokePath> strokes = new ArrayList<>();
    private StrokePath stroke;
    private Bitmap maskBeforeStroke;
    private final Matrix viewMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private UndoStateListener undoStateListener;
    private int strokeWidth = 50;
    private int hardness = 50;
    private boolean restore;
    private boolean zoom;
    private int mode = 1;
    private float lastX, lastY;

    /** TRUE blurs the photo under the mask, FALSE turns it grey (colour splash). */
    public MaskEditorView(Context context, Bitmap photo, Boolean blur) {
        this(context, photo, blur ? blur(photo, 50) : grey(photo), true, blur);
    }

    /** The second bitmap is the layer, drawn at the photo's size. */
    public MaskEditorView(Context context, Bitmap photo, Bitmap layer) {
        this(context, photo, layer, false, false);
    }

    private MaskEditorView(Context context, Bitmap photo, Bitmap layer, boolean ownLayer, boolean blurMode) {
        super(context);
        this.photo = photo;
        this.layer = layer;
        this.ownLayer = ownLayer;
        this.blurMode = blurMode;
        mask = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        maskedLayer = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                viewMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        compose();
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        undoStateListener = listener;
    }

    public View.OnClickListener getOnUndoClick() {
        return v -> undo();
    }

    /** Brush width in screen pixels. */
    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    /** Brush hardness, 0 to 100: below 100 the stroke's edge is soft. */
    public void setBlurRadius(int hardness) {
        this.hardness = hardness;
    }

    /** Blur mode only: blurs the photo again at level 0 (none) to 100. */
    public void setBlurBitmap(int level) {
        if (!blurMode) {
            return;
        }
        Bitmap old = layer;
        layer = blur(photo, level);
        old.recycle();
        compose();
        invalidate();
    }

    /** True: the brush restores the mask; false: it erases it. */
    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /** While on, one finger moves the picture and two fingers scale it; nothing is painted. */
    public void setStateZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        compose();
        invalidate();
    }

    public void setScale(float scale) {
        viewMatrix.setScale(scale, scale);
        invalidate();
    }

    /** Moves the picture right by x, after setScale. */
    public void setTranslate(float x) {
        viewMatrix.postTranslate(x, 0);
        invalidate();
    }

    /** Draws the picture unscaled, y pixels down. */
    public void setCavasMatrix(float y) {
        viewMatrix.setTranslate(0, y);
        invalidate();
    }

    /** Opaque where the layer is kept. */
    public Bitmap getMaskBitmap() {
        return mask;
    }

    /** The photo with the layer blended through the mask, as a new bitmap. */
    public Bitmap getOriginalBitmap() {
        return shown.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        mask.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(mask);
        for (StrokePath path : strokes) {
            canvas.drawPath(path, path.paint);
        }
        compose();
        invalidate();
        notifyUndoState();
    }

    /** Frees the bitmaps this view made; the photo and a given layer stay with their owner. */
    public void release() {
        strokes.clear();
        if (ownLayer) {
            layer.recycle();
        }
        mask.recycle();
        maskedLayer.recycle();
        shown.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown.isRecycled()) {
            canvas.drawBitmap(shown, viewMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoom) {
            scaleDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                viewMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
            }
            int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
            return true;
        }
        viewMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new StrokePath(createPaint());
                maskBeforeStroke = mask.copy(Bitmap.Config.ARGB_8888, false);
                stroke.moveTo(p[0], p[1]);
                stroke.lineTo(p[0], p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke == null) {
                    return true;
                }
                stroke.lineTo(p[0], p[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stroke == null) {
                    return true;
                }
                strokes.add(stroke);
                stroke = null;
                maskBeforeStroke.recycle();
                notifyUndoState();
                return true;
            default:
                return true;
        }
        // The stroke so far is drawn again over the mask as it was before it began, so that its
        // soft edge does not build up.
        mask.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(mask);
        canvas.drawBitmap(maskBeforeStroke, 0, 0, null);
        canvas.drawPath(stroke, stroke.paint);
        compose();
        invalidate();
        return true;
    }

    /** The brush in bitmap pixels, so that it keeps its screen size on a scaled picture. */
    private Paint createPaint() {
        float width = strokeWidth / BitmapMatrix.getScale(viewMatrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        if (!restore) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        if (hardness < 100 && width > 0) {
            float radius = hardness <= 0 ? width * 1.8f / 2f : width * (100 - hardness) * 1.8f / 200f;
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    private void compose() {
        maskedLayer.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(maskedLayer);
        canvas.drawBitmap(layer, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(mode == 2 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        shown.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(shown);
        canvas.drawBitmap(photo, 0, 0, null);
        canvas.drawBitmap(maskedLayer, 0, 0, null);
    }

    private void notifyUndoState() {
        if (undoStateListener != null) {
            undoStateListener.onUndoStateChanged(!strokes.isEmpty());
        }
    }

    private static Bitmap grey(Bitmap photo) {
        Bitmap out = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(photo, 0, 0, paint);
        return out;
    }

    /**
     * A box blur run twice each way, whose radius grows with the level up to a tenth of the
     * photo's short side. Wide radii are blurred on a copy scaled down by a quarter of the radius.
     */
    static Bitmap blur(Bitmap photo, int level) {
        int w = photo.getWidth();
        int h = photo.getHeight();
        int radius = level * Math.min(w, h) / 1000;
        if (radius < 1) {
            return photo.copy(Bitmap.Config.ARGB_8888, true);
        }
        int step = Math.max(1, radius / 4);
        int sw = Math.max(1, w / step);
        int sh = Math.max(1, h / step);
        Bitmap small = Bitmap.createScaledBitmap(photo, sw, sh, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[sw * sh];
        int[] tmp = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        int r = Math.max(1, radius / step);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, sw, sh, r, 1, sw);
            boxBlur(tmp, pixels, sh, sw, r, sw, 1);
        }
        small.setPixels(pixels, 0, sw, 0, 0, sw, sh);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** Averages each of `lines` lines of `len` pixels, `step` apart, over 2r+1 pixels. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int n = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
                int c = in[base + Math.min(i + r + 1, len - 1) * step];
                int d = in[base + Math.max(i - r, 0) * step];
                a += (c >>> 24) - (d >>> 24);
                red += ((c >> 16) & 0xff) - ((d >> 16) & 0xff);
                g += ((c >> 8) & 0xff) - ((d >> 8) & 0xff);
                b += (c & 0xff) - (d & 0xff);
            }
        }
    }
}
