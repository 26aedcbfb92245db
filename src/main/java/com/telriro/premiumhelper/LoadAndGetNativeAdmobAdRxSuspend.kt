/*
 * Delegates to the helper's ad manager when invoked and returns its result as is; the result type
 * allows a null native ad.
 */
package com.telriro.premiumhelper

import com.google.android.gms.ads.nativead.NativeAd
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body behind the Rx variant of loadAndGetNativeAdmobAd.
 */
internal class LoadAndGetNativeAdmobAdRxSuspend(
    private val helper: PremiumHelper
) {
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<out NativeAd?> {
        return helper.adManager.loadAndGetNativeAdmobAd()
    }
}
