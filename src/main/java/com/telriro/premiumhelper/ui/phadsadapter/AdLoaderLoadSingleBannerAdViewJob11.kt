/*
 * Fills the shared reference with one inflated banner by running inflateSingleBannerAd on the Main
 * dispatcher. Failures are logged, the reference keeps whatever it already held, and nothing
 * follows.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

private suspend fun AdLoader.loadSingleBannerAdJob(bannerView: Ref.ObjectRef<View?>) {
    try {
        withContext(Dispatchers.Main) {
            // Inflate the layout
            inflateSingleBannerAd(bannerView)
        }
    } catch (e: Exception) {
        Logger.error("Failed to load ad: ${e.message}")
    }
}
