/*
 * Singleton front for DownloadThreadPool.executor that all the directory tasks go through. execute
 * ignores a null runnable and catches any exception thrown while submitting, logging it, so
 * callers never see a failed submit.
 */
package com.tortemex.fread.bookview.view.download.executor;

import com.tortemex.fread.framework.utils.Logger;

import java.util.concurrent.ExecutorService;

public class DownloadExecutor {
    private static volatile DownloadExecutor instance;
    private ExecutorService executor;

    private DownloadExecutor() {
        // Every instance uses the one static pool, so all callers share its threads and queue.
        executor = DownloadThreadPool.executor;
    }

    public static DownloadExecutor getInstance() {
        synchronized (DownloadExecutor.class) {
            if (instance == null) {
                synchronized (DownloadExecutor.class) {
                    if (instance == null) {
                        instance = new DownloadExecutor();
                    }
                }
            }
            return instance;
        }
    }

    public void execute(Runnable runnable) {
        try {
            if (runnable == null || executor == null) {
                return;
            }
            executor.execute(runnable);
        } catch (Exception e) {
            Logger.debug("exception:" + e.toString());
        }
    }
}
