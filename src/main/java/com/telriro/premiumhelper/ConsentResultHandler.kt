package com.telriro.premiumhelper

import com.telriro.ads.PhConsentManager
import logging.Logger

/**
 * Logs the consent result, then runs [onDone] if given.
 */
internal fun PremiumHelper.consentResultHandler(
    onDone: (() -> Unit)?
): (PhConsentManager.ConsentResult) -> Unit = { consentResult: PhConsentManager.ConsentResult ->
    Logger.log("On contest done. Code: ${consentResult.code} Message: ${consentResult.message}")
    onDone?.invoke()
}
