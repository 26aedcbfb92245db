/*
 * Tests the lasso cut view. HostActivity plays the cut-out screen: it supplies the image matrix
 * from photo to screen and records the path and bitmaps a finished lasso hands back. Drags are
 * sent as a down, then moves, then an up, in screen coordinates. The first closed lasso must call
 * initWithBitmap with a photo-sized bitmap that is red inside the shape and transparent outside.
 * Once the view has a path, a later lasso calls setCurrentBitmap instead, and a two-point drag
 * makes no cut.
 */
package cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutViewTest {

    /** Stands for the cut-out screen: an image matrix and the calls a closed lasso makes. */
    public static class HostActivity extends Activity implements CutView.Host {
        /**
         * Maps photo points to screen points; each test sets its own transform.
         */
        final Matrix matrix = new Matrix();
        Path path;
        /**
         * started gets the first cut and current gets later cuts; null means the call never came.
         */
        Bitmap started, current;

        public Matrix getImageMatrix() { return matrix; }
        public void setDrawPath(Path path) { this.path = path; }
        public void initWithBitmap(Bitmap bitmap) { started = bitmap; }
        public void setCurrentBitmap(Bitmap bitmap) { current = bitmap; }
    }

    private HostActivity host;
    private Bitmap photo;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
    }

    /**
     * The first point is a down, the last an up and the rest are moves; each event's time is its
     * index.
     */
    private static void drag(CutView view, float[][] points) {
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(0, i, action, points[i][0], points[i][1], 0));
        }
    }

    /** A square drawn on the screen, which shows the photo shifted by (10, 20). */
    private static float[][] square(float left, float top, float right, float bottom) {
        // Four corners and then a point one pixel below the start, so the lasso comes back to
        // where it began.
        return new float[][]{{left, top}, {right, top}, {right, bottom}, {left, bottom}, {left, top + 1}};
    }

    @Test
    public void closedLassoKeepsInsideClearsOutsideAndStartsEditing() {
        // Photo point (x, y) shows at (x + 10, y + 20).
        host.matrix.setTranslate(10, 20);
        CutView view = new CutView(host, photo);

        // The screen square 30–90 by 40–100 is photo 20–80 by 20–80.
        drag(view, square(30, 40, 90, 100));

        Bitmap cut = host.started;
        assertNotNull(cut);
        assertEquals(100, cut.getWidth());
        assertEquals(Color.RED, cut.getPixel(50, 50));
        // (22, 22) lies just inside the corner at (20, 20).
        assertEquals(Color.RED, cut.getPixel(22, 22));
        // x 10 is left of the cut, y 90 is below it and (95, 5) is outside both ways.
        assertEquals(0, Color.alpha(cut.getPixel(10, 50)));
        assertEquals(0, Color.alpha(cut.getPixel(50, 90)));
        assertEquals(0, Color.alpha(cut.getPixel(95, 5)));
        RectF bounds = new RectF();
        host.path.computeBounds(bounds, true);
        // The path given to the host is in photo coordinates.
        assertEquals(new RectF(20, 20, 80, 80), bounds);
        // The view keeps the same Path object it gave the host.
        assertSame(host.path, view.getPath());
        // A first cut does not go through setCurrentBitmap.
        assertNull(host.current);
    }

    @Test
    public void laterLassoReplacesCurrentBitmapAndTapIsDropped() {
        CutView view = new CutView(host, photo);
        // Giving the view a path makes the next lasso count as a later one.
        view.setPath(new Path());

        // A two-point, one-pixel drag is dropped, leaving no path and no bitmap.
        drag(view, new float[][]{{40, 40}, {40, 41}});
        assertNull(host.path);
        assertNull(host.current);

        // The matrix is the identity here, so screen and photo coordinates match.
        drag(view, square(0, 0, 50, 50));
        // A later lasso does not call initWithBitmap.
        assertNull(host.started);
        assertEquals(Color.RED, host.current.getPixel(25, 25));
        assertEquals(0, Color.alpha(host.current.getPixel(75, 75)));
    }
}
