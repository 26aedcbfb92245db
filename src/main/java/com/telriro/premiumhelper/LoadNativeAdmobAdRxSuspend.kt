/*
 * Keeps the requested ad count from construction, hands it to the ad manager's loadNativeAdmobAds
 * when invoked, and returns the Unit result.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body behind the Rx variant of loadNativeAdmobAds.
 */
internal class LoadNativeAdmobAdRxSuspend(
    private val helper: PremiumHelper,
    private val count: Int
) {
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<Unit> {
        return helper.adManager.loadNativeAdmobAds(count)
    }
}
