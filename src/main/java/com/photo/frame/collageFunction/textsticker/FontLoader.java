/*
 * Keeps one Typeface per asset path in a static map, so each font file is read from the assets
 * until one read succeeds and is then reused; both public methods go through the same synchronized
 * lookup.
 */
package com.photo.frame.collageFunction.textsticker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads typefaces from the assets once and keeps them; null for a font that cannot be read.
 */
public final class FontLoader {
    private static final Map<String, Typeface> cache = new HashMap<>();

    private FontLoader() {
    }

    public static synchronized Typeface getTypeface(Context context, String assetPath) {
        Typeface typeface = cache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            } catch (RuntimeException e) {
                // A failed read is not stored, so a later call with the same path tries the asset
                // again.
                return null;
            }
        }
        return typeface;
    }

    public static Typeface load(Context context, String assetPath) {
        return getTypeface(context, assetPath);
    }
}
