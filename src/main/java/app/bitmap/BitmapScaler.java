package app.bitmap;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to fit inside a box, keeping its aspect.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    /** A copy that fits in width x height with the bitmap's aspect; never larger than needed to fit. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }
}
