/*
 * Receives the config response but never reads it; it reports completion to the startup tracker,
 * then triggers a config fetch, then stores the current time.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker

/**
 * Runs when the toto config request succeeds.
 */
internal class TotoConfigSuccessLambda(
    private val helper: PremiumHelper
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        StartupPerformanceTracker.getInstance().onTotoConfigFinished()

        helper.configManager.fetch()

        // Save data timestamp
        helper.preferences.putLong(
            "toto_get_config_timestamp",
            System.currentTimeMillis()
        )
    }
}
