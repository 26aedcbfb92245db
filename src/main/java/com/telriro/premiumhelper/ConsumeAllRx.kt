/*
 * Exposes PremiumHelper's suspending consumeAll and returns its PHResult<Int> unchanged.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.PHResult

suspend inline fun PremiumHelper.consumeAllRx(): PHResult<Int> = consumeAll()
