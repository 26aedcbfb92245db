/*
 * Internal suspending extension that only delegates to PremiumHelper's syncPurchases.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.initFetchPurchases() {
    syncPurchases()
}
