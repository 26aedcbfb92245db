/*
 * Suspends until the ad manager's loadNativeAd returns, then returns that NativeAd.
 */
package com.telriro.premiumhelper

import com.google.android.gms.ads.nativead.NativeAd

suspend inline fun PremiumHelper.getNativeAdmobAdRx(): NativeAd = adManager.loadNativeAd()
