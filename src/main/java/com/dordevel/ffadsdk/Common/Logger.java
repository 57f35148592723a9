package com.dordevel.ffadsdk.common;

import android.util.Log;

/**
 * Only the error methods write to logcat, all under the tag "FFAdSdk". logInfo, logDebug and
 * logInfoWithCause discard their input.
 */
public class Logger {
    private static final String LOG_TAG = "FFAdSdk";
    public static final boolean DEBUG_ENABLED = false;
    

    public static void logInfo(String msg) {
    }


    /**
     * Sends the message with no throwable, so it is logged at error level.
     */
    public static void logMessage(String msg) {
            logErrorWithCause(msg, null);
    }

    public static void logDebug( String msg) {
    }

    public static void logInfoWithCause(String msg, Throwable tr) {
    }

    /**
     * Send an {@link Log#ERROR} log message and log the exception.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static void logErrorWithCause(String msg, Throwable tr) {
        logError(msg, tr);
    }

    /**
     *
     * @param message The message you would like logged.
     * @param throwable  An exception to log
     */
    public static void logError(String message, Throwable throwable) {
        // When there is no throwable, the two-argument Log.e is used.
        if (throwable == null) {
            Log.e(LOG_TAG, message);
        } else {
            Log.e(LOG_TAG, message, throwable);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     * @param msg The message you would like logged.
     */
    public static void logErrorMessage(  String msg) {
            Log.e(LOG_TAG, msg);
    }

    /**
     * Send a {@link Log#ERROR} log message.
     * @param msg The message you would like logged.
     */
    public static void logSevereMessage( String msg) {
            Log.e(LOG_TAG, msg);
    }


}
