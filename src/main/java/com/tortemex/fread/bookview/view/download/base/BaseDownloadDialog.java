package com.tortemex.fread.bookview.view.download.base;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;

/**
 * Base of the reader's buy/download dialogs: a bottom sheet with the subclass's layout
 * (setContentLayout), the download task it works on, and click handling through onClick.
 */
public abstract class BaseDownloadDialog extends BaseDialog implements View.OnClickListener {

    protected DownloadTask downloadTask;

    public BaseDownloadDialog(AppCompatActivity activity) {
        super(activity, R.style.bottom_dialog_theme);
    }

    /**
     * Sets the layout and lays the window out full width at the bottom.
     */
    protected void setContentLayout(int layoutId) {
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void showDialog() {
        show();
    }
}
