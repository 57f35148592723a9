/*
 * Shows a plain dialog for a book that can be downloaded now, and starts the download through
 * DownloadManager with a live counter. bindData first settles the chapter total. It takes it from
 * the book info, else from the stored chapter catalog, else by loading the catalog through
 * DirectoryLoader, and only then calls open, which builds the view and shows it. The chosen type
 * decides the first chapter both for the title and for the download. stateText is rebuilt with
 * each open and receives progress until the finish toast closes the dialog.
 */
package com.tortemex.fread.bookview.view.batchbuy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.database.ChapterDirectoryDao2;

/**
 * Download dialog of a book that is already bought (or free): offers to download the chapters
 * from the task's chapter on (type 0: the whole book) and runs DownloadManager, showing its
 * progress. isRecharging is always false here (no purchase is made).
 */
public class DownloadQueueState extends Dialog {

    private final Activity activity;
    private DownloadTask task;
    /**
     * Chapter count used as the end of the range; zero means unknown, and startDownload then does
     * nothing.
     */
    private int total;
    private TextView stateText;
    /**
     * requestWindowFeature must run before the first content is set, so it is requested once and
     * later opens skip it.
     */
    private boolean windowReady;

    public DownloadQueueState(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public boolean isOpen() {
        return isShowing();
    }

    public boolean isRecharging() {
        return false;
    }

    public void bindData(BatchListInfo info, DownloadTask task, BookInfo bookInfo, final int type, AccountInfo accountInfo) {
        this.task = task;
        // Example: book info reporting 300 chapters skips both fallbacks and opens at once with a
        // total of 300.
        total = bookInfo != null ? bookInfo.getChapterTotalSize() : 0;
        if (total <= 0 && task != null) {
            java.util.List<?> directory = new ChapterDirectoryDao2().getDirectory(task.getBookId());
            total = directory == null ? 0 : directory.size();
            // Loading needs an AppCompatActivity; with another activity the dialog opens with a
            // total of zero.
            if (total <= 0 && activity instanceof AppCompatActivity) {
                // the current user has no stored catalog of the book yet: load it, then count
                DirectoryLoader.getInstance().requestDirectory((AppCompatActivity) activity, task.getBookId(), false, new DirectoryLoader.DirectoryCallback() {
                    @Override
                    public void onDirectoryLoaded(BookDirectoryList data) {
                        total = data == null || data.getList() == null ? 0 : data.getList().size();
                        open(type);
                    }

                    @Override
                    public void onError(String msg) {
                        // On a failed load the dialog still opens with the total left at zero, so
                        // its button does nothing.
                        open(type);
                    }
                });
                // open runs from the callback instead, so the final open below must be skipped.
                return;
            }
        }
        open(type);
    }

    private void open(int type) {
        // The asynchronous path may end after the activity began to finish; then nothing is built
        // or shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!windowReady) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            windowReady = true;
        }
        setContentView(buildView(type));
        show();
    }

    private int firstChapter(int type) {
        // Type 0 always starts at chapter 1, as does a missing task or a chapter index below 1;
        // with type 1 and index 12 the range starts at 12.
        if (type == 0 || task == null || task.getChapterIndex() < 1) {
            return 1;
        }
        return task.getChapterIndex();
    }

    private View buildView(final int type) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(getContext());
        String name = task == null || TextUtils.isEmpty(task.getBookName()) ? "" : "《" + task.getBookName() + "》";
        title.setText(name + "已购买，可下载第" + firstChapter(type) + "-" + total + "章");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        // Replaced with each built view, so progress lands in the view currently shown.
        stateText = new TextView(getContext());
        stateText.setGravity(Gravity.CENTER);
        root.addView(stateText);
        Button download = new Button(getContext());
        download.setText("下载");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(type);
            }
        });
        root.addView(download, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Starts the download (also what the dialog's button does).
     */
    public void startDownload(int type) {
        if (task == null || total <= 0 || !(activity instanceof AppCompatActivity)) {
            return;
        }
        DownloadManager.getInstance().download((AppCompatActivity) activity, task.getBookId(), firstChapter(type), total,
                new DownloadManager.DownloadListener() {
                    @Override
                    public void onProgress(String bookId, int done, int count) {
                        if (stateText != null) {
                            // Progress reads as done over count, for example 3/40.
                            stateText.setText(done + "/" + count);
                        }
                    }

                    @Override
                    public void onFinished(String bookId, int downloaded, int failed) {
                        CommonUtils.showToast("下载完成", false);
                        // The dialog may have been closed during the download; dismiss is then
                        // skipped.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
    }
}
