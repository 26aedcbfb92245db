/*
 * Stand-in for the premium helper's layouts (its R.layout under the obfuscated name l_2): b the title and subtitle row.
 */
package com.telriro.premiumhelper;

import beauty.picshop.sweet.face.camera.R;

public final class l_2 {
    public static final int b = R.layout.premium_helper_pair;
}
