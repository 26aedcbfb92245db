/*
 * Renders a photo through one pixel filter, chosen by number and strength, and draws it through a
 * matrix supplied by the caller. setMode and setTranslateValues mark the cached result dirty and
 * invalidate. onDraw then calls getPreview, which runs apply again only when the result is dirty,
 * recycling the old cache first. apply reads every pixel into an array, builds each output pixel
 * from that input array alone, and writes a new ARGB_8888 bitmap, so source itself is not changed.
 * release drops the cache, and the next draw rebuilds it.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * The glitch tool's preview: the photo, drawn through the set-up matrix, with one glitch filter
 * computed on its pixels. setMode picks the filter (-1 none; 0 RGB, 1 RB, 2 GB, 3 RG split,
 * 4 negative, 5 swirl, 6 pixel, 9 emboss, 10 sepia, 11 bulge, 13 glitch, 14 neon, 16 scanline,
 * 17 red paper, 18 colour tint, 19 TV VHS) and setTranslateValues its strength, 0 to 100.
 */
public class FilterPreviewView extends View {

    private final Bitmap source;
    /**
     * Cache of apply's output for the current mode and amount; this view recycles it when
     * rebuilding and in release.
     */
    private Bitmap rendered;
    /**
     * Starts true so the first getPreview computes a result.
     */
    private boolean dirty = true;
    private Matrix setUpMatrix = new Matrix();
    private int mode = -1;
    private int amount;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FilterPreviewView(Context context, Bitmap source) {
        super(context);
        this.source = source;
    }

    public void setSetUpMatrix(Matrix matrix) {
        setUpMatrix = matrix;
        // Only a redraw is needed: the filtered pixels do not depend on the matrix, which is
        // applied at draw time.
        invalidate();
    }

    public void setTranslateValues(int value) {
        amount = value;
        dirty = true;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        dirty = true;
        invalidate();
    }

    /** The filtered photo shown here. */
    public Bitmap getPreview() {
        if (dirty || rendered == null) {
            // The old cache is recycled before its replacement is made, so a bitmap a caller got
            // earlier from getPreview becomes unusable.
            if (rendered != null) rendered.recycle();
            rendered = apply(source, mode, amount);
            dirty = false;
        }
        return rendered;
    }

    /** A new bitmap of the filtered photo, which release() leaves alone. */
    public Bitmap getResultBitmap() {
        return apply(source, mode, amount);
    }

    public void release() {
        if (rendered != null) rendered.recycle();
        rendered = null;
        dirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(getPreview(), setUpMatrix, paint);
    }

    /** Computes filter mode at strength amount (0-100) on a copy of src. */
    static Bitmap apply(Bitmap src, int mode, int amount) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        int size = Math.max(w, h);
        // Offset in pixels for the split, glitch and VHS modes, a quarter of the longer side at
        // full strength: amount 50 on an 800-pixel side gives 100, and amount 0 still gives 1.
        int shift = Math.max(1, Math.round(amount * size / 400f));
        // Seeded with the mode, so the band layout and the grain of modes 17 and 19 come out the
        // same on every call for the same mode and image size.
        Random random = new Random(mode);
        double cx = w / 2.0, cy = h / 2.0, radius = Math.min(w, h) / 2.0;
        // Cell side for the pixel mode: amount 50 with size 800 gives 40; it is never below 2.
        int block = Math.max(2, Math.round(amount * size / 1000f));
        // Row period of the scanline mode: size 800 with amount 50 gives round(800 × 6 / 250) =
        // 19; amount 0 gives 3.
        int period = Math.max(2, Math.round(size * (1 + amount / 10f) / 250));
        // Hue in degrees for the tint mode, at full saturation and value, from 0 at amount 0 to
        // 360 at amount 100; amount 50 gives hue 180.
        int tint = Color.HSVToColor(new float[]{amount * 3.6f, 1, 1});
        int[] rowShift = new int[h];
        // Splits the rows into bands 1 to h/10 rows tall. About one band in three gets a random
        // sideways offset in [-shift, shift], and the rest stay at 0. This runs for every mode and
        // draws from random before any per-pixel grain does.
        for (int y = 0; y < h; ) {
            int band = 1 + random.nextInt(Math.max(1, h / 10));
            int offset = random.nextInt(3) == 0 ? random.nextInt(2 * shift + 1) - shift : 0;
            for (int end = Math.min(h, y + band); y < end; y++) rowShift[y] = offset;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x];
                int a = Color.alpha(c), r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // A mode with no case here, such as -1, 7 or 12, leaves the pixel as it is.
                switch (mode) {
                    case 0: // RGB: red to the left, green up, blue to the right
                        r = Color.red(at(in, w, h, x + shift, y));
                        g = Color.green(at(in, w, h, x, y + shift));
                        b = Color.blue(at(in, w, h, x - shift, y));
                        break;
                    // Cases 1 to 3 move two channels in opposite directions along x and keep the
                    // third channel.
                    case 1:
                        r = Color.red(at(in, w, h, x + shift, y));
                        b = Color.blue(at(in, w, h, x - shift, y));
                        break;
                    case 2:
                        g = Color.green(at(in, w, h, x + shift, y));
                        b = Color.blue(at(in, w, h, x - shift, y));
                        break;
                    case 3:
                        r = Color.red(at(in, w, h, x + shift, y));
                        g = Color.green(at(in, w, h, x - shift, y));
                        break;
                    case 4:
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case 5: { // swirl: turns more towards the centre
                        double dx = x - cx, dy = y - cy, d = Math.hypot(dx, dy);
                        if (d < radius) {
                            // The turn falls off with the square of the distance: amount 100 gives
                            // 6 radians at the centre and 1.5 at half the radius. Pixels at or
                            // beyond the radius are left alone.
                            double turn = amount * 0.06 * (1 - d / radius) * (1 - d / radius);
                            double angle = Math.atan2(dy, dx) + turn;
                            c = at(in, w, h, (int) (cx + d * Math.cos(angle)), (int) (cy + d * Math.sin(angle)));
                            a = Color.alpha(c); r = Color.red(c); g = Color.green(c); b = Color.blue(c);
                        }
                        break;
                    }
                    case 6:
                        // Every pixel of a cell takes the colour at its cell's centre: with block
                        // 40, x 0..39 reads x 20 and x 40..79 reads x 60.
                        c = at(in, w, h, x / block * block + block / 2, y / block * block + block / 2);
                        a = Color.alpha(c); r = Color.red(c); g = Color.green(c); b = Color.blue(c);
                        break;
                    case 9: // emboss: grey from the slope between the upper left and lower right neighbours
                        // A flat area gives 128; the difference is scaled by 1 + amount/20, which
                        // is 6 at full strength.
                        r = g = b = clamp(128 + Math.round((luma(at(in, w, h, x + 1, y + 1)) - luma(at(in, w, h, x - 1, y - 1))) * (1 + amount / 20f)));
                        break;
                    case 10: { // sepia, mixed in by strength
                        // Blend weight toward sepia, 0.4 at amount 0 rising to 1.0 at amount 100.
                        float t = 0.4f + 0.6f * amount / 100;
                        int sr = clamp(Math.round(r * .393f + g * .769f + b * .189f));
                        int sg = clamp(Math.round(r * .349f + g * .686f + b * .168f));
                        int sb = clamp(Math.round(r * .272f + g * .534f + b * .131f));
                        r = mix(r, sr, t); g = mix(g, sg, t); b = mix(b, sb, t);
                        break;
                    }
                    case 11: { // bulge: the middle grows
                        double dx = x - cx, dy = y - cy, d = Math.hypot(dx, dy);
                        if (d < radius && d > 0) {
                            // A k below 1 samples nearer the centre, which enlarges the middle:
                            // amount 40 at d = radius/2 gives k = 0.5, and amount 0 gives k = 1
                            // and no change. The check d > 0 keeps the exact centre pixel as it
                            // is.
                            double k = Math.pow(d / radius, amount / 40.0);
                            c = at(in, w, h, (int) (cx + dx * k), (int) (cy + dy * k));
                            a = Color.alpha(c); r = Color.red(c); g = Color.green(c); b = Color.blue(c);
                        }
                        break;
                    }
                    case 13: // glitch: bands slide sideways, red slides further
                        c = at(in, w, h, x + rowShift[y], y);
                        a = Color.alpha(c); g = Color.green(c); b = Color.blue(c);
                        r = Color.red(at(in, w, h, x + rowShift[y] + shift / 2, y));
                        break;
                    case 14: { // neon: Sobel edges in the photo's own colours, on black
                        int gx = luma(at(in, w, h, x + 1, y - 1)) + 2 * luma(at(in, w, h, x + 1, y)) + luma(at(in, w, h, x + 1, y + 1))
                                - luma(at(in, w, h, x - 1, y - 1)) - 2 * luma(at(in, w, h, x - 1, y)) - luma(at(in, w, h, x - 1, y + 1));
                        int gy = luma(at(in, w, h, x - 1, y + 1)) + 2 * luma(at(in, w, h, x, y + 1)) + luma(at(in, w, h, x + 1, y + 1))
                                - luma(at(in, w, h, x - 1, y - 1)) - 2 * luma(at(in, w, h, x, y - 1)) - luma(at(in, w, h, x + 1, y - 1));
                        // Edge strength scaled to 0..1, boosted by 1 + amount/25 and capped at 1.
                        float glow = Math.min(1f, (float) Math.hypot(gx, gy) / 255 * (1 + amount / 25f));
                        // The channels are stretched so the largest becomes 255 × glow, which
                        // keeps the hue. top is at least 1, so a black pixel does not divide by
                        // zero.
                        int top = Math.max(1, Math.max(r, Math.max(g, b)));
                        r = Math.round(r * 255f / top * glow); g = Math.round(g * 255f / top * glow); b = Math.round(b * 255f / top * glow);
                        break;
                    }
                    case 16:
                        // The first half of each period is darkened: period 19 halves rows 0 to 8,
                        // then 19 to 27, and so on.
                        if (y % period < period / 2) {
                            r /= 2; g /= 2; b /= 2;
                        }
                        break;
                    case 17: { // red paper: dark red to paper white by brightness, with grain
                        // Grain moves the brightness by about ±amount/4: amount 100 adds from -25
                        // to 25.
                        int l = clamp(luma(c) + random.nextInt(amount / 2 + 1) - amount / 4);
                        r = mix(0x90, 0xFF, l / 255f); g = mix(0x10, 0xF0, l / 255f); b = mix(0x10, 0xE0, l / 255f);
                        break;
                    }
                    case 18: { // colour tint: the hue goes round with strength
                        int l = luma(c);
                        // The tint colour is scaled by the pixel's brightness and then mixed in at
                        // 60 percent; for example, mix(100, 200, 0.6) gives 160.
                        r = mix(r, Color.red(tint) * l / 255, 0.6f);
                        g = mix(g, Color.green(tint) * l / 255, 0.6f);
                        b = mix(b, Color.blue(tint) * l / 255, 0.6f);
                        break;
                    }
                    case 19: { // TV VHS: wavy rows, split colours, dark lines and noise
                        // Sideways wobble of up to shift/4 pixels, repeating about every 126 rows
                        // (2π / 0.05).
                        int wave = (int) Math.round(Math.sin(y * 0.05) * shift / 4);
                        c = at(in, w, h, x + wave, y);
                        a = Color.alpha(c); g = Color.green(c);
                        r = Color.red(at(in, w, h, x + wave + shift / 2, y));
                        b = Color.blue(at(in, w, h, x + wave - shift / 2, y));
                        int noise = random.nextInt(amount / 2 + 1) - amount / 4;
                        // Even rows are dimmed to 85 percent for the line pattern.
                        float line = y % 2 == 0 ? 0.85f : 1f;
                        r = clamp(Math.round((r + noise) * line)); g = clamp(Math.round((g + noise) * line)); b = clamp(Math.round((b + noise) * line));
                        break;
                    }
                    default:
                        break;
                }
                // Alpha comes from the sampled pixel where one was taken, and otherwise from the
                // pixel itself.
                out[y * w + x] = Color.argb(a, r, g, b);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Reads a pixel with both coordinates clamped to the edges, so neighbours off the image repeat
     * the border: x = -3 reads column 0.
     */
    private static int at(int[] pixels, int w, int h, int x, int y) {
        return pixels[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    private static int luma(int c) {
        // Integer brightness with the weights 0.299, 0.587 and 0.114 written in thousandths; white
        // gives 255.
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static int mix(int from, int to, float t) {
        // Linear step from "from" toward "to" by t, rounded and clamped to 0..255.
        return clamp(Math.round(from + (to - from) * t));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
