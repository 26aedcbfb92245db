package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Stands in for the host's missing class: Robolectric 4.18.1's wallpaper shadow names
 * android.app.wallpaper.WallpaperDescription, which its SDK 35 android-all jar lacks. The app
 * does not use it.
 */
public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
