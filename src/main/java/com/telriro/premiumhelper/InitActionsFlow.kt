package com.telriro.premiumhelper

import kotlinx.coroutines.flow.first

/**
 * Suspends until the init flag becomes true.
 */
internal suspend fun PremiumHelper.awaitInitFlag(): Boolean {
    // Collecting is skipped if the flag is already true; first() returns on the first true value.
    if (!initState.value) {
        initState.first { data: Boolean -> isInitActionDone(data) }
    }
    return true
}
