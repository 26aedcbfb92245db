package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text typeface, made once and shared.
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
