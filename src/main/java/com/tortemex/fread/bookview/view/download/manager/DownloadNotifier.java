package com.tortemex.fread.bookview.view.download.manager;

import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.database.ChapterDirectoryDao2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a book's cached directory (the chapter list saved by DownloadQueue) to callbacks: a
 * callback registered for a book gets the cached list at once (null when nothing is cached) and
 * again whenever the book's directory is saved anew, until it is unregistered.
 */
public class DownloadNotifier {

    public interface ChapterOpenCallback {
        /**
         * @param cacheObject the cached List of BookDirectoryInfo, or null
         */
        void onLoaded(Object cacheObject);
    }

    private static final Map<String, List<ChapterOpenCallback>> callbacks = new ConcurrentHashMap<>();

    public static void register(String bookId, ChapterOpenCallback callback) {
        if (bookId == null || callback == null) {
            return;
        }
        List<ChapterOpenCallback> list = callbacks.get(bookId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            callbacks.put(bookId, list);
        }
        if (!list.contains(callback)) {
            list.add(callback);
        }
        callback.onLoaded(load(bookId));
    }

    public static void unregister(String bookId, ChapterOpenCallback callback) {
        List<ChapterOpenCallback> list = bookId == null ? null : callbacks.get(bookId);
        if (list != null) {
            list.remove(callback);
            if (list.isEmpty()) {
                callbacks.remove(bookId);
            }
        }
    }

    /**
     * The cached directory of the book, or null when none is saved.
     */
    public static List<BookDirectoryInfo> load(String bookId) {
        List<BookDirectoryInfo> list = new ChapterDirectoryDao2().getDirectory(bookId);
        return list == null || list.isEmpty() ? null : list;
    }

    /**
     * Tells the book's registered callbacks about a newly saved directory.
     */
    public static void notifySaved(String bookId, List<BookDirectoryInfo> list) {
        List<ChapterOpenCallback> registered = bookId == null ? null : callbacks.get(bookId);
        if (registered != null) {
            for (ChapterOpenCallback callback : registered) {
                callback.onLoaded(list);
            }
        }
    }
}
