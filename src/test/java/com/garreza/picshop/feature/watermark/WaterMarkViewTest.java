/*
 * Checks where a WaterMarkView accepts taps. A 400x2000 image at scale 0.5 gives a 1000-px-tall
 * picture whose bar sits at its bottom. Only the lower half of the bar, right of leftBound, counts
 * as a hit, and only while the watermark is shown. Each test draws on a small canvas before
 * tapping and reads the bar's width, height and left edge from the view's fields. An int array
 * counts the callback's runs.
 */
package com.garreza.picshop.feature.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkViewTest {

    /**
     * Sends only an ACTION_DOWN at the current uptime; the result is whether the view consumed it.
     */
    private static boolean tap(WaterMarkView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void onlyTheLowerHalfOfTheShownBarIsATarget() {
        // A one-element array, so the lambda can change the count.
        int[] clicks = {0};
        Bitmap image = Bitmap.createBitmap(400, 2000, Bitmap.Config.ARGB_8888);
        // The 0.5f halves the 2000-px image to the 1000 px the later comment relies on, and the
        // true starts it hidden.
        WaterMarkView view = new WaterMarkView(RuntimeEnvironment.getApplication(), image, 0, 0, 0.5f, true,
                () -> clicks[0]++);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The view's rightmost column, inside the bar across its width.
        float x = view.viewWidth - 1;
        // While hidden, even a tap inside the bar is refused.
        assertFalse("hidden", tap(view, x, 999));

        // Unhidden, the view is drawn again before the next taps.
        view.setHidden(false);
        view.draw(canvas);
        // the image shows 1000 px high, the bar is its bottom barHeight px
        float top = 1000 - view.barHeight;
        // Row 999, the last row of the 1000-px picture, is in the bar's lower half.
        assertTrue(tap(view, x, 999));
        // A quarter of the way down the bar is in its upper half, so the tap is refused.
        assertFalse(tap(view, x, top + view.barHeight / 4));
        // One pixel left of leftBound misses across the width.
        assertFalse(tap(view, view.leftBound - 1, 999));
        // Only the tap at 195 ran the callback.
        assertEquals(1, clicks[0]);
    }

    /**
     * Builds a watermark, calls show when asked, then draws once so taps can be tested.
     */
    private static WaterMarkView drawn(boolean hidden, boolean thenShow, int[] clicks) {
        Bitmap image = Bitmap.createBitmap(400, 2000, Bitmap.Config.ARGB_8888);
        WaterMarkView view = new WaterMarkView(RuntimeEnvironment.getApplication(), image, 0, 0, 0.5f, hidden,
                () -> clicks[0]++);
        if (thenShow) {
            view.show();
        }
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void aWatermarkBuiltShownStaysShown() {
        // the frame editor rebuilds the view with the old view's hidden flag
        int[] clicks = {0};
        // Built with hidden false and no show call.
        WaterMarkView view = drawn(false, false, clicks);
        assertFalse(view.isHidden());
        assertTrue(tap(view, view.viewWidth - 1, 999));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void showBringsAHiddenWatermarkBack() {
        int[] clicks = {0};
        // Built hidden, then unhidden by show.
        WaterMarkView view = drawn(true, true, clicks);
        assertTrue(tap(view, view.viewWidth - 1, 999));
        assertEquals(1, clicks[0]);
    }
}
