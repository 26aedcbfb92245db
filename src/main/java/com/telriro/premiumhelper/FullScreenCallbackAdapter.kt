package com.telriro.premiumhelper

import com.telriro.ads.AdShowError
import com.telriro.ads.FullScreenAdCallback

// Runs onDone whether the ad was shown or failed to show
class FullScreenCallbackAdapter internal constructor(private val onDone: (() -> Unit)?) : FullScreenAdCallback() {
    override fun onAdShowed() {
        onDone?.invoke()
    }

    /**
     * The error is ignored, and with a null onDone both callbacks do nothing.
     */
    override fun onAdFailedToShow(error: AdShowError?) {
        onDone?.invoke()
    }
}
