package com.telriro.premiumhelper

/**
 * Runs when the toto config is refreshed on process start.
 */
internal class OnStartConfigLambda(private val helper: PremiumHelper) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        helper.configManager.fetch()

        // Save data timestamp
        helper.preferences.putLong(
            "toto_get_config_timestamp",
            System.currentTimeMillis()
        )
        // Refresh follows the fetch and timestamp write; the incoming result value is not read.
        helper.billing.refreshPurchases()
    }
}
