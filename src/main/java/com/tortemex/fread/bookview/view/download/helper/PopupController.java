/*
 * Starts a download of a book's remaining chapters through DownloadManager and posts
 * DownloadFinishEvent when there is nothing to fetch or when the batch ends. show reads the stored
 * catalog first. When none is stored, it asks DirectoryLoader for one and continues from that
 * callback. Either way, download receives the catalog's size as the last chapter number; a load
 * error gives 0, so the range is empty and the finish event goes out at once.
 */
package com.tortemex.fread.bookview.view.download.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.bookview.view.download.task.DownloadFinishEvent;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.database.ChapterDirectoryDao2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * After a batch purchase: downloads the book's chapters from the task's chapter on (chapters
 * still locked are refused by the server and skipped), tells the user, and posts
 * DownloadFinishEvent when done.
 */
public class PopupController {
    /**
     * Created eagerly and holds no state, so one shared instance serves every caller.
     */
    private static final PopupController instance = new PopupController();

    public static PopupController getInstance() {
        return instance;
    }

    public void show(final AppCompatActivity activity, final DownloadTask task) {
        if (activity == null || task == null) {
            return;
        }
        // The stored catalog's size becomes the last chapter number of the range.
        List<BookDirectoryInfo> directory = new ChapterDirectoryDao2().getDirectory(task.getBookId());
        if (directory == null || directory.isEmpty()) {
            // the current user has no stored catalog of the book yet: load it, then download
            DirectoryLoader.getInstance().requestDirectory(activity, task.getBookId(), false, new DirectoryLoader.DirectoryCallback() {
                @Override
                public void onDirectoryLoaded(BookDirectoryList data) {
                    // A null result or null list counts as size 0, which download turns into an
                    // immediate finish event.
                    download(activity, task, data == null || data.getList() == null ? 0 : data.getList().size());
                }

                @Override
                public void onError(String msg) {
                    download(activity, task, 0);
                }
            });
            return;
        }
        download(activity, task, directory.size());
    }

    private void download(AppCompatActivity activity, DownloadTask task, int last) {
        // Chapter numbers start at 1, so an index of 0 or below still starts at chapter 1. Index 0
        // with 20 chapters downloads 1 to 20; index 25 with 20 chapters gives last < first and
        // only the finish event.
        int first = Math.max(1, task.getChapterIndex());
        if (last < first) {
            EventBus.getDefault().post(new DownloadFinishEvent());
            return;
        }
        CommonUtils.showToast("开始下载", false);
        // DownloadManager drops this call when a download of the book is already running, and then
        // neither listener method fires.
        DownloadManager.getInstance().download(activity, task.getBookId(), first, last, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String bookId, int done, int total) {
            }

            @Override
            public void onFinished(String bookId, int downloaded, int failed) {
                EventBus.getDefault().post(new DownloadFinishEvent());
            }
        });
    }
}
