package cutout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The lasso of the cut-out screen. The bitmap is shown through the host's image matrix and the
 * finger draws a path in bitmap coordinates. Lifting the finger closes the path and cuts the
 * bitmap with it: the inside is kept and the outside becomes transparent. The first cut of a
 * view that was given no path starts the editing (host initWithBitmap); a view that was given a
 * path (the shape tab) hands the new cut on as the host's current bitmap. In translate mode a
 * drag moves the picture on the screen instead of drawing.
 */
public class CutView extends View {

    /** The screen that shows this view (the cut-out editor). */
    public interface Host {
        Matrix getImageMatrix();

        void setDrawPath(Path path);

        void initWithBitmap(Bitmap bitmap);

        void setCurrentBitmap(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private Path path;
    private boolean editing;
    private boolean stateBlur;
    private boolean translate;
    private int size = 10;
    private int points;
    private float lastX, lastY, shiftX, shiftY;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fadePaint = new Paint();

    public CutView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        fadePaint.setAlpha(80);
    }

    /**
     * Keeps the part of the bitmap inside the closed path and clears the rest; the result has
     * the bitmap's size, so the path's coordinates stay valid on it.
     */
    public static Bitmap cut(Bitmap source, Path path) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    public Path getPath() {
        return path;
    }

    /** A view given a path is past the first lasso: its next cut replaces the current bitmap. */
    public void setPath(Path path) {
        this.path = path == null ? null : new Path(path);
        editing = true;
        invalidate();
    }

    /** Width of the drawn outline in screen pixels (the shape tab's size). */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** When set, the picture outside the path is shown faded, as a preview of the cut. */
    public void setStateBlur(boolean stateBlur) {
        this.stateBlur = stateBlur;
        invalidate();
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    public void release() {
        bitmap = null;
        path = null;
    }

    private Host host() {
        return (Host) getContext();
    }

    private Matrix viewMatrix() {
        Matrix matrix = new Matrix(host().getImageMatrix());
        matrix.postTranslate(shiftX, shiftY);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        Matrix matrix = viewMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (stateBlur && path != null) {
            canvas.drawBitmap(bitmap, 0, 0, fadePaint);
            canvas.clipPath(path);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        if (path != null) {
            Path shown = new Path();
            path.transform(matrix, shown);
            linePaint.setStrokeWidth(size);
            canvas.drawPath(shown, linePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        if (translate) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                shiftX += event.getX() - lastX;
                shiftY += event.getY() - lastY;
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
        Matrix inverse = new Matrix();
        viewMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                path.moveTo(point[0], point[1]);
                points = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (path == null) return true;
                path.lineTo(point[0], point[1]);
                points++;
                break;
            case MotionEvent.ACTION_UP:
                if (path == null) return true;
                path.lineTo(point[0], point[1]);
                path.close();
                closeLasso();
                break;
        }
        invalidate();
        return true;
    }

    /** A lasso of fewer than three points or with no area is dropped. */
    private void closeLasso() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        if (points < 2 || bounds.width() < 1 || bounds.height() < 1) {
            path = null;
            return;
        }
        Bitmap result = cut(bitmap, path);
        host().setDrawPath(path);
        if (editing) {
            host().setCurrentBitmap(result);
        } else {
            editing = true;
            host().initWithBitmap(result);
        }
    }
}
