package com.tortemex.fread.bookview.view.download.directory;

import com.tortemex.fread.bookview.view.download.manager.DownloadNotifier;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.database.ChapterDirectoryDao2;

import java.util.List;

/**
 * The store of book directories: save replaces a book's chapter list in the directory table
 * ("t_directory_book") and tells the book's DownloadNotifier callbacks.
 */
public class DownloadQueue {

    /**
     * Callback for a cached directory (a List of BookDirectoryInfo, or null).
     */
    public interface DataCallback extends DownloadNotifier.ChapterOpenCallback {
    }

    public static boolean save(String bookId, List<BookDirectoryInfo> list) {
        if (bookId == null || list == null || list.isEmpty()) {
            return false;
        }
        boolean saved = new ChapterDirectoryDao2().replaceDirectory(list, bookId, new UserInfoStore().getUsername2(), false);
        DownloadNotifier.notifySaved(bookId, list);
        return saved;
    }
}
