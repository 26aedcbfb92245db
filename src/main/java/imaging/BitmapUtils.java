package imaging;

import android.graphics.Bitmap;

/** Bitmap copies and resizes for the border tool. */
public class BitmapUtils {

    /** A mutable copy, so that the copy outlives the view that drew the original. */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Scales the bitmap, keeping its aspect ratio, to fit inside maxWidth x maxHeight; a bitmap whose longer
     * side is under minSize is enlarged to minSize. A bitmap already in range is returned as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int minSize, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        scale = Math.max(scale, (float) minSize / Math.max(width, height));
        if (scale == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
