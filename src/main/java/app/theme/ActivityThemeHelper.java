package app.theme;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Sizes and window styling shared by the screens: the bottom panel that holds the sticker shop
 * tab is as tall as its page (the pack tabs and one row of stickers), so the photo above it
 * shows; the share screen's preview is a square as wide as the screen less its margins; the home
 * draws under a black status bar.
 */
public class ActivityThemeHelper {
    static final int IMAGE_MARGIN_DP = 16;
    /** fragment_sticker_shop's tabs (40dp) and one row of item_sticker (72dp). */
    static final int PANEL_HEIGHT_DP = 40 + 72;

    public static int getPanelHeight() {
        return Math.round(PANEL_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void apply(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
    }

    public static int getImageMargin() {
        return Math.round(IMAGE_MARGIN_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getImageSize() {
        return Resources.getSystem().getDisplayMetrics().widthPixels - 2 * getImageMargin();
    }
}
