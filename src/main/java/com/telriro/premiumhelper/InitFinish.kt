/*
 * Runs setupAfterInit to completion, and only then starts the scheduler.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.initFinish() {
    setupAfterInit()
    scheduler().start()
}
