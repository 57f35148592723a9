package app.download.util;

import android.os.Looper;

/**
 * Thread checks used by the HTTP library and its callers' logs.
 */
public class ThreadUtils {

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * "main" on the main thread, otherwise "sub:" and the thread name.
     */
    public static String getFlag() {
        return isMainThread() ? "main" : "sub:" + Thread.currentThread().getName();
    }

    /**
     * The thread's name and id, prefixed by whether it is the main thread.
     */
    public static String getThreadType() {
        Thread thread = Thread.currentThread();
        return (isMainThread() ? "main thread " : "worker thread ") + thread.getName() + "#" + thread.getId();
    }
}
