/*
 * Wraps shelf and reading-history operations in BackgroundTask instances: the storage work runs in
 * compute, and results or toasts are reported from onResult. Access goes through a lazily created
 * singleton. The class holds no other state, so separate calls are independent of each other.
 */
package com.tortemex.fread.bookview.shelf;

import com.melrevia.common.ui.BackgroundTask;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.framework.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ShelfManager {
    private static ShelfManager instance = null;

    /**
     * synchronized ensures lazy creation yields a single instance even when the first calls come
     * from several threads.
     */
    public synchronized static ShelfManager getInstance() {
        if (null == instance) {
            instance = new ShelfManager();
        }
        return instance;
    }

    /**
     * Receives the raw compute result: a list of BookInfo for loadHistory, otherwise a BookInfo or
     * null. Callers must cast it.
     */
    public interface Callback {
        void onResult(Object object);
    }

    public void updateRecommendHistory(String bookId) {
        Logger.log("updateShelfRecommendHistory");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                // Resets the stored value to 0. The getBookInfo result that follows is discarded,
                // and onResult does nothing.
                BookViewHelper.saveReadProgress(bookId, 0);
                BookViewHelper.getBookInfo(bookId);
                return null;
            }

            @Override
            public void onResult(Object object) {

            }
        });
    }

    public void addHistoryList(List<BookInfo> recomBooks) {
        // Adds the books without showing a toast.
        addHistory(recomBooks, false);
    }

    public void loadHistory(Callback callback) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                return BookViewHelper.getAllBooks();
            }

            @Override
            public void onResult(Object object) {
                // A null callback only skips delivery; the query still runs.
                if (null != callback) {
                    callback.onResult(object);
                }
            }
        });
    }

    public void loadBookInfo(String bookId, Callback callback) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                return BookViewHelper.getBookInfo(bookId);
            }

            @Override
            public void onResult(Object object) {
                if (null != callback) {
                    callback.onResult(object);
                }
            }
        });
    }

    public void removeBook(String bookId) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                // Cancels the book's download before its shelf record and files are removed.
                DownloadManager.getInstance().cancel(bookId);
                BookViewHelper.removeBookFromShelf(bookId);
                BookViewHelper.deleteBookFiles(bookId);
                return null;
            }

            @Override
            public void onResult(Object object) {
            }
        });
    }

    public void addShelfHistory(BookInfo bookInfo, Callback callback) {
        Logger.log("addShelfHistory");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                BookHistoryDao historyDao = new BookHistoryDao();
                // An existing record wins: it is returned unchanged and nothing is saved, so
                // callers get a non-null result only when the book was already on the shelf.
                BookInfo innerBook = historyDao.getBookInfo(bookInfo.getBookId());
                if (innerBook != null) return innerBook;
                if (bookInfo != null) {
                    List<BookInfo> list = new ArrayList<>();
                    list.add(bookInfo);
                    // Stamps the current time, then saves with verify true; a newly added book
                    // produces a null result.
                    bookInfo.setTime(CommonUtils.getCurrentTime());
                    BookViewHelper.addBooks(list, true);
                }
                return null;
            }

            @Override
            public void onResult(Object object) {
                if (null != callback) {
                    callback.onResult(object);
                }
            }
        });
    }

    public void addHistory(List<BookInfo> bookInfos, boolean toast) {
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                // Always saves with verify true; the toast flag only controls the success message.
                BookViewHelper.addBooks(bookInfos, true);
                return null;
            }

            @Override
            public void onResult(Object object) {
                if (toast) {
                    ToastUtils.showMessage("添加成功");
                }
            }
        });
    }

    public void addRecommendHistoryList(List<BookInfo> recomBooks) {
        Logger.log("addRecommandShelfHistoryList");
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                // Goes through saveBookList, so unlike addHistory these records are saved with
                // verify false.
                BookViewHelper.saveBookList(recomBooks);
                return null;
            }

            @Override
            public void onResult(Object object) {
            }
        });
    }
}
