/*
 * Loads one native ad through PremiumHelper and appends the resulting view to nativeViews. Then,
 * whatever happened, it hands off to loadNextNative with the same binder and the next index.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.View
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import logging.Logger
import nativeads.NativeAdBinder

private suspend fun AdLoader.loadNativeAd(binder: NativeAdBinder, loadedAdIndex: Int) {
    try {
        // A result that is not PHResult.Success becomes null and adds nothing; a non-View value
        // throws ClassCastException, which is caught below.
        val nativeAd = PremiumHelper.getInstance().loadNativeAd(binder, NativeAdLoadListener()) as? PHResult.Success
        (nativeAd?.value as View?)?.let { nativeViews.add(it) }
    } catch (e: Exception) {
        Logger.error("Failed to load ad: ${e.message}")
    } finally {
        loadNextNative(binder, loadedAdIndex + 1)
    }
}
