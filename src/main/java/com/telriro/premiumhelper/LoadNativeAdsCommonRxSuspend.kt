/*
 * Captures a view binder and a load callback, then on invocation passes both to the ad manager's
 * loadNativeAdsCommon and returns its result.
 */
package com.telriro.premiumhelper

import android.view.View
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope
import nativeads.NativeAdLoadCallback
import nativeads.NativeAdViewBinder

/**
 * Coroutine body behind the Rx variant of loadNativeAdsCommon.
 */
internal class LoadNativeAdsCommonRxSuspend(
    private val helper: PremiumHelper,
    private val binder: NativeAdViewBinder,
    private val callback: NativeAdLoadCallback
) {
    /**
     * The success value may be a null view.
     */
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<out View?> {
        return helper.adManager.loadNativeAdsCommon(binder, callback)
    }
}
