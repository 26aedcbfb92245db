/*
 * Checks that ImageEraserView maps a touch through its display matrix back to source-image
 * coordinates held in touchPoint. With a 100×80 source and a 2× scale, setMatrixSetup puts
 * touchPoint at the image centre (50, 40). A down event at view point (60, 30) is divided by the
 * scale, giving image point (30, 15). The executor override makes renders run on the test thread.
 */
package sweet.face.loadmore.data;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ImageEraserViewTest {

    @Test
    public void aTouchOnTheZoomedViewMovesTheFocusToThatImagePoint() {
        // renders run on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap source = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        ImageEraserView view = new ImageEraserView(RuntimeEnvironment.getApplication(), source, 100, 80);
        Matrix zoom = new Matrix();
        zoom.setScale(2, 2);
        view.setMatrixSetup(zoom);
        assertEquals(50f, view.touchPoint[0], 0f);
        assertEquals(40f, view.touchPoint[1], 0f);

        // The view is drawn once at the zoomed size, 100×80 times 2, before any touch.
        view.draw(new Canvas(Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 30, 0));
        assertEquals(30f, view.touchPoint[0], 0.01f);
        assertEquals(15f, view.touchPoint[1], 0.01f);
        // The render keeps the source width of 100, not the zoomed 200.
        assertEquals(100, view.getBitmap().getWidth());
    }
}
