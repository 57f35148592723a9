package com.tortemex.fread.bookview.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.netrequest.BatchBuyListRequest;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.commonlib.model.UserInfo;

/**
 * Download of a whole book from the book detail page and the catalog. On the route path
 * (startBatchDownload) it asks the server for the book's batch-buy list (/api/read/getBuyBatchChapter):
 * a book still to be bought gets the batch buy dialog, a bought or free one the download queue.
 * Otherwise (showDownloadDialog) the download dialog is shown at once. The listener's button is
 * enabled again when the request ends.
 */
public class DownloadHelper {

    /** The owner of the download button; called when the button may be used again. */
    public interface DownloadHelperListener {
        default void enableSubscribeButton() {
            enableDownloadButton();
        }

        default void enableDownloadButton() {
        }
    }

    private DownloadHelperListener listener;
    private BatchBuyDialog batchBuyDialog;
    private DownloadQueueState queueState;
    private DownloadDialog downloadDialog;

    public void attach(DownloadHelperListener listener) {
        this.listener = listener;
    }

    public void setListener(DownloadHelperListener listener) {
        attach(listener);
    }

    public BatchBuyDialog getBatchBuyDialog() {
        return batchBuyDialog;
    }

    public DownloadQueueState getDownloadQueueState() {
        return queueState;
    }

    public DownloadQueueState getQueueState() {
        return queueState;
    }

    public DownloadDialog getDownloadDialog() {
        return downloadDialog;
    }

    /**
     * Asks for the batch list from chapter start on. count and refresh are the list window the
     * dialogs page through (the server answers the whole list).
     */
    public void startBatchDownload(int start, int count, boolean refresh, final AppCompatActivity activity, final DownloadTask task) {
        if (activity == null || activity.isFinishing() || task == null) {
            enableButton();
            return;
        }
        new BatchBuyListRequest(activity, task.getBookId(), start, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                enableButton();
                if (activity.isFinishing() || !(result instanceof BatchListInfo)) {
                    return;
                }
                BatchListInfo info = (BatchListInfo) result;
                if (info.getBookInfo() != null && info.getBookInfo().isBuyBook()) {
                    if (queueState != null && queueState.isOpen()) {
                        queueState.dismiss();
                    }
                    queueState = new DownloadQueueState(activity);
                    queueState.bindData(info, task, null, 0, info.getAccountInfo());
                } else {
                    if (batchBuyDialog == null) {
                        batchBuyDialog = new BatchBuyDialog(activity);
                    }
                    batchBuyDialog.bindData(info, task);
                }
            }

            @Override
            public void onMessage(String message) {
                enableButton();
                CommonUtils.showToast(message, false);
            }
        });
    }

    public void loadBatchList(int start, int count, boolean refresh, AppCompatActivity activity, DownloadTask task) {
        startBatchDownload(start, count, refresh, activity, task);
    }

    /**
     * Shows the download dialog for the task. The two flags say whether the book is free
     * (type "2") or limited free (type "3"): then every chapter can be downloaded.
     */
    public void showDownloadDialog(AppCompatActivity activity, DownloadTask task, boolean free, boolean limitedFree,
                                   DownloadDialog.DownloadDialogListener dialogListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = new DownloadDialog(activity);
        downloadDialog.setDownloadDialogListener(dialogListener);
        downloadDialog.bindData(task, free, limitedFree, true);
    }

    public void showDownload(AppCompatActivity activity, DownloadTask task, boolean free, boolean limitedFree,
                             DownloadDialog.DownloadDialogListener dialogListener) {
        showDownloadDialog(activity, task, free, limitedFree, dialogListener);
    }

    /** Fresh user info (balance) after a recharge reaches the open batch buy dialog. */
    public void updateUserInfo(UserInfo userInfo, boolean goDownload) {
        if (batchBuyDialog != null && userInfo != null) {
            batchBuyDialog.updateBalance(userInfo, goDownload);
        }
    }

    public void updateBalance(UserInfo userInfo, boolean goDownload) {
        updateUserInfo(userInfo, goDownload);
    }

    /** Closes what this helper opened and forgets the listener. */
    public void release() {
        if (downloadDialog != null) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            downloadDialog.release();
            downloadDialog = null;
        }
        if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
            batchBuyDialog.dismiss();
        }
        batchBuyDialog = null;
        if (queueState != null && queueState.isOpen()) {
            queueState.dismiss();
        }
        queueState = null;
        listener = null;
    }

    private void enableButton() {
        if (listener != null) {
            listener.enableSubscribeButton();
        }
    }
}
