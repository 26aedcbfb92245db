package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.ads.AdCallback

/**
 * Shows the on-action interstitial right away, skipping the frequency check.
 */
internal fun PremiumHelper.showOnActionInterstitialAd(
    activity: Activity,
    callback: AdCallback?
): () -> Unit = {
    showInterstitialAdNow(activity, callback, isRelaunch = false, skipFreq = true)
}
