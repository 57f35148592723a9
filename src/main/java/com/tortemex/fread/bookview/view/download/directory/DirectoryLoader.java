/*
 * Singleton that loads a book's chapter directory from a cache, a local database or the network,
 * and saves server results by queueing their chapters in DownloadQueue. Network results reach
 * NetRequestListener or CacheRequestListener, whose pool tasks call saveDirectoryAsync; that runs
 * SaveDirectoryTask, which can mark already downloaded chapters with markDownloadedChapters before
 * DownloadQueue.save and then posts the directory to the main thread. Loaded data and finished
 * saves are delivered on the main looper, while error callbacks run on whichever thread detects
 * the failure.
 */
package com.tortemex.fread.bookview.view.download.directory;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.download.util.ThreadUtils;
import com.tortemex.fread.bookview.netrequest.AllDirectoryRequest;
import com.tortemex.fread.bookview.netrequest.DirectoryRequest;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskHolder;
import com.tortemex.fread.bookview.view.download.bean.DownloadTaskInfo;
import com.tortemex.fread.bookview.view.download.executor.DownloadExecutor;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.database.ChapterDirectoryDao2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.RsaUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DirectoryLoader {

    /**
     * The null check and the assignment both run inside the class-level lock, so one instance is
     * created; every call pays for that lock.
     */
    public static DirectoryLoader getInstance() {
        synchronized (DirectoryLoader.class) {
            if (instance == null) {
                synchronized (DirectoryLoader.class) {
                    instance = new DirectoryLoader();
                }
            }
            return instance;
        }
    }

    /**
     * Set once by getInstance and never cleared.
     */
    private static volatile DirectoryLoader instance;

    private DirectoryLoader() {
    }


    /**
     * onDirectoryLoaded receives null when the cache has nothing for the book; onError gets the
     * request's own message, or an empty string for failures found locally.
     */
    public interface DirectoryCallback {
        void onDirectoryLoaded(BookDirectoryList data);

        void onError(String msg);
    }

    /**
     * Called on the main thread with whatever findChapter returned, which may be null.
     */
    public interface ChapterCallback {
        void onChapterLoaded(BookDirectoryInfo data);
    }


    /**
     * Sets download status 1 on each chapter in the list that matches a stored record of the book:
     * same chapter number, both URLs non-empty, and the item's URL, after
     * RsaUtils.decryptWithPublicKey, equal to the stored URL. The list is changed in place and
     * returned; null input returns null, and with no stored records every status stays as it was.
     * Each item scans the stored records, so cost grows with the product of both sizes.
     */
    public static CopyOnWriteArrayList<BookDirectoryInfo> markDownloadedChapters(final String bookId, CopyOnWriteArrayList<BookDirectoryInfo> list) {
        Logger.debug("thread type：" + ThreadUtils.getThreadType());
        if (list == null) {
            return null;
        }
        Logger.debug("bookId:" + bookId);
        // The DAO does database work; both callers shown run this method on the download pool.
        ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
        List<BookDirectoryInfo> dbRecords = chapterDirectoryDao.findChaptersByBook(bookId);
        if (dbRecords != null && dbRecords.size() > 0) {
            for (BookDirectoryInfo info : list) {
                boolean contain;
                contain = false;
                // only the first stored record with the same chapter number and non-empty URLs is compared
                for (BookDirectoryInfo infoDB : dbRecords) {
                    if (info.getChapterNum() == infoDB.getChapterNum()
                            && !TextUtils.isEmpty(info.getChapterUrl())
                            && !TextUtils.isEmpty(infoDB.getChapterUrl())) {
                        // Only the list item's URL is decrypted; the stored URL is compared as
                        // stored. For example, if item 5's decrypted URL equals stored chapter 5's
                        // URL, item 5 gets status 1; if it differs, the scan stops and the status
                        // stays.
                        if (RsaUtils.decryptWithPublicKey(info.getChapterUrl()).equals(infoDB.getChapterUrl())) {
                            contain = true;
                        }
                        break;
                    }
                }
                if (contain) {
                    // Items that match nothing keep their current status; no status is set back.
                    info.setDownloadStatus(1);
                }
            }
        }
        return list;
    }

    /**
     * Tries the cache first without marking, then falls back to a full network request with no
     * callback when the cache yields null or reports an error. When the cache has data, nothing
     * further happens here.
     */
    public void loadDirectory(AppCompatActivity activity, String bookId) {
        getInstance().loadDirectoryFromCache(bookId, false, new DirectoryCallback() {
            @Override
            public void onDirectoryLoaded(BookDirectoryList data) {
                if (data == null) {
                    DirectoryLoader.this.requestDirectory(activity, bookId, false, null);
                }
            }

            @Override
            public void onError(String msg) {
                DirectoryLoader.this.requestDirectory(activity, bookId, false, null);
            }
        });
    }

    /**
     * Looks up one chapter on the download pool with ChapterDirectoryDao2, then posts the record
     * to the main looper. The lookup runs even when callback is null; only the delivery is
     * skipped.
     */
    public void loadChapterInfo(final String bookId, final int chapterNum, final ChapterCallback callback) {
        try {
            DownloadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ChapterDirectoryDao2 chapterDirectoryDao = new ChapterDirectoryDao2();
                    final BookDirectoryInfo directoryInfo = chapterDirectoryDao.findChapter(bookId, chapterNum);
                    if (callback != null) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onChapterLoaded(directoryInfo);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onChapterLoaded(null);
            }
        }
    }


    /**
     * Only constructs a DirectoryRequest for the page from rankStart with keyWord; its outcome
     * comes back through CacheRequestListener, which passes flag on as markDownloaded. If
     * construction throws, callback gets an empty error.
     */
    public void loadDirectoryFromServer(AppCompatActivity activity, String bookId, int rankStart, String keyWord, boolean flag, DirectoryCallback callback) {
        try {
            Logger.trace();
            long startTime = System.currentTimeMillis();
            DirectoryRequest request = new DirectoryRequest(activity, bookId, rankStart, "1", keyWord, new CacheRequestListener(this, startTime, bookId, flag, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Like loadDirectoryFromServer, but builds an AllDirectoryRequest with the fixed value 10000
     * and no keyword, and reports through NetRequestListener.
     */
    public void requestDirectory(AppCompatActivity activity, String bookId, boolean flag, DirectoryCallback callback) {
        try {
            Logger.trace();
            long startTime = System.currentTimeMillis();
            AllDirectoryRequest request = new AllDirectoryRequest(activity, bookId, 10000, "1", new NetRequestListener(this, startTime, bookId, flag, callback));
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * From a pool thread, registers a DownloadQueue.DataCallback for the book with BookViewHelper.
     * A null cache object gives onDirectoryLoaded(null) on the main thread; otherwise the list is
     * wrapped in a BookDirectoryList, replaced by a marked copy if markDownloaded is set, and
     * delivered on the main thread.
     */
    public void loadDirectoryFromCache(final String bookId, final boolean markDownloaded, final DirectoryCallback callback) {
        Logger.trace();
        try {
            DownloadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    BookViewHelper.registerDownloadCallback(bookId, new DownloadQueue.DataCallback() {
                        @Override
                        public void onLoaded(Object cacheObject) {
                            Logger.trace();
                            if (callback == null) {
                                return;
                            }
                            if (cacheObject == null) {
                                Logger.debug("cache Object is null");
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDirectoryLoaded(null);
                                    }
                                });
                                return;
                            } else {
                                Logger.debug("cache Object is not null");
                                // The cache object must be a List; anything else throws
                                // ClassCastException inside the data callback, which the try below
                                // does not cover because it only wraps the submit.
                                List<BookDirectoryInfo> list = (List<BookDirectoryInfo>) cacheObject;
                                final BookDirectoryList bookDirectoryList = new BookDirectoryList();
                                bookDirectoryList.setList(list);
                                // The copy holds the same element objects, so marking sets status
                                // on objects that the cached list also refers to.
                                CopyOnWriteArrayList<BookDirectoryInfo> infos = new CopyOnWriteArrayList<BookDirectoryInfo>();
                                infos.addAll(list);
                                if (markDownloaded) {
                                    infos = DirectoryLoader.getInstance().markDownloadedChapters(bookId, infos);
                                    bookDirectoryList.setList(infos);
                                }
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onDirectoryLoaded(bookDirectoryList);
                                    }
                                });
                            }

                        }
                    });
                }
            });

        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }


    /**
     * Queues a SaveDirectoryTask for a non-null directory. A null directory, or an exception while
     * queueing, gives callback an empty error at once on the calling thread.
     */
    public void saveDirectoryAsync(final String bookId, final BookDirectoryList directory, final boolean markDownloaded, final DirectoryCallback callback) {
        Logger.debug("saveAsyDirctoryByBookId bookid:" + bookId);
        try {
            if (directory != null) {
                DownloadExecutor.getInstance().execute(new SaveDirectoryTask(this, directory, markDownloaded, bookId, callback));
            } else {
                if (callback != null) {
                    callback.onError("");
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError("");
            }
        }
    }

    /**
     * Passes no selection, so excludeExisting returns the whole list; this runs synchronously on
     * the calling thread, which is a pool thread when SaveDirectoryTask calls it.
     */
    public void saveDirectoryByBookId(final String bookId, final CopyOnWriteArrayList<BookDirectoryInfo> bookDirectoryList) {
        Logger.debug("saveDirctoryByBookId bookid:" + bookId);
        long startTime = System.currentTimeMillis();
        saveDownloadTask(bookId, null, bookDirectoryList);
        Logger.info(" 当前程序耗时：" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * Wraps the list from excludeExisting in a DownloadTaskInfo held by a DownloadTaskHolder and
     * submits it. A null or empty list submits nothing, so an empty directory from the server
     * leads to no DownloadQueue.save call.
     */
    public void saveDownloadTask(String bookId, List<BookDirectoryInfo> selectedList, CopyOnWriteArrayList<BookDirectoryInfo> totalList) {
        Logger.trace();
        CopyOnWriteArrayList<BookDirectoryInfo> totalList1 = excludeExisting(selectedList, totalList);
        if (totalList1 != null && totalList1.size() > 0) {
            DownloadTaskHolder downloadTaskHolder = new DownloadTaskHolder();
            DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
            downloadTaskHolder.setTaskInfo(downloadTaskInfo);
            downloadTaskInfo.setTotalDirectList(totalList1);
            submitDownloadTask(bookId, downloadTaskInfo);
        }
    }

    /**
     * Only the task's total list reaches DownloadQueue.save, keyed by bookId.
     */
    public void submitDownloadTask(String bookId, DownloadTaskInfo task) {
        Logger.trace();
        DownloadQueue.save(bookId, task.getTotalDirectList());
    }

    /**
     * Returns the same listTotal reference, null included, so callers must still check for null
     * and empty as saveDownloadTask does.
     */
    public CopyOnWriteArrayList<BookDirectoryInfo> excludeExisting(List<BookDirectoryInfo> values, CopyOnWriteArrayList<BookDirectoryInfo> listTotal) {
        Logger.trace();
        CopyOnWriteArrayList<BookDirectoryInfo> directoryList = null;
        if (values == null) {
            return listTotal;
        }
        // the copy is not used further; the total list is returned unchanged
        directoryList = new CopyOnWriteArrayList<>();
        directoryList.addAll(values);
        return listTotal;
    }
}
