package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

/**
 * Waits for both the minimal splash timeout and the init actions.
 */
private suspend fun PremiumHelper.awaitInitActions(
    initActions: Deferred<Boolean>,
    minSplashTimeout: Deferred<Boolean>
): List<Boolean> {
    // Results come in argument order, timeout first and then init; any failure fails both.
    return awaitAll(
        minSplashTimeout,
        initActions
    )
}
