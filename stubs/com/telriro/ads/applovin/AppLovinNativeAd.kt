/* Stand-in for the AppLovin native ad type (the SDK is not served); no ad is ever loaded, so none is made. */
package com.telriro.ads.applovin

class AppLovinNativeAd
