/*
 * Private overload of loadNativeAd on AdLoader with no arguments; it never returns normally.
 */
package com.telriro.premiumhelper.ui.phadsadapter

private suspend fun AdLoader.loadNativeAd() {
    throw NullPointerException()
}
