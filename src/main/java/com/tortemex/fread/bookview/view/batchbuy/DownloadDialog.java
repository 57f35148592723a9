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

import com.tortemex.fread.bookview.view.download.bean.DownloadTask;

/**
 * Download choice for a book: the whole book, or cancel. A free or limited-free book can be
 * downloaded at once; any other book goes through the batch buy ("download all" asks the owner,
 * which checks the login and the balance first). Shown by bindData.
 */
public class DownloadDialog extends Dialog {

    /** The owner's answers to the choice made in this dialog. */
    public interface DownloadDialogListener {
        /** "Download all" was chosen. */
        default void onDownloadAllClick() {
        }

        /** A chapter range was chosen: its texts, first chapter and number of chapters. */
        default void onDownloadRange(String first, String second, String third, int start, int count) {
            onDownloadInfo(first, second, third, start, count);
        }

        default void onDownloadInfo(String first, String second, String third, int start, int count) {
        }

        default void onDownloadCanceled() {
        }

        default void onCountChanged(int count) {
        }

        default void onBatchStateChanged(String bookId, boolean checked) {
        }

        default void onRetry() {
        }
    }

    private final Activity activity;
    private DownloadDialogListener listener;
    private DownloadTask task;
    private boolean free;
    private boolean limitedFree;
    private boolean windowReady;

    public DownloadDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setDownloadDialogListener(DownloadDialogListener listener) {
        this.listener = listener;
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * Shows the choice for the task. free / limitedFree: the book's chapters cost nothing now;
     * showNow false only binds.
     */
    public void bindData(DownloadTask task, boolean free, boolean limitedFree, boolean showNow) {
        this.task = task;
        this.free = free;
        this.limitedFree = limitedFree;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!windowReady) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            windowReady = true;
        }
        setContentView(buildView());
        setCanceledOnTouchOutside(true);
        if (showNow) {
            show();
        }
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        TextView title = new TextView(getContext());
        String name = task == null || TextUtils.isEmpty(task.getBookName()) ? "" : "《" + task.getBookName() + "》";
        title.setText(name + ((free || limitedFree) ? "可免费下载全部章节" : "下载全部章节"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#22293E"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(12, 12, 12, 24);
        root.addView(title);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button all = new Button(getContext());
        all.setText("全本下载");
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadAllClick();
                }
            }
        });
        root.addView(all, lp);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadCanceled();
                }
                dismiss();
            }
        });
        root.addView(cancel, lp);
        return root;
    }

    /** Drops the listener and the task; the dialog is no longer used after this. */
    public void release() {
        listener = null;
        task = null;
    }
}
