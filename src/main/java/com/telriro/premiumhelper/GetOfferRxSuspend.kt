/*
 * Captures a SKU parameter at construction and, when invoked, passes it to the helper's getOffer
 * and returns that result unchanged.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body behind the Rx variant of getOffer.
 */
internal class GetOfferRxSuspend(
    private val helper: PremiumHelper,
    private val skuParam: Configuration.Sku.SkuParam
) {
    /**
     * The scope argument goes unused.
     */
    suspend operator fun invoke(_scope: CoroutineScope): PHResult<Offer> {
        return helper.getOffer(skuParam)
    }
}
