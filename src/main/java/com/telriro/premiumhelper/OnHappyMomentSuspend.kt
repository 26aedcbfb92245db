package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Shows the happy moment dialog after the given delay and clears the running flag a second later.
 */
internal class OnHappyMomentSuspend(
    private val delayMillis: Int,
    private val helper: PremiumHelper,
    private val activity: AppCompatActivity,
    private val theme: Int,
    private val callback: () -> Unit
) {

    suspend operator fun invoke(_scope: CoroutineScope) {
        // A delay of zero or less returns at once.
        delay(delayMillis.toLong())
        helper.dialogManager.show(activity, theme, callback)
        // Running stays set one second past show; cancelling in either delay skips the reset.
        delay(1000)
        helper.happyMomentHelper.setRunning(false)
    }
}
