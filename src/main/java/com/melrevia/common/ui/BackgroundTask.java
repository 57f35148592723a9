package com.melrevia.common.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one piece of work off the main thread. Construction starts it at once: compute runs on a
 * worker thread and onResult receives its return value on the main thread. An exception in
 * compute is printed and onResult receives null.
 */
public class BackgroundTask {

    public interface Callback {
        Object compute();

        void onResult(Object result);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Callback callback;

    public BackgroundTask(final Callback callback) {
        this.callback = callback;
        if (callback == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = callback.compute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Object value = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(value);
                    }
                });
            }
        });
    }
}
