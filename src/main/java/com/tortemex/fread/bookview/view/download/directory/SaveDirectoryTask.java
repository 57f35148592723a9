/*
 * Pool task that turns a server directory into a download queue entry. It copies the chapters into
 * a copy-on-write list, optionally marks chapters already stored for the book, and hands the list
 * to DirectoryLoader.saveDirectoryByBookId. It then posts a SaveDoneNotifier to the main looper,
 * so the callback receives the same directory object.
 */
package com.tortemex.fread.bookview.view.download.directory;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.framework.utils.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class SaveDirectoryTask implements Runnable {
    final DirectoryLoader loader;
    final BookDirectoryList directory;
    final boolean markDownloaded;
    final String bookId;
    final DirectoryLoader.DirectoryCallback callback;

    SaveDirectoryTask(DirectoryLoader loader, BookDirectoryList directory, boolean markDownloaded, String bookId, DirectoryLoader.DirectoryCallback callback) {
        this.loader = loader;
        this.directory = directory;
        this.markDownloaded = markDownloaded;
        this.bookId = bookId;
        this.callback = callback;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        List<BookDirectoryInfo> bookDirectoryInfos = directory.getList();
        // Setting the list just read leaves the directory as it was; only the marking branch
        // replaces it.
        directory.setList(bookDirectoryInfos);
        CopyOnWriteArrayList<BookDirectoryInfo> list = new CopyOnWriteArrayList<BookDirectoryInfo>();
        list.addAll(bookDirectoryInfos);
        if (markDownloaded) {
            list = DirectoryLoader.getInstance().markDownloadedChapters(bookId, list);
            directory.setList(list);
        }
        // When markDownloaded is true this is the marked list, so the queue entry carries the
        // updated statuses.
        loader.saveDirectoryByBookId(bookId, list);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new SaveDoneNotifier(this));
        }
        Logger.info(" 当前程序耗时：" + (System.currentTimeMillis() - startTime) + "ms");
    }
}
