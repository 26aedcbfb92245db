package com.telriro.premiumhelper

import com.telriro.ads.AdCallback
import com.telriro.ads.AdError

/**
 * Reports to the callback that the on-action interstitial was skipped because of capping.
 */
internal fun PremiumHelper.onActionCappingSkip(callback: AdCallback?): () -> Unit = {
    callback?.onError(AdError(-2, "CAPPING_SKIP", "CAPPING"))
}
