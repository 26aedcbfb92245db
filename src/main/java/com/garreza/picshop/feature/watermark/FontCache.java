package com.garreza.picshop.feature.watermark;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text typeface, made once and shared. It lives beside its caller, not in a package
 * named fonts: a fonts/ folder on the class path hides the font folder that Robolectric's native
 * graphics loads, and every test drawing in that mode then fails.
 */
public final class FontCache {
    private static FontCache instance;

    public final Typeface typeface;

    private FontCache(Context context) {
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    public static synchronized FontCache get(Context context) {
        if (instance == null) {
            instance = new FontCache(context.getApplicationContext());
        }
        return instance;
    }
}
