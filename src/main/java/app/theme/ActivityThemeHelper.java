package app.theme;

import android.content.res.Resources;

/**
 * Sizes shared by the editor's screens: the bottom panel that holds the sticker shop tab takes
 * two fifths of the screen height.
 */
public class ActivityThemeHelper {
    public static int getPanelHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels * 2 / 5;
    }
}
