/*
 * After a book update is reported, syncs the chapter total of the activity's book through the same
 * checker. Once the sync is done, it requests the directory for the stored bookId again through
 * DirectoryLoader.
 */
package com.tortemex.fread.bookview.view;

import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.Logger;

class ChapterLoadCallback implements BookUpdateChecker.UpdateCallback {
    final BookViewActivity activity;
    final BookUpdateChecker updateChecker;
    final String bookId;

    ChapterLoadCallback(BookViewActivity a, BookUpdateChecker updateChecker, String bookId) {
        this.activity = a;
        this.updateChecker = updateChecker;
        this.bookId = bookId;
    }

    @Override
    public void onUpdated() {
        // The directory request sits in onDone, so it runs only after the sync finishes.
        updateChecker.syncChapterTotal(activity.bookInfo, 0, new BookUpdateChecker.SyncCallback() {
            @Override
            public void onDone() {
                Logger.debug("refresh getNetDiretoryByBookId");
                DirectoryLoader.getInstance().requestDirectory(activity, bookId, false, null);
            }
        });
    }
}
