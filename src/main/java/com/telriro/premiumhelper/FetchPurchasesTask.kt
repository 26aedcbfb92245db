/*
 * Internal suspending extension that only delegates to PremiumHelper's loadPurchases.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.fetchPurchasesTask() {
    loadPurchases()
}
