/*
 * start runs download on a new worker thread, and cancel sets a flag and interrupts that thread.
 * The worker checks isStopped after every read, so it quits when it is cancelled or when a later
 * start has replaced it in the thread field. The thread field is set in start and cleared by the
 * worker itself, both under the object's lock. Every callback is posted to the main thread.
 */
package com.tortemex.fread.usercenter.net.download;

import android.os.Handler;
import android.os.Looper;

import com.melrevia.common.callback.RangeCallback;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into a file on a background thread: by default into the cache folder the
 * start screen reads its ad files from (ShelfLayoutUtils.getStorageDir()). Progress (onRange),
 * the finished file's path (onResult) or an error text (onMessage) reach the callback on the main
 * thread. The file is written under a ".tmp" name and renamed when complete, so a cancelled or
 * failed download leaves no partial file under the final name.
 */
public class DownloadTask {

    private final String url;
    private final String fileName;
    private final String dir;
    private final RangeCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    /**
     * The worker currently allowed to write, or null when no download runs.
     */
    private volatile Thread thread;

    public DownloadTask(String url, String fileName, RangeCallback callback) {
        this(url, null, fileName, callback);
    }

    public DownloadTask(String url, String dir, String fileName, RangeCallback callback) {
        this.url = url;
        this.fileName = fileName;
        this.dir = dir;
        this.callback = callback;
    }

    /** The folder the file goes into. */
    protected String getDirectory() {
        // A null dir, as from the three-argument constructor, falls back to the storage folder.
        return dir != null ? dir : ShelfLayoutUtils.getStorageDir();
    }

    public File getFile() {
        return new File(getDirectory(), fileName);
    }

    public synchronized void start() {
        // A second start while a download runs is ignored. After cancel, start begins the download
        // again.
        if (thread != null && !cancelled) {
            return;
        }
        // The new worker joins the old one before it downloads, so two threads never write the
        // same .tmp file at once. The old worker stops because thread no longer points to it.
        final Thread previous = thread;
        cancelled = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        // A cancel during the wait interrupts this thread, which then ends with no
                        // callback.
                        return;
                    }
                }
                download();
            }
        }, "DownloadTask");
        thread.start();
    }

    public void cancel() {
        cancelled = true;
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private boolean isStopped() {
        // The identity check lets a worker that a later start has replaced stop, even though start
        // cleared cancelled.
        return cancelled || thread != Thread.currentThread();
    }

    private void download() {
        HttpURLConnection connection = null;
        File target = getFile();
        File temp = new File(target.getPath() + ".tmp");
        try {
            File folder = target.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other status, such as 404, becomes the error text "HTTP 404".
                throw new IllegalStateException("HTTP " + code);
            }
            // The length is -1 when the server sends none. onRange then gets the bytes so far as
            // both values, for example onRange(16384, 16384).
            final long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isStopped()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // done keeps changing, so the posted runnable captures a final copy.
                    final long current = done;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onRange(total > 0 ? total : current, current);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            if (isStopped()) {
                temp.delete();
                return;
            }
            // Deleted first so the rename does not meet an existing file.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IllegalStateException("cannot write " + target);
            }
            final String path = target.getPath();
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so a cancel that comes after the rename
                    // still suppresses onResult. The file then stays in place.
                    if (callback != null && !cancelled) {
                        callback.onResult(path);
                    }
                }
            });
        } catch (final Exception e) {
            temp.delete();
            // Errors after a cancel or a replacement are dropped silently.
            if (isStopped()) {
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // String.valueOf turns a null message into the text "null".
                        callback.onMessage(String.valueOf(e.getMessage()));
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                // Clears the field only if it still holds this worker, so a newer worker set by
                // start keeps its place.
                if (thread == Thread.currentThread()) {
                    thread = null;
                }
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
