package com.telriro.premiumhelper

/**
 * Loads the feature config on process start, limited by the time capping.
 */
internal suspend fun PremiumHelper.processLifecycleOnStart() {
    // The whole load, both the fetch and its handling, runs inside the capped block.
    timeCappingSuspendable().runCapped { loadProcessLifecycleFeatureConfig() }
}
