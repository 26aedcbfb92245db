/*
 * createBackground shrinks the photo, blurs a mutable copy held in an int array with three
 * horizontal-then-vertical box passes, and remembers both the radius and the result. release
 * recycles that remembered bitmap, which is the same one createBackground returned.
 */
package bitmaps;

import android.content.Context;
import android.graphics.Bitmap;

/** Renders the collage's blurred background from a photo (a box blur, three passes, on a small copy). */
public class BitmapUtils {
    private static final int MAX_SIDE = 400;
    private int level;
    private Bitmap background;

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, null, filter);
    }

    /** A blurred copy of source; radius 0 gives a plain scaled copy. */
    public Bitmap createBackground(Context context, Bitmap source, int radius) {
        // Shrinks the photo so its longer side is at most 400 and never enlarges it: 1600×1200
        // gives s = 0.25 and a 400×300 copy.
        float s = Math.min(1.0f, (float) MAX_SIDE / Math.max(source.getWidth(), source.getHeight()));
        int w = Math.max(1, Math.round(source.getWidth() * s));
        int h = Math.max(1, Math.round(source.getHeight() * s));
        // A mutable ARGB_8888 copy is needed for the setPixels call below.
        Bitmap out = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        if (radius > 0) {
            int[] pixels = new int[w * h];
            out.getPixels(pixels, 0, w, 0, 0, w, h);
            // Three box passes in each direction give a smoother, Gaussian-like falloff than one
            // pass.
            for (int pass = 0; pass < 3; pass++) {
                blur(pixels, w, h, radius, true);
                blur(pixels, w, h, radius, false);
            }
            out.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        level = radius;
        background = out;
        return out;
    }

    /** The radius of the last background. */
    public int getLevel() {
        return level;
    }

    public void release() {
        if (background != null && !background.isRecycled()) {
            background.recycle();
        }
        background = null;
    }

    /** One box-blur pass along rows (horizontal) or columns, each channel averaged over 2r+1 pixels. */
    static void blur(int[] pixels, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Each row or column is copied first, because pixels is overwritten in place while the
        // window still needs the old values.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            long[] sum = new long[4];
            // Fills the window for i = 0 with the edge pixel repeated: r = 2 sums line[0] three
            // times, then line[1] and line[2].
            for (int i = -r; i <= r; i++) {
                add(sum, line[Math.max(0, Math.min(len - 1, i))], 1);
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                int value = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16 | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                pixels[horizontal ? l * w + i : i * w + l] = value;
                // Slides the window one step: it adds the pixel entering at i+r+1 and removes the
                // one leaving at i-r, both clamped to the line.
                add(sum, line[Math.min(len - 1, i + r + 1)], 1);
                add(sum, line[Math.max(0, i - r)], -1);
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
