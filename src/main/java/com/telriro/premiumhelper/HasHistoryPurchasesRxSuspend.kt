package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body behind the Rx variant of hasHistoryPurchases.
 */
internal class HasHistoryPurchasesRxSuspend(
    private val helper: PremiumHelper
) {
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<Boolean> {
        // Passes the PHResult from hasHistoryPurchases through unchanged, failure included.
        return helper.hasHistoryPurchases()
    }
}
