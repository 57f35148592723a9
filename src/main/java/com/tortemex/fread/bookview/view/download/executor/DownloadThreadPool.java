/*
 * Holds the one static thread pool used by DownloadExecutor. It keeps 15 core threads, adds
 * threads up to 30 only after its bounded queue is full, and lets the extra threads end after 30
 * idle seconds.
 */
package com.tortemex.fread.bookview.view.download.executor;

import com.tortemex.fread.framework.utils.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadThreadPool {
    private DownloadThreadPool() {
    }

    private static final int CORE_POOL_SIZE = 15;
    private static final int MAXIMUM_POOL_SIZE = 30;
    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * Capacity equals the maximum pool size. With all threads busy, tasks 1 to 15 start core
     * threads, 16 to 45 wait here, 46 to 60 start extra threads, and the 61st is discarded.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(MAXIMUM_POOL_SIZE);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Logger.debug("Task # " + threadNumber);
            // Threads are named Task #1, Task #2 and so on; the number is logged before it is
            // incremented, so the log line matches the name.
            Thread thread = new Thread(r, "Task #" + threadNumber.getAndIncrement());
            // 5 is Thread.NORM_PRIORITY.
            thread.setPriority(5);
            return thread;
        }
    };

    public static final ExecutorService executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            taskQueue,
            threadFactory,
            // tasks that find the pool and the queue full are silently dropped
            new ThreadPoolExecutor.DiscardPolicy()
    );
}
