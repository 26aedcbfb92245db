package canvas;

import android.view.MotionEvent;

/**
 * A two-finger rotation detector: while two fingers are down, getAngle() is the turn of the line
 * between them since the second finger came down, in degrees, and the listener hears every change.
 */
public class CanvasLayer {
    public interface LayerListener {
        void onRotate(CanvasLayer layer);
    }

    private final LayerListener listener;
    private float startAngle;
    private float angle;
    private boolean rotating;

    public CanvasLayer(LayerListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = lineAngle(event);
                    angle = 0.0f;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float turn = lineAngle(event) - startAngle;
                    while (turn > 180.0f) {
                        turn -= 360.0f;
                    }
                    while (turn < -180.0f) {
                        turn += 360.0f;
                    }
                    angle = turn;
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        return true;
    }

    private static float lineAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
