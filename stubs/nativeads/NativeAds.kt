/* Stand-in for the ads helper's native ad types (not in the tree): binders and load callbacks. */
package nativeads

import android.view.View
import com.telriro.ads.AdLoadError

class NativeAdBinder

class NativeAdViewBinder

interface NativeAdLoadCallback

interface NativeAdCallback {
    fun onAdLoaded(adView: View)

    fun onAdFailedToLoad2(error: AdLoadError)
}
