/*
 * Stand-in for the premium helper's view ids (its R.id under the obfuscated name k_2): c0 the title, d0 the
 * subtitle of the layout l_2.b.
 */
package com.telriro.premiumhelper;

import beauty.picshop.sweet.face.camera.R;

public final class k_2 {
    public static final int c0 = R.id.premium_helper_title;
    public static final int d0 = R.id.premium_helper_subtitle;
}
