/*
 * Internal suspending extension that only delegates to PremiumHelper's loadRemoteConfig.
 */
package com.telriro.premiumhelper

internal suspend inline fun PremiumHelper.fetchRemoteConfigTask() {
    loadRemoteConfig()
}
