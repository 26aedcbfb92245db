/*
 * Sends debug messages to Logcat under one tag; a null message is logged as the text null.
 */
package logging;

import android.util.Log;

/**
 * The app's debug log.
 */
public final class DebugLog {
    static final String TAG = "PhotoEditor";

    private DebugLog() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
