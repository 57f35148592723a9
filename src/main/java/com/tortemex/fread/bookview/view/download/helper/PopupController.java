package com.tortemex.fread.bookview.view.download.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.bookview.view.download.task.DownloadFinishEvent;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.database.ChapterDirectoryDao2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * After a batch purchase: downloads the book's chapters from the task's chapter on (chapters
 * still locked are refused by the server and skipped), tells the user, and posts
 * DownloadFinishEvent when done.
 */
public class PopupController {
    private static final PopupController instance = new PopupController();

    public static PopupController getInstance() {
        return instance;
    }

    public void show(AppCompatActivity activity, DownloadTask task) {
        if (activity == null || task == null) {
            return;
        }
        List<BookDirectoryInfo> directory = new ChapterDirectoryDao2().getDirectory(task.getBookId());
        int last = directory == null ? 0 : directory.size();
        int first = Math.max(1, task.getChapterIndex());
        if (last < first) {
            EventBus.getDefault().post(new DownloadFinishEvent());
            return;
        }
        CommonUtils.showToast("开始下载", false);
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
