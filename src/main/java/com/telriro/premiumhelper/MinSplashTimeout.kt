package com.telriro.premiumhelper

import kotlinx.coroutines.delay

/**
 * Minimal time the splash screen is shown, in milliseconds.
 */
private suspend fun PremiumHelper.minSplashTimeout(): Boolean {
    // At 1500 ms, this returns true only after at least 1.5 seconds.
    delay(1500L)
    return true
}
