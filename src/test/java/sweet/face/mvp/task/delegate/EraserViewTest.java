/*
 * Checks that EraserView moves its foreground matrix for a drag that starts inside the cover
 * rectangle and its background matrix for one that starts outside, reading each matrix's x
 * translation before and after.
 */
package sweet.face.mvp.task.delegate;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EraserViewTest {

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    /**
     * One down, one move by (dx, dy) and one up, 10 ms apart, so the single move carries the whole
     * offset.
     */
    private static void drag(EraserView view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static float tx(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v[Matrix.MTRANS_X];
    }

    @Test
    public void aDragInsideTheCoverMovesTheForegroundOtherwiseTheBackground() {
        EraserView view = new EraserView(RuntimeEnvironment.getApplication(), bitmap(), bitmap(), bitmap(), bitmap());
        // The cover spans 0 to 50 on both axes, so (10, 10) lies inside it and (80, 80) outside.
        view.setCoorOfRecthCover(new float[]{0, 0, 50, 50});
        // The baselines fg and bg are read after one draw into a 100 × 100 bitmap.
        view.draw(new Canvas(bitmap()));
        float fg = tx(view.foregroundMatrix);
        float bg = tx(view.backgroundMatrix);

        drag(view, 10, 10, 7, 0);
        assertEquals(fg + 7, tx(view.foregroundMatrix), 0.01f);
        assertEquals(bg, tx(view.backgroundMatrix), 0.01f);

        drag(view, 80, 80, 5, 0);
        assertEquals(fg + 7, tx(view.foregroundMatrix), 0.01f);
        // The second drag shifts only the background, by 5, and the foreground keeps its +7.
        assertEquals(bg + 5, tx(view.backgroundMatrix), 0.01f);
    }
}
