/*
 * Suspends startup until the ad manager finishes initializing, unless async init is enabled in the
 * configuration.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.Configuration

internal suspend inline fun PremiumHelper.initWaitForAdManager() {
    if (!configuration.get(Configuration.AD_MANAGER_ASYNC_INIT)) {
        J5.a_2.h("STARTUP_LOGS").a("AdManager async init disabled. Waiting for initialization to complete")
        adManager.waitForInitialization()
    }
}
