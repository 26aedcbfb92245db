/*
 * Drives EditorState with hand-built touch events and records every angle its listener reports.
 * The first test checks that the angle is measured from the line joining the two fingers when the
 * second one lands, and that it wraps into (-180, 180]. The second checks that a pointer-up or an
 * up event ends the turn and that a new second finger starts a fresh line.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorStateTest {
    /**
     * Filled in callback order, so index 0 holds the first reported angle.
     */
    private final List<Float> angles = new ArrayList<>();
    private final EditorState detector = new EditorState(d -> angles.add(d.getAngle()));

    /** Sends an event with fingers 0 and 1 at the given points (one finger when only two numbers come). */
    private void send(int action, float... xy) {
        // Each finger takes an x and a y, so two numbers make one pointer and four make two; an
        // odd last number is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids match the indexes, so pointer(..., 1) always names the second finger.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        // The event is recycled right after dispatch, so the detector has to read what it needs
        // during onTouchEvent.
        event.recycle();
    }

    private static int pointer(int action, int index) {
        // Packs the pointer index into the action bits, e.g. POINTER_DOWN for index 1 is 5 | 1 <<
        // 8 = 261.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void twoFingerTurnGivesTheAngleFromTheStartLine() {
        send(MotionEvent.ACTION_DOWN, 0, 0);
        // A one-finger move reports no angle, which the final size of 2 bears out.
        send(MotionEvent.ACTION_MOVE, 10, 10);
        send(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, -100, -10);
        // The second finger goes from the left of the first to above it: a clockwise quarter turn.
        send(MotionEvent.ACTION_MOVE, 0, 0, 10, -100);
        // Across the line to the left the angle wraps into (-180, 180]: a small counter-clockwise turn.
        send(MotionEvent.ACTION_MOVE, 0, 0, -100, 10);
        assertEquals(2, angles.size());
        assertEquals(-90f, angles.get(0), 0.01f);
        // The start line (0, 0) to (-100, -10) points at about -174.29° and the last one at
        // +174.29°; they are 348.58° apart one way and 11.42° the other, and only the second lies
        // in range.
        assertEquals(11.42f, angles.get(1), 0.01f);
    }

    @Test
    public void liftingAFingerEndsTheTurnAndANewSecondFingerStartsFromZero() {
        send(MotionEvent.ACTION_DOWN, 0, 0);
        send(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, 100, 0);
        send(MotionEvent.ACTION_MOVE, 0, 0, 0, 100);
        send(pointer(MotionEvent.ACTION_POINTER_UP, 1), 0, 0, 0, 100);
        // With one finger left, moves report nothing.
        send(MotionEvent.ACTION_MOVE, 5, 5);
        send(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 0, 0, 0, 100);
        // From (0, 100) to (-100, 0) is again a quarter turn, so the fresh start line gives -90
        // and not a sum with the first turn.
        send(MotionEvent.ACTION_MOVE, 0, 0, -100, 0);
        send(MotionEvent.ACTION_UP, 0, 0);
        // After ACTION_UP even a two-finger move adds nothing.
        send(MotionEvent.ACTION_MOVE, 0, 0, 0, -100);
        assertEquals(2, angles.size());
        assertEquals(-90f, angles.get(0), 0.01f);
        assertEquals(-90f, angles.get(1), 0.01f);
    }
}
