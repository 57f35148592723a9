/*
 * Builds a book's complete chapter directory by fetching it in rounds of four concurrent
 * 600-chapter pages on a pool thread, with each page delegated to DirectoryFromChapterRequest.
 * Each round waits on a CountDownLatch for its pages, then sorts the accumulated list and decides
 * where the next round starts. If a page failed, the list is trimmed back to just before that
 * page. The final list or an error message goes to the callback. The list, the latch and
 * failedStart are shared between the worker thread and the page callbacks under lock.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.view.download.thread.ThreadPool;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分批并发请求，获取指定书籍的完整目录
 */
public class AllDirectoryRequest extends RequestBase {
    public static final int MAX_COUNT = 10000;
    public static final String NEXT_FLAG = "1";
    private BookDirectoryList directory = null;
    /**
     * Guards the directory list, the latch and failedStart, which are touched both by page
     * callbacks and by the round loop.
     */
    private Object lock = new Object();
    private int requestCount;
    /**
     * Lowest start of a page that failed in the current round, or 0. Guarded by lock.
     */
    private int failedStart;


    /**
     * Carries the bookId and url shared by every page. Its startNum of 1 is where the first round
     * begins.
     */
    private PageParams firstPage;
    /**
     * Replaced at the start of each round. loadPage counts it down directly when it skips a page,
     * and page callbacks count down the instance captured when their page was sent.
     */
    private CountDownLatch latch;

    public AllDirectoryRequest(AppCompatActivity context, String bookId, int chapterNum, String flag, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/directory";
        directory = new BookDirectoryList();
        firstPage = new PageParams(bookId, 1, url);

        // All rounds run on a pool thread because loadAllPages blocks on the latch and may
        // recurse.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadAllPages(firstPage.startNum);
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        if (callback != null) {
            callback.onResult(directory);
        }
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    /**
     * Example with start = 1 and a total of 3000. Pages 1, 601, 1201 and 1801 are requested. If
     * all succeed, max = 2400 and the next round starts at 2401. If page 601 fails instead,
     * chapters 601 and above are dropped, max becomes 600 and the next round starts at 601.
     */
    private void loadAllPages(int start) {
        // 每轮并发请求 4 页，每页 600 章
        synchronized (lock) {
            latch = new CountDownLatch(4);
            failedStart = 0;
        }
        for (int i = 0; i < 4; i++) {
            PageParams pageParams = new PageParams(firstPage.bookId, start + i * 600, firstPage.url);
            loadPage(pageParams);
        }

        try {
            // The await result is ignored. On a 30-second timeout or an interrupt, the round
            // continues with whatever pages have arrived.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A null list means no page has succeeded in any round so far.
        if (directory.getList() == null) {
            if (callback != null) {
                callback.onMessage(responseMessage);
            }
        } else {
            int max = 0;
            synchronized (lock) {
                for (BookDirectoryInfo info : directory.getList()) {
                    int chapterNum = info.getChapterNum();
                    if (chapterNum > max) {
                        max = chapterNum;
                    }
                }

                // Pages arrive in any order, so the list is sorted ascending by chapterNum before
                // the callback sees it.
                Collections.sort(directory.getList(), new Comparator<BookDirectoryInfo>() {
                    @Override
                    public int compare(BookDirectoryInfo bookInfo1, BookDirectoryInfo bookInfo2) {
                        if (bookInfo1.getChapterNum() > bookInfo2.getChapterNum()) {
                            return 1;
                        } else if (bookInfo1.getChapterNum() < bookInfo2.getChapterNum()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                // A failed page below max: drop what follows it so the next round starts there.
                if (failedStart > 0 && failedStart <= max) {
                    Iterator<BookDirectoryInfo> it = directory.getList().iterator();
                    while (it.hasNext()) {
                        if (it.next().getChapterNum() >= failedStart) {
                            it.remove();
                        }
                    }
                    max = failedStart - 1;
                }
            }
            // If the failed page was the first of this round, max is start - 1. No progress was
            // made, so the loop stops with an error message instead of repeating the same round.
            // The same happens when all four pages of a round were skipped.
            if ((directory.getTotal() - 1) > max) {
                if (max >= start) {
                    loadAllPages(max + 1);
                } else if (callback != null) {
                    callback.onMessage(responseMessage);
                }
            } else {
                if (callback != null) {
                    callback.onResult(directory);
                }
            }
        }
    }

    private void loadPage(PageParams pageParams) {
        // The counter is incremented only for pages actually sent, so at most 21 pages go out over
        // all rounds. Later pages count down without marking a failure, and the next progress
        // check stops the loop.
        if (pageParams == null || requestCount > 20) {
            latch.countDown();
            return;
        }
        setLifecycleEvent(ActivityEvent.DESTROY);
        requestCount++;
        // The latch is captured per page so that a late reply from an earlier, timed-out round
        // counts down that round's latch rather than the current one.
        final CountDownLatch pageLatch = latch;
        final int pageStart = pageParams.startNum;
        // Each page asks for up to 600 chapters starting at pageStart. Because no activity is
        // passed, the page request is not tied to one.
        new DirectoryFromChapterRequest(null, pageParams.bookId, pageParams.startNum, "1", new ResultCallback() {
            @Override
            public void onResult(Object data) {
                synchronized (lock) {
                    BookDirectoryList result = (BookDirectoryList) data;
                    // Every successful page overwrites the book id, name and total, so the last
                    // reply wins.
                    directory.setBookId(result.getBookId());
                    directory.setBookName(result.getBookName());
                    directory.setTotal(result.getTotal());
                    List<BookDirectoryInfo> list = directory.getList();
                    if (list == null) {
                        list = new ArrayList<>();
                        directory.setList(list);
                    }
                    list.addAll(result.getList());
                    pageLatch.countDown();
                }
            }

            @Override
            public void onMessage(String message) {
                // A failed page still counts down; the next round starts again from the lowest failed page.
                synchronized (lock) {
                    // The pageLatch == latch test stops a late failure from an earlier round from
                    // setting the current round's restart point.
                    if (pageLatch == latch && (failedStart == 0 || pageStart < failedStart)) {
                        failedStart = pageStart;
                    }
                    pageLatch.countDown();
                }
            }
        });
    }


    private static class PageParams {
        String bookId;
        int startNum;
        String url;

        public PageParams(String bookId, int startNum, String url) {
            this.bookId = bookId;
            this.startNum = startNum;
            this.url = url;
        }
    }

    @Override
    public Object parseObject(JSONObject t) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int type, String message, Object data) {
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
