/*
 * Lazily created singleton that runs bookmark database work off the main thread. Each public
 * method wraps a Task in a BackgroundTask, which starts an AsyncTask as soon as it is constructed.
 * The Task's compute runs in the background, and onComplete runs on the main thread, forwarding
 * the result to the optional Callback. Only loadBookMarks yields data, a list of bookmarks; the
 * other methods hand the callback null.
 */
package com.tortemex.fread.bookview.view.catalog;

import android.content.Context;
import android.os.AsyncTask;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.database.BookMarkDao;

import java.util.ArrayList;
import java.util.List;

public class BookMarkManager {
    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized BookMarkManager getInstance() {
        if (instance == null) {
            instance = new BookMarkManager();
        }
        return instance;
    }

    private static BookMarkManager instance;

    private BookMarkManager() {
    }

    public interface Callback {
        void onResult(Object result);
    }

    public interface Task {
        Object compute();

        void onComplete(Object result);
    }

    /**
     * Construction alone starts the work; no reference to the running AsyncTask is kept, so it
     * cannot be cancelled.
     */
    public static class BackgroundTask {
        public BackgroundTask(Task task) {

            this.context = context;
            this.task = task;

            // doInBackground calls compute off the main thread, and onPostExecute delivers its
            // return value to onComplete on the main thread.
            new AsyncTask<String, Integer, Object>() {
                @Override
                protected Object doInBackground(String... params) {
                    return task.compute();
                }

                @Override
                protected void onPostExecute(Object object) {
                    super.onPostExecute(object);
                    task.onComplete(object);
                }
            }.execute();
        }

        private Context context;
        private Task task;
    }

    /**
     * Inserts 15 generated bookmarks in one batch, with chapters 5 to 19 and offsets 15 to 29; for
     * example, i=0 gives chapter 5 at offset 15. The callback receives null.
     */
    public void addSampleBookMarks(String bookId, Callback callback) {
        new BackgroundTask(new Task() {

            @Override
            public Object compute() {
                BookMarkDao dao = new BookMarkDao();
                List<BookMarkInfo> list = new ArrayList<>();
                for (int i = 0; i < 15; i++) {
                    BookMarkInfo info = new BookMarkInfo();
                    info.setBookId(bookId);
                    info.setChapterNum(i + 5);
                    info.setOffset(i + 15);
                    info.setChapterName("i==" + i);
                    info.setFirstLine("ixxxx" + i);
                    info.setTime(CommonUtils.getCurrentTime());
                    list.add(info);
                }
                dao.insertAll(list);
                return null;
            }

            @Override
            public void onComplete(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public void loadBookMarks(final String bookId, final Callback callback) {
        new BackgroundTask(new Task() {

            @Override
            public Object compute() {
                BookMarkDao dao = new BookMarkDao();
                // The list is returned as a plain Object, so callers must cast the callback's
                // result back to List<BookMarkInfo>.
                List<BookMarkInfo> list = dao.queryByBookId(bookId);
                return list;
            }

            @Override
            public void onComplete(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Builds one bookmark from the page's chapter info and inserts it. The page must have a line
     * at index 0, whose text is stored as the preview line.
     */
    public void saveBookMark(final String bookId, final TextPage page, final Callback callback) {
        new BackgroundTask(new Task() {

            @Override
            public Object compute() {
                BookMarkDao dao = new BookMarkDao();
                BookMarkInfo info = new BookMarkInfo();
                info.setBookId(bookId);
                info.setChapterNum(page.getChapterInfo().getChapterNum());
                // The stored offset is the page's chapter offset, the position the reader reopens
                // at.
                info.setOffset(page.getChapterInfo().getChapterOffset());
                info.setChapterName(page.getChapterInfo().getChapterName());
                info.setFirstLine(page.getLine(0).toString());
                info.setTime(CommonUtils.getCurrentTime());
                List<BookMarkInfo> list = new ArrayList<>();
                list.add(info);
                dao.insertAll(list);

                return null;
            }

            @Override
            public void onComplete(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Deletes by row id rather than by book, and the callback receives null once the deletion has
     * run.
     */
    public void deleteBookMark(final int id, final Callback callback) {
        new BackgroundTask(new Task() {

            @Override
            public Object compute() {
                BookMarkDao dao = new BookMarkDao();
                dao.deleteById(id);
                return null;
            }

            @Override
            public void onComplete(Object result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}
