/*
 * Turns a stream of MotionEvents into a rotation angle from two tracked pointer ids. onTouchEvent
 * moves the ids through down, pointer-down, pointer-up and up or cancel. On each move with both
 * ids set, it measures the line with lineAngle, subtracts that from startAngle and wraps the
 * result with normalize. It then calls the listener, which reads getAngle.
 */
package sweet.face.mvp.task.delegate;

import android.view.MotionEvent;

/**
 * Follows a two-finger turn: the angle, in degrees, between the line through the first two
 * fingers when the second one went down and the same line now. A clockwise turn on screen gives
 * a negative angle, in (-180, 180]. The listener hears each move while both fingers are down.
 */
public class EditorState {
    /**
     * Marks an empty pointer slot; Android pointer ids are never negative.
     */
    private static final int NONE = -1;
    private final LayoutListener listener;
    private int firstId = NONE;
    private int secondId = NONE;
    /**
     * The line's direction when the second finger went down; lineAngle also returns it when a
     * tracked pointer is missing, which makes that move's angle 0.
     */
    private float startAngle;
    private float angle;

    public interface LayoutListener {
        void onRotate(EditorState detector);
    }

    public EditorState(LayoutListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only one extra finger is taken: a third is ignored while two are tracked, and
                // none is taken after the first finger lifted until a new ACTION_DOWN.
                if (firstId != NONE && secondId == NONE) {
                    secondId = event.getPointerId(event.getActionIndex());
                    startAngle = lineAngle(event);
                    angle = 0.0F;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != NONE && secondId != NONE) {
                    // Start 170 and now -170 give 340, which normalize wraps to -20.
                    angle = normalize(startAngle - lineAngle(event));
                    if (listener != null) {
                        listener.onRotate(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int id = event.getPointerId(event.getActionIndex());
                // Lifting the second finger keeps the first, so a new finger can start a fresh
                // turn with a new start angle.
                if (id == firstId || id == secondId) {
                    secondId = NONE;
                    if (id == firstId) {
                        firstId = NONE;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = NONE;
                secondId = NONE;
                break;
            default:
                break;
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(firstId);
        int second = event.findPointerIndex(secondId);
        if (first < 0 || second < 0) {
            return startAngle;
        }
        return (float) Math.toDegrees(Math.atan2(event.getY(second) - event.getY(first),
                event.getX(second) - event.getX(first)));
    }

    private static float normalize(float degrees) {
        // Java's remainder keeps the sign, so -350 stays -350 here and becomes 10 below.
        degrees %= 360.0F;
        if (degrees <= -180.0F) {
            degrees += 360.0F;
        } else if (degrees > 180.0F) {
            degrees -= 360.0F;
        }
        return degrees;
    }
}
