package com.telriro.premiumhelper

import com.telriro.ads.AdCallback
import com.telriro.ads.AdError

/**
 * Reports to the callback that the interstitial was skipped because of capping.
 */
internal fun PremiumHelper.interstitialCappingSkip(callback: AdCallback?): () -> Unit = {
    callback?.onError(AdError(-2, "CAPPING_SKIP", "CAPPING"))
}
