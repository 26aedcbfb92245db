package com.photo.frame.ads;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the app's ad helper (the ad SDK is not part of this build): no banner or
 * interstitial is shown, and the action an interstitial gates runs at once.
 */
public class AdHelper {
    public static void loadBanner(Activity activity, FrameLayout container, int type) {
    }

    public static void showInterstitial(Activity activity, Runnable then) {
        then.run();
    }
}
