package utils;

import android.content.res.Resources;

/** The screen's width and the size of one colour cell in the pen's colour grid (48 dp). */
public class ScreenUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static int getColorItemSize() {
        return Math.round(48 * Resources.getSystem().getDisplayMetrics().density);
    }
}
