package sweet.face.provider.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The sticker's effects, each returning a new bitmap of the same size.
 */
final class StickerEffects {

    private static final int STEPS = 12;

    private StickerEffects() {
    }

    /** Two box passes per axis over the ARGB channels. */
    static Bitmap boxBlur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            blurLine(pixels, tmp, w, h, radius, 1, w);
            blurLine(tmp, pixels, h, w, radius, w, 1);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each of `lines` lines of `len` pixels (step apart; lines lineStep apart). */
    private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            java.util.Arrays.fill(sum, 0);
            for (int i = -r; i <= r; i++) {
                add(sum, in[base + clamp(i, len) * step], 1);
            }
            int n = 2 * r + 1;
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (sum[0] / n) << 24 | (sum[1] / n) << 16 | (sum[2] / n) << 8 | (sum[3] / n);
                add(sum, in[base + clamp(i + r + 1, len) * step], 1);
                add(sum, in[base + clamp(i - r, len) * step], -1);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    private static void add(int[] sum, int c, int sign) {
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }

    /**
     * Draws faded copies stepping from the bitmap itself to the bitmap moved by (dx, dy) and
     * scaled by `scale` about (px, py): a motion blur or a zoom blur.
     */
    static Bitmap smear(Bitmap src, float dx, float dy, float scale, float px, float py) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix m = new Matrix();
        for (int i = STEPS - 1; i >= 0; i--) {
            float t = i / (float) (STEPS - 1);
            float s = 1f + (scale - 1f) * t;
            m.setScale(s, s, px, py);
            m.postTranslate(dx * t, dy * t);
            paint.setAlpha(i == 0 ? 255 : 255 / (i + 2));
            canvas.drawBitmap(src, m, paint);
        }
        return out;
    }
}
