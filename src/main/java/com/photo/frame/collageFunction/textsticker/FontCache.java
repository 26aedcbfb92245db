<<<<<<<< HEAD:src/main/java/com/garreza/picshop/feature/watermark/FontCache.java
package com.garreza.picshop.feature.watermark;
========
package com.photo.frame.collageFunction.textsticker;
>>>>>>>> build:src/main/java/com/photo/frame/collageFunction/textsticker/FontCache.java

import android.content.Context;
import android.graphics.Typeface;

/**
<<<<<<<< HEAD:src/main/java/com/garreza/picshop/feature/watermark/FontCache.java
 * The app's text typeface, made once and shared. It lives beside its caller, not in a package
 * named fonts: a fonts/ folder on the class path hides the font folder that Robolectric's native
 * graphics loads, and every test drawing in that mode then fails.
========
 * The app's text typeface, made once and shared. It sits beside FontLoader rather than in the
 * package "fonts" that WaterMarkView named: a fonts/ folder on the class path hides the font
 * folder that Robolectric's native graphics load, and no font then loads.
>>>>>>>> build:src/main/java/com/photo/frame/collageFunction/textsticker/FontCache.java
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
