package effectmodel;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import effectoption.EffectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * A named colour effect: its colour matrix is applied once for each option, at that option's
 * strength. An effect without a matrix leaves the pixels as they are.
 */
public class Effect {
    private static final float[] IDENTITY = new ColorMatrix().getArray();
    private final float[] matrix;
    private final List<EffectOption> options = new ArrayList<>();
    private String name;

    public Effect() {
        this(null);
    }

    public Effect(ColorMatrix matrix) {
        this.matrix = matrix == null ? null : matrix.getArray();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addOption(EffectOption option) {
        options.add(option);
    }

    /**
     * Draws the effect into the bitmap itself when it is mutable (else into a mutable copy) and
     * returns the bitmap drawn into.
     */
    public Bitmap apply(Bitmap bitmap) {
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (matrix == null) {
            return target;
        }
        int w = target.getWidth(), h = target.getHeight();
        int[] pixels = new int[w * h];
        target.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] m = new float[20];
        for (EffectOption option : options) {
            float amount = option.amount();
            if (amount == 0) {
                continue;
            }
            for (int i = 0; i < 20; i++) {
                m[i] = IDENTITY[i] + (matrix[i] - IDENTITY[i]) * amount;
            }
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                float a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                pixels[i] = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]) << 24
                        | clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]) << 16
                        | clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]) << 8
                        | clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            }
        }
        target.setPixels(pixels, 0, w, 0, 0, w, h);
        return target;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
