/*
 * Finds the bounding box of every pixel whose alpha is not zero and copies that region out; right
 * stays at -1 when no such pixel exists.
 */
package app.trim;

import android.graphics.Bitmap;

/**
 * Cuts the fully transparent border off a bitmap. A bitmap with no visible pixel comes back as it
 * is.
 */
public class BitmapTrimmer {
    public static Bitmap trim(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // The bounds are inclusive, hence the +1: visible pixels at x 3 to 7 give a width of 5.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
