/*
 * Implements NativeAdCallback purely for logging: success is logged at debug level and load errors
 * at error level.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.View
import com.telriro.ads.AdLoadError
import logging.Logger
import nativeads.NativeAdCallback

class NativeAdLoadListener : NativeAdCallback {
    override fun onAdLoaded(adView: View) {
        Logger.debug("onAdLoaded()-> called")
    }

    override fun onAdFailedToLoad2(error: AdLoadError) {
        Logger.error("onAdFailedToLoad()-> Error: $error")
    }
}
