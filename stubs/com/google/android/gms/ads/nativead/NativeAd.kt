/* Stand-in for the Google Mobile Ads native ad type (the SDK is not served); no ad is ever loaded, so none is made. */
package com.google.android.gms.ads.nativead

abstract class NativeAd
