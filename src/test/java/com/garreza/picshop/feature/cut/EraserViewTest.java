/*
 * Drives an EraserView through touch strokes and undo clicks, using Robolectric with native
 * graphics. The input is a red 100x100 photo wrapped in a StickerView and cut to its top half by a
 * path, and the host's image matrix shows it 100 px lower on screen. Every change is reported as a
 * bitmap to the eraser-change listener, and the test reads alpha only from the latest one. Undo
 * clicks step back through the strokes, and the undo-state listener records whether undo is still
 * offered.
 */
package com.garreza.picshop.feature.cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cutout.CutViewTest.HostActivity;
import sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserViewTest {

    /**
     * Last value given to the undo-state listener; false until the first report.
     */
    private boolean canUndo;

    /**
     * A down, one move and an up make a straight stroke between two screen points; event times 0,
     * 1 and 2 keep the three events in order.
     */
    private static void stroke(EraserView view, float x0, float y0, float x1, float y1) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Looks only at the newest reported bitmap; it throws if nothing has been reported yet.
     */
    private static int alpha(List<Bitmap> results, int x, int y) {
        return Color.alpha(results.get(results.size() - 1).getPixel(x, y));
    }

    @Test
    public void erasesAndRestoresWhereTheScreenShowsTheCutOutAndUndoes() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // Screen y equals image y plus 100, so screen row 125 is image row 25.
        host.getImageMatrix().setTranslate(0, 100);
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Path topHalf = new Path();
        topHalf.addRect(0, 0, 100, 50, Path.Direction.CW);

        // topHalf keeps image rows 0 to 50 as the starting cut.
        EraserView eraser = new EraserView(host, new StickerView(host, photo, null, null, null, null, null), topHalf);
        List<Bitmap> results = new ArrayList<>();
        eraser.setOnEraserChange(results::add);
        eraser.setOnUndoStateListener(enabled -> canUndo = enabled);
        eraser.setStrokeWidth(20);
        // With a 20-px stroke centred on row 25, row 5 lies outside it, and the check at 63
        // expects it to stay opaque with this setting.
        eraser.setBlurRadius(100);

        // Inside topHalf the photo is kept red, and below row 50 it starts fully transparent.
        Bitmap start = eraser.getCropBitmap();
        assertEquals(Color.RED, start.getPixel(50, 25));
        assertEquals(0, Color.alpha(start.getPixel(50, 75)));

        // Screen y 125 maps to image row 25, so this erases row 25 from x 10 to 90.
        stroke(eraser, 10, 125, 90, 125);
        assertEquals(0, alpha(results, 50, 25));
        assertEquals(255, alpha(results, 50, 5));
        assertTrue(canUndo);

        // In restore mode a stroke brings back photo pixels, even at row 75, which was outside the
        // first cut.
        eraser.setRestore(true);
        // A vertical stroke at x 50 from screen y 100 to 200 covers image rows 0 to 100 in that
        // column; column 30, off the stroke, stays erased.
        stroke(eraser, 50, 100, 50, 200);
        assertEquals(255, alpha(results, 50, 25));
        assertEquals(255, alpha(results, 50, 75));
        assertEquals(0, alpha(results, 30, 25));

        // The first undo removes the restore stroke, so both points in column 50 are transparent
        // again.
        eraser.getOnUndoClickListener().onClick(eraser);
        assertEquals(0, alpha(results, 50, 25));
        assertEquals(0, alpha(results, 50, 75));
        // The second undo removes the erase stroke; with no strokes left, undo is reported as
        // unavailable.
        eraser.getOnUndoClickListener().onClick(eraser);
        assertEquals(255, alpha(results, 50, 25));
        assertFalse(canUndo);
    }
}
