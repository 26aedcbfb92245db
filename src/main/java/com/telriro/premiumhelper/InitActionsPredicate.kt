package com.telriro.premiumhelper

/**
 * Init actions are done once the init flag is true.
 */
internal suspend fun PremiumHelper.isInitActionDone(data: Boolean): Boolean {
    // Any true value from the init state counts as done.
    return data
}
