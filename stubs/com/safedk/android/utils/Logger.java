package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for the SafeDK instrumentation logger (not part of this build): it writes to the log. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
