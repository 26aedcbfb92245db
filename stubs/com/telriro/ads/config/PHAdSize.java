/*
 * Stand-in for the ads helper's banner size (not in the tree): an adaptive anchored banner is as wide as the
 * activity's screen, in dp.
 */
package com.telriro.ads.config;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PHAdSize {
    public final int widthDp;

    private PHAdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static PHAdSize adaptiveAnchoredBanner(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new PHAdSize((int) (metrics.widthPixels / metrics.density));
    }
}
