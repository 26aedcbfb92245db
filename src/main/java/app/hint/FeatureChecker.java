package app.hint;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's tool strip scrolls a little on its own, once, to show that it scrolls: true the
 * first time it is asked, false ever after.
 */
public class FeatureChecker {
    static final String PREFS = "feature_hints";
    static final String KEY_SCROLL_HINT = "scroll_hint_shown";

    public static boolean shouldShowScrollHint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_SCROLL_HINT, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_SCROLL_HINT, true).apply();
        return true;
    }
}
