/*
 * Exercises MaskEditorView on a 40 x 40 picture with native graphics. A stroke paints the mask
 * along one row, and the tests read back the composed picture and the mask to see which pixels
 * changed. `view` builds the view with an 8 px brush and a blur radius of 100. `stroke` draws a
 * straight line from x = 4 to x = 36 at a given height with down, move and up events.
 */
package sweet.face.thread.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaskEditorViewTest {

    /** 40 x 40, red on the left half and blue on the right, so a blur mixes the two at x = 20. */
    private static Bitmap halves() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 20; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        return photo;
    }

    private static MaskEditorView view(Bitmap photo, boolean blur) {
        // With true the view blurs the photo. With false the second test expects a colour splash
        // on a grey picture.
        MaskEditorView view = new MaskEditorView(RuntimeEnvironment.getApplication(), photo, blur);
        view.setStrokeWidth(8);
        view.setBlurRadius(100);
        return view;
    }

    /** A straight stroke across the picture at height y, in view pixels. */
    private static void stroke(MaskEditorView view, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 36, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 36, y, 0));
    }

    private static boolean blurred(Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        // Red only appears left of x = 20 and blue only right of it, so a pixel with both channels
        // can only come from a blur across the border.
        return Color.red(c) > 0 && Color.blue(c) > 0;
    }

    @Test
    public void aStrokeChangesTheBlurOnlyWhereItWentAndUndoTakesItBack() {
        MaskEditorView view = view(halves(), true);
        // Blurring first makes the border pixel at (20, 10) a mix before any stroke.
        view.setBlurBitmap(100);
        boolean[] canUndo = {false};
        // The one-element array lets the lambda store the latest undo state.
        view.setOnUndoStateListener(can -> canUndo[0] = can);
        assertTrue(blurred(view.getOriginalBitmap(), 20, 10));

        stroke(view, 10);
        assertTrue(canUndo[0]);
        Bitmap erased = view.getOriginalBitmap();
        // The 8 px brush along row 10 covers about rows 6 to 14, so the unblurred blue shows at
        // (20, 10).
        assertEquals(Color.BLUE, erased.getPixel(20, 10));
        // Row 30 is outside the brush, so it stays blurred.
        assertTrue(blurred(erased, 20, 30));

        // the screen's toggle: the blurred photo shows only where the brush went
        view.setMode(2);
        Bitmap inverted = view.getOriginalBitmap();
        assertTrue(blurred(inverted, 20, 10));
        // In the inverted mode, row 30, which the brush never reached, shows the original blue.
        assertEquals(Color.BLUE, inverted.getPixel(20, 30));

        // Undo removes the only stroke, so nothing is left to undo. With the inverted mode still
        // on, (20, 10) shows the unblurred photo.
        view.getOnUndoClick().onClick(view);
        assertFalse(canUndo[0]);
        assertEquals(Color.BLUE, view.getOriginalBitmap().getPixel(20, 10));
    }

    @Test
    public void colourSplashKeepsColourOnlyWhereTheGreyWasErasedAndRestoreGreysItAgain() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        MaskEditorView view = view(photo, false);
        stroke(view, 10);
        Bitmap splash = view.getOriginalBitmap();
        // Where the brush went, the red photo shows through.
        assertEquals(Color.RED, splash.getPixel(20, 10));
        int grey = splash.getPixel(20, 30);
        assertEquals(Color.red(grey), Color.green(grey));
        // Elsewhere the pixel has equal red, green and blue channels, i.e. grey.
        assertEquals(Color.red(grey), Color.blue(grey));
        // the sticker eraser keeps the layer where the mask is opaque
        assertEquals(0, Color.alpha(view.getMaskBitmap().getPixel(20, 10)));

        // Restore mode paints the grey back, so the same stroke undoes the erase and makes the
        // mask opaque again.
        view.setRestore(true);
        stroke(view, 10);
        assertEquals(grey, view.getOriginalBitmap().getPixel(20, 10));
        assertEquals(255, Color.alpha(view.getMaskBitmap().getPixel(20, 10)));
    }

    @Test
    public void onAScaledPictureTheBrushKeepsItsScreenSizeAndZoomModePaintsNothing() {
        MaskEditorView view = view(halves(), false);
        // At scale 2, view row 20 is photo row 10, and view x from 4 to 36 is photo x from 2 to
        // 18, so (10, 10) lies on the stroke.
        view.setScale(2f);
        stroke(view, 20);
        // 8 screen pixels are 4 photo pixels: rows 8 to 12 around photo row 10
        Bitmap mask = view.getMaskBitmap();
        assertEquals(0, Color.alpha(mask.getPixel(10, 10)));
        // Row 13 is just outside the brush's 4 photo pixels.
        assertEquals(255, Color.alpha(mask.getPixel(10, 13)));

        // In zoom mode a stroke at view row 60, which is photo row 30, must leave the mask opaque.
        view.setStateZoom(true);
        stroke(view, 60);
        assertEquals(255, Color.alpha(view.getMaskBitmap().getPixel(10, 30)));
    }
}
