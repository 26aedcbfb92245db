/*
 * Delegates to the ad manager's loadNativeAppLovinAd when invoked and returns its result
 * unchanged, whose success value may be a null native ad.
 */
package com.telriro.premiumhelper

import com.telriro.ads.applovin.AppLovinNativeAd
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body behind the Rx variant of loadNativeAppLovinAd.
 */
internal class LoadNativeAppLovinAdRxSuspend(
    private val helper: PremiumHelper
) {
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<AppLovinNativeAd?> {
        return helper.adManager.loadNativeAppLovinAd()
    }
}
