/*
 * Checks that BitmapTrimmer.trim crops a bitmap to the box around its pixels whose alpha is above
 * zero, and returns the same object when there are none.
 */
package app.trim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapTrimmerTest {
    @Test
    public void cutsTheTransparentBorderDownToTheVisiblePixels() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(3, 2, Color.RED);
        bitmap.setPixel(12, 6, Color.argb(1, 0, 0, 0));
        Bitmap trimmed = BitmapTrimmer.trim(bitmap);
        // Visible pixels at (3, 2) and (12, 6) give a box 12 - 3 + 1 = 10 wide and 6 - 2 + 1 = 5
        // high; alpha 1 still counts as visible.
        assertEquals(10, trimmed.getWidth());
        assertEquals(5, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.argb(1, 0, 0, 0), trimmed.getPixel(9, 4));
    }

    @Test
    public void aBitmapWithNothingVisibleComesBackAsItIs() {
        Bitmap empty = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertSame(empty, BitmapTrimmer.trim(empty));
    }
}
