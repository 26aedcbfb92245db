package com.photo.frame.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the app's ad manager: no interstitial is shown, and the action after it runs at once; no banner
 * loads, so a banner container stays empty.
 */
public class AdsManager {
    public static void showInterstitialThen(Activity activity, Runnable then) {
        then.run();
    }

    public static void loadBanner(Activity activity, FrameLayout container, int type) {
    }
}
