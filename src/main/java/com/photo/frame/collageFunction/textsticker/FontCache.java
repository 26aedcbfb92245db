package com.photo.frame.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text typeface, made once and shared. It sits beside FontLoader rather than in the
 * package "fonts" that WaterMarkView named: a fonts/ folder on the class path hides the font
 * folder that Robolectric's native graphics load, and no font then loads.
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
