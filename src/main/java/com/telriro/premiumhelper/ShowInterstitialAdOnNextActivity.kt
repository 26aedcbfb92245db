package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.relaunch.RelaunchPremiumActivity

/**
 * Shows an interstitial on the next activity unless it is excluded or the relaunch screen.
 */
private fun PremiumHelper.showInterstitialAd(): (Activity) -> Unit = {
    if (!ActivityFilter.isExcluded(it) && it !is RelaunchPremiumActivity) {
        // No callback is passed, so no caller learns whether the ad showed.
        showInterstitialAd(it, null, false)
    }
}
