/*
 * Private overload of loadBannerAd on AdLoader with no arguments; it never returns normally.
 */
package com.telriro.premiumhelper.ui.phadsadapter

private suspend fun AdLoader.loadBannerAd() {
    throw NullPointerException()
}
