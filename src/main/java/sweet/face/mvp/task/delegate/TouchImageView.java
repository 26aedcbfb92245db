/*
 * Pinch-zooms an image. A ScaleGestureDetector feeds each scale step into zoomMatrix, which is
 * applied after the fit matrix and set as the image matrix. zoom holds the total factor so far.
 */
package sweet.face.mvp.task.delegate;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** The share screen's preview image: two fingers zoom it between its fitted size and 4 times that. */
public class TouchImageView extends AppCompatImageView {
    static final float MAX_ZOOM = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector detector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The total is clamped: at zoom 3.5 a factor of 1.5 would give 5.25, so next is 4
                // and the applied step is 4/3.5.
                float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
                // Scaling by the ratio keeps zoomMatrix's scale equal to zoom, about the fingers'
                // focus point.
                zoomMatrix.postScale(next / zoom, next / zoom, d.getFocusX(), d.getFocusY());
                zoom = next;
                // Back at 1, the reset drops any leftover shift, so the image sits exactly fitted.
                if (zoom == 1f) zoomMatrix.reset();
                setScaleType(ScaleType.MATRIX);
                // The fit is worked out from the current view and drawable size on each step, with
                // the zoom applied after it.
                Matrix m = new Matrix(fitMatrix());
                m.postConcat(zoomMatrix);
                setImageMatrix(m);
                return true;
            }
        });
    }

    /** The matrix that centres the image inside the view, as FIT_CENTER does. */
    private Matrix fitMatrix() {
        Matrix m = new Matrix();
        if (getDrawable() != null) {
            float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
            float s = Math.min(getWidth() / w, getHeight() / h);
            m.postScale(s, s);
            m.postTranslate((getWidth() - w * s) / 2, (getHeight() - h * s) / 2);
        }
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
