package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.ResultUtils

/**
 * Loads the Toto feature config and hands the result to the on-start result handler.
 */
internal suspend fun PremiumHelper.loadProcessLifecycleFeatureConfig() {
    // The config is fetched first, and the handler gets only the finished result.
    val configResult = totoFeature().getConfig()
    ResultUtils.handle(configResult, onStartFeatureConfigResult(this))
}
