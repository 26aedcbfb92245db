/*
 * Internal suspending extension that returns whatever PremiumHelper's loadTotoConfig returns.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.fetchTotoConfigTask() = loadTotoConfig()
