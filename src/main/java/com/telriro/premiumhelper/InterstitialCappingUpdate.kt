package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.ads.FullScreenAdCallback
import com.telriro.premiumhelper.configuration.Configuration

/**
 * Runs for an activity: it updates capping and increments the counter, stores a timestamp for
 * global capping, and then forwards onAdShowed to the optional callback.
 */
internal class InterstitialCappingUpdate(private val helper: PremiumHelper, private val callback: FullScreenAdCallback?) :
    (Activity) -> Unit {
    override fun invoke(it: Activity) {
        helper.logger.i("Update interstitial capping time")
        helper.capping.update()
        helper.counter.increment()
        // Only the GLOBAL capping type saves the wall-clock time, and other types skip it.
        if (helper.configuration.getEnum(Configuration.INTERSTITIAL_CAPPING_TYPE) == Configuration.CappingType.GLOBAL) {
            helper.preferences.putLong("interstitial_capping_timestamp", System.currentTimeMillis())
        }
        callback?.onAdShowed()
    }
}
