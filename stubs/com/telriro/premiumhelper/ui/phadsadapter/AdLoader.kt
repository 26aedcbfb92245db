/*
 * Stand-in for the maker's ads-in-list preloader AdLoader (not in the tree), with the members its pieces use. With no
 * ad service there is no next banner or native ad to load.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import nativeads.NativeAdBinder

class AdLoader(
    internal val context: Context,
    @LayoutRes internal val bannerLayoutRes: Int,
    internal val nativeBinder: NativeAdBinder
) {
    internal val bannerViews = mutableListOf<View>()
    internal val nativeViews = mutableListOf<View>()

    internal fun loadNextBanner(index: Int) {}

    internal fun loadNextNative(binder: NativeAdBinder, index: Int) {}
}
