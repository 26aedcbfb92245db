package com.telriro.premiumhelper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Launches the purchase query in the global scope on process start.
 */
internal class OnStartLambda(private val helper: PremiumHelper) : Function0<Unit> {
    override fun invoke() {
        // Not tied to any lifecycle, so the query outlives the caller's components.
        GlobalScope.launch {
            OnStartBillingSuspend(helper).invoke(this)
        }
    }
}
