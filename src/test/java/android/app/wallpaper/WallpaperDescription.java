// Stands in for the host's missing class: Robolectric 4.18.1's wallpaper shadow names
// android.app.wallpaper.WallpaperDescription, which its SDK 35 android-all jar lacks, so
// WallpaperManager.setBitmap cannot run without it. Tests only; the app does not use it.
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/** The one member the wallpaper shadow calls: the crop hints, which it clears on reset. */
public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
