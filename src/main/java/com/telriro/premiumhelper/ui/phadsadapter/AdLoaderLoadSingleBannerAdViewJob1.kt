/*
 * Inflates bannerLayoutRes with no parent into the shared reference and then measures it with
 * UNSPECIFIED specs. This gives the detached view measured dimensions that callers can read before
 * it is attached.
 */
package com.telriro.premiumhelper.ui.phadsadapter

import android.view.LayoutInflater
import android.view.View
import kotlin.jvm.internal.Ref

internal fun AdLoader.inflateSingleBannerAd(bannerView : Ref.ObjectRef<View?>) {
    val layoutInflater = LayoutInflater.from(context)
    bannerView.element = layoutInflater.inflate(bannerLayoutRes, null)
    // Inflate with null parent
    bannerView.element?.measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.UNSPECIFIED
    ) // Ensures dimensions are calculated
}
