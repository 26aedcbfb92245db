/*
 * Inflates bannerLayoutRes with no parent and appends the view to bannerViews, returning the add
 * result.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.LayoutInflater
import android.view.View

internal suspend fun AdLoader.inflateBannerAd(): Boolean {
    val layoutInflater = LayoutInflater.from(context)
    val adView: View = layoutInflater.inflate(bannerLayoutRes, null)

    return bannerViews.add(adView)
}
