/*
 * Internal suspending extension that only delegates to PremiumHelper's loadTestyConfig.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.fetchTestyConfigTask() {
    loadTestyConfig()
}
