/*
 * Renders a 60×60 black photo with a white bar (x 28–31, y 10–49, centred on 30, 30) through
 * ImageEraserView's three kinds and checks where light lands. setModeView picks kind 0, 1 or 2, a
 * kind-specific setter sets its strength, and getBitmap returns the render. The identity matrix
 * keeps image and view coordinates equal.
 */
package sweet.face.loadmore.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The blur-effects screen's three kinds, on a white upright bar in the middle of black. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEraserViewKindsTest {

    private ImageEraserView view;

    @Before
    public void setUp() {
        // renders run on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int y = 10; y < 50; y++) {
            for (int x = 28; x < 32; x++) {
                photo.setPixel(x, y, Color.WHITE);
            }
        }
        view = new ImageEraserView(RuntimeEnvironment.getApplication(), photo, 60, 60);
        view.setMatrixSetup(new Matrix());
    }

    /**
     * The only non-black source pixels are white, so any light spread from the bar shows as red
     * above zero.
     */
    private static boolean lit(Bitmap bitmap, int x, int y) {
        return Color.red(bitmap.getPixel(x, y)) > 0;
    }

    @Test
    public void focalZoomStretchesTheBarAboutTheCentreOnly() {
        view.setModeView(0);
        view.setBlurFocal(0.002f);
        Bitmap out = view.getBitmap();
        // (30, 52) is 3 px past the bar's lower end, lit only if the bar is stretched along its
        // length; (40, 30) sits 10 px beside the centre and must stay dark.
        assertTrue(lit(out, 30, 52));
        assertFalse(lit(out, 40, 30));
    }

    @Test
    public void motionSmearsTheBarSidewaysOnlyAndItsFadeDimsTheCopies() {
        view.setModeView(1);
        view.setMotion(1f, 100);
        Bitmap out = view.getBitmap();
        // (40, 30) is 9 px right of the bar, lit by a sideways smear; (30, 53) is 4 px past its
        // end, so nothing spreads vertically.
        assertTrue(lit(out, 40, 30));
        assertFalse(lit(out, 30, 53));

        int smear = out.getPixel(40, 30);
        view.setFadeMotion(100);
        assertNotEquals(smear, view.getBitmap().getPixel(40, 30));
    }

    @Test
    public void radialTurnsTheBarAboutTheCentreAndItsFadeDimsTheCopies() {
        view.setModeView(2);
        view.setValueBlurRadius(0.1f);
        Bitmap out = view.getBitmap();
        // (33, 11) lies beside the bar's top end, which a turn about (30, 30) sweeps sideways;
        // (45, 30) at centre height must stay dark.
        assertTrue(lit(out, 33, 11));
        assertFalse(lit(out, 45, 30));

        view.setFadeRadial(50f);
        assertNotEquals(out.getPixel(33, 11), view.getBitmap().getPixel(33, 11));
    }
}
