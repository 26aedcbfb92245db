/*
 * Loads one banner in an index-driven chain: inflation runs on the Main dispatcher, failures are
 * only logged, and control then passes to loadNextBanner.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

private suspend fun AdLoader.loadBannerAd(loadedAdIndex: Int) {
    try {
        withContext(Dispatchers.Main) {
            // Inflate the layout
            inflateBannerAd()
        }
    } catch (e: Exception) {
        Logger.error("Failed to load ad: ${e.message}")
    } finally {
        // Runs in finally, so the chain always advances to index plus one, even when inflation
        // threw.
        loadNextBanner(loadedAdIndex + 1)
    }
}
