package com.telriro.premiumhelper

import kotlinx.coroutines.CoroutineScope

/**
 * Queries purchases when the process comes to the foreground.
 */
internal class OnStartBillingSuspend(private val helper: PremiumHelper) {

    suspend operator fun invoke(_scope: CoroutineScope) {
        // Suspends until the purchase query completes; its return value is discarded here.
        helper.billing.queryPurchases()
    }
}
