package com.tortemex.analytics;

import android.util.Log;

/**
 * Log of the analytics module; writes to logcat while {@link #DEBUG} is on.
 */
public class FyLogger {

    public static boolean DEBUG = true;

    public static void logWrite(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag == null ? "FyLogger" : tag, String.valueOf(msg));
        }
    }
}
