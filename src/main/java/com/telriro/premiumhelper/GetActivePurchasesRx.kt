/*
 * Exposes PremiumHelper's suspending getActivePurchases and returns its PHResult list unchanged.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.ActivePurchase
import com.telriro.premiumhelper.util.PHResult

suspend inline fun PremiumHelper.getActivePurchasesRx(): PHResult<List<ActivePurchase>> = getActivePurchases()
