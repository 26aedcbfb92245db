/*
 * Loads a single native ad with nativeBinder and writes its view into the shared reference. A
 * non-Success result yields null.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.View
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import kotlin.jvm.internal.Ref
import logging.Logger

private suspend fun AdLoader.loadSingleNativeAdJob(nativeAdView: Ref.ObjectRef<View?>) {
    try {
        val nativeAd = PremiumHelper.getInstance()
            .loadSingleNativeAd(nativeBinder) as? PHResult.Success
        nativeAdView.element = (nativeAd?.value as View?)
    } catch (e: Exception) {
        Logger.error("Failed to load ad: ${e.message}")
        // Clears the reference so callers read null after any failure, not a stale view.
        nativeAdView.element = null
    }
}
