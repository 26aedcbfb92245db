/*
 * Stand-in for the maker's ads layer (not in the tree): callbacks, errors, the consent result and the ad manager.
 * No ad service runs here, so the ad manager has no ad to give.
 */
package com.telriro.ads

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.telriro.ads.applovin.AppLovinNativeAd
import com.telriro.premiumhelper.util.PHResult
import nativeads.NativeAdLoadCallback
import nativeads.NativeAdViewBinder

class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "AdError($code, $message, $domain)"
}

class AdShowError(val message: String)

class AdLoadError(val message: String) {
    override fun toString() = "AdLoadError($message)"
}

interface AdCallback {
    fun onError(error: AdError)
}

open class FullScreenAdCallback {
    open fun onAdShowed() {}

    open fun onAdFailedToShow(error: AdShowError?) {}
}

class PhConsentManager {
    class ConsentResult(val code: Int, val message: String?)
}

class AdManager {
    private fun noAd() = PHResult.Failure(IllegalStateException(NO_AD))

    suspend fun waitForInitialization() {}

    suspend fun loadNativeAd(): NativeAd = throw IllegalStateException(NO_AD)

    suspend fun loadAndGetNativeAdmobAd(): PHResult<NativeAd?> = noAd()

    suspend fun loadNativeAdmobAds(count: Int): PHResult<Unit> = noAd()

    suspend fun loadNativeAdsCommon(binder: NativeAdViewBinder, callback: NativeAdLoadCallback): PHResult<View?> = noAd()

    suspend fun loadNativeAppLovinAd(): PHResult<AppLovinNativeAd?> = noAd()

    /** No exit ad is shown here, so the exit flow always finishes the activity. */
    fun shouldFinish(activity: Activity) = true

    companion object {
        const val NO_AD = "No ad service"
    }
}
