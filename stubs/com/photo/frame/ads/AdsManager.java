package com.photo.frame.ads;

import android.app.Activity;

/** Stand-in for the app's ad manager: no interstitial is shown, and the action after it runs at once. */
public class AdsManager {
    public static void showInterstitialThen(Activity activity, Runnable then) {
        then.run();
    }
}
