/*
 * Every overload funnels into write, which picks the priority and tag and then checks DEBUG. The
 * variants without a message log the caller's class, method, file and line, found by walking the
 * current stack. f and flush keep a shared buffer of lines that one flush emits as a single entry.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

/**
 * Debug log of the app. Every method writes to logcat under the tag "FyLog" (or the tag passed in)
 * while {@link #DEBUG} is on; nothing is written when it is off.
 */
public class Logger {

    public static final String TAG = "FyLog";
    /**
     * Public and mutable, and read on every write, so setting it to false silences all later
     * calls.
     */
    public static boolean DEBUG = true;

    /**
     * Shared by all threads; f and flush lock on it.
     */
    private static final StringBuilder BUFFER = new StringBuilder();

    /**
     * String.valueOf turns null into "null", so write never receives a null message.
     */
    private static String text(Object msg) {
        return String.valueOf(msg);
    }

    /** "Class.method(File:line)" of the code that called into Logger. */
    private static String caller() {
        // Scans from the top of the stack. It skips the frames that getStackTrace adds itself
        // (Thread, dalvik.), Logger's own methods and reflection, so the first remaining frame is
        // the code that called Logger. It returns "" when every frame is skipped.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement e : stack) {
            String cls = e.getClassName();
            if (!cls.equals(Logger.class.getName()) && !cls.startsWith("java.lang.Thread")
                    && !cls.startsWith("dalvik.") && !cls.startsWith("java.lang.reflect")) {
                return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
            }
        }
        return "";
    }

    private static void write(int priority, String tag, Object msg) {
        if (!DEBUG) {
            return;
        }
        // A null tag falls back to TAG. The caller() text is built before this check, so the stack
        // walk runs even when DEBUG is off.
        Log.println(priority, tag == null ? TAG : tag, text(msg));
    }

    /** Logs the calling method. */
    public static void log() {
        write(Log.DEBUG, TAG, caller());
    }

    public static void debug() {
        write(Log.DEBUG, TAG, caller());
    }

    public static void info() {
        write(Log.INFO, TAG, caller());
    }

    public static void log(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d() {
        write(Log.DEBUG, TAG, caller());
    }

    public static void d(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, TAG, msg);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, TAG, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logErrorMessage(Object msg) {
        write(Log.ERROR, TAG, msg);
    }

    /** Logs the calling method. */
    public static void trace() {
        write(Log.VERBOSE, TAG, caller());
    }

    public static void trace(Object msg) {
        // Puts the location first and the message second, e.g. "a.B.run(B.java:12) hello".
        write(Log.VERBOSE, TAG, caller() + " " + text(msg));
    }

    public static void logCaller() {
        write(Log.DEBUG, TAG, caller());
    }

    public static void logFailure() {
        // Logged at WARN priority, prefixed with "failure at".
        write(Log.WARN, TAG, "failure at " + caller());
    }

    public static void logTiming(Object msg) {
        // Prefixes the wall-clock milliseconds, so the gap between two entries can be read off.
        write(Log.INFO, TAG, "[" + System.currentTimeMillis() + "] " + text(msg));
    }

    /** Dumps an object (a composed block or line) through its toString. */
    public static void dump(Object obj) {
        // For example, a list holding a and b logs "ArrayList: [a, b]".
        write(Log.DEBUG, TAG, obj == null ? "null" : obj.getClass().getSimpleName() + ": " + obj);
    }

    /** Collects a message; {@link #flush()} writes out what was collected. */
    public static void f(Object msg) {
        // Each message gets its own line. Nothing reaches logcat until flush, and collecting
        // continues even while DEBUG is off.
        synchronized (BUFFER) {
            BUFFER.append(text(msg)).append('\n');
        }
    }

    public static void flush() {
        String out;
        // The buffer is copied and cleared under the lock, so messages added during the write go
        // to the next flush. An empty buffer writes nothing.
        synchronized (BUFFER) {
            out = BUFFER.toString();
            BUFFER.setLength(0);
        }
        if (out.length() > 0) {
            write(Log.DEBUG, TAG, out);
        }
    }
}
