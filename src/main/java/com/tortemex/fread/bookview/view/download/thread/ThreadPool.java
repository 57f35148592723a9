/*
 * Lazily creates one shared executor of four fixed threads; work submitted while all four are busy
 * waits in the executor's queue.
 */
package com.tortemex.fread.bookview.view.download.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool of the reader's directory and chapter loading work.
 */
public class ThreadPool {
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile ThreadPool instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
