/*
 * Keeps one Job per book in a concurrent map, and each Job walks its chapter range as a callback
 * chain. next picks the first chapter not yet stored, posts a loading event and fires one chapter
 * request. That request's callback counts the outcome and calls progress, which reports and calls
 * next again. The chain ends when the range is passed or the activity is finishing, which removes
 * the job and reports the counts. cancel only flags the job, so the chapter in flight still
 * completes before the chain stops without a final report.
 */
package com.tortemex.fread.bookview.view.download.manager;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.bookview.netrequest.ChapterRequest;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.download.event.DownloadStateEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.http.model.State;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a range of a book's chapters one after another through the chapter request
 * (/api/read/chapterInfo, which stores each file under /fread/books/<id>/ and records it in the
 * chapter table), skipping chapters already on disk. One download per book; cancel stops it
 * after the chapter in flight. Chapters the server refuses (149: not bought) are skipped.
 * Screens showing the download (the book detail) get a DownloadStateEvent before each chapter
 * and one with State.FINISH at the end.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onProgress(String bookId, int done, int total);

        void onFinished(String bookId, int downloaded, int failed);
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile DownloadManager instance;
    /**
     * Keyed by book id; a key is present exactly while that book's job has neither finished nor
     * been cancelled.
     */
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public boolean isDownloading(String bookId) {
        return bookId != null && jobs.containsKey(bookId);
    }

    /**
     * Whether the chapter's file is on disk and recorded.
     */
    public static boolean isDownloaded(String bookId, int chapterNum) {
        return new ChapterDirectoryDao().hasChapterNum(bookId, chapterNum)
                && new File(BookViewHelper.getChapterFilePath(bookId, chapterNum)).exists();
    }

    public void download(AppCompatActivity activity, String bookId, int fromChapter, int toChapter, DownloadListener listener) {
        // A second request for a book whose job is running is dropped silently, without calling
        // its listener.
        if (bookId == null || toChapter < fromChapter || jobs.containsKey(bookId)) {
            return;
        }
        Job job = new Job(activity, bookId, fromChapter, toChapter, listener);
        jobs.put(bookId, job);
        job.next();
    }

    public void cancel(String bookId) {
        if (bookId == null) {
            return;
        }
        // Removing first lets a new download of the book start at once. The old job sees the flag
        // on its next step and returns without posting FINISH or calling onFinished.
        Job job = jobs.remove(bookId);
        if (job != null) {
            job.cancelled = true;
        }
    }

    private class Job {
        final AppCompatActivity activity;
        final String bookId;
        final int from;
        final int to;
        final DownloadListener listener;
        int current;
        int downloaded = 0;
        int failed = 0;
        volatile boolean cancelled = false;

        Job(AppCompatActivity activity, String bookId, int from, int to, DownloadListener listener) {
            this.activity = activity;
            this.bookId = bookId;
            this.from = from;
            this.to = to;
            this.listener = listener;
            // Starts one before the range because next increments before checking.
            this.current = from - 1;
        }

        void next() {
            if (cancelled) {
                return;
            }
            current++;
            // Chapters already stored are skipped and counted neither as downloaded nor as failed.
            while (current <= to && isDownloaded(bookId, current)) {
                current++;
            }
            // The cancelled check above comes first, so a cancelled job never removes a newer job
            // of the same book from the map. A finishing activity ends the job early, reporting
            // the counts so far.
            if (current > to || activity.isFinishing()) {
                jobs.remove(bookId);
                EventBus.getDefault().post(new DownloadStateEvent(bookId, State.FINISH, 1, 100));
                if (listener != null) {
                    listener.onFinished(bookId, downloaded, failed);
                }
                return;
            }
            final int chapter = current;
            // Percent of the range before this chapter: from 1 to 10, chapter 4 gives 3 * 100 / 10
            // = 30. The FINISH event carries 100.
            EventBus.getDefault().post(new DownloadStateEvent(bookId, State.LOADING, 0, (chapter - from) * 100 / (to - from + 1)));
            new ChapterRequest(bookId, chapter, false, activity, new ChapterRequest.ChapterCallback() {
                @Override
                public void onResult(Object data) {
                    // Success also needs the record and file on disk afterwards, so a BookInfo
                    // result without a stored file counts as failed.
                    if (data instanceof BookInfo && isDownloaded(bookId, chapter)) {
                        downloaded++;
                    } else {
                        failed++;
                    }
                    progress();
                }

                @Override
                public void onMessage(String message) {
                    failed++;
                    progress();
                }

                @Override
                public void onNotice(String message) {
                    failed++;
                    progress();
                }
            }).setSilent(true);
        }

        void progress() {
            if (listener != null) {
                // done counts up to the chapter just handled, skipped ones included: from 1 to 10,
                // after chapter 4 it reports 4 of 10. It also runs after cancel, for the chapter
                // that was in flight.
                listener.onProgress(bookId, current - from + 1, to - from + 1);
            }
            next();
        }
    }
}
