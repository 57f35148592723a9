/*
 * Takes the result of a batch-list request and opens the matching dialog on the reading activity.
 * If the returned book is already bought, any open queue dialog is replaced by a fresh
 * DownloadQueueState. If it is not bought, the activity's BatchBuyDialog is reused or created and
 * its skip, purchase and dismiss handlers are wired. Both paths bind a DownloadTask built from the
 * activity's book, and both dismiss listeners show the held-back pendingDialog again when
 * pendingShow is set. On a failure message, type 1 only shows a toast, and any other type opens a
 * new DownloadDialog for a type-3 download.
 */
package com.tortemex.fread.bookview.view;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.OnCancelCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.framework.utils.Logger;

import org.greenrobot.eventbus.EventBus;

class BatchListCallback implements ResultCallback {

    final BookViewActivity activity;
    /**
     * Request kind. Type 0 maps to download type 3 and any other value maps to 2. Type 1 also
     * makes onMessage show a toast instead of a download dialog.
     */
    final int type;
    /**
     * Copied onto the result info before it is handed to a dialog.
     */
    final int exitType;
    /**
     * Chapter index put into every DownloadTask built here.
     */
    final int chapterIndex;
    /**
     * Passed to loadChapter after a purchase succeeds.
     */
    final int position;

    BatchListCallback(BookViewActivity a, int type, int exitType, int index, int position) {
        this.activity = a;
        this.type = type;
        this.exitType = exitType;
        chapterIndex = index;
        this.position = position;
    }

    @Override
    public void onResult(Object data) {
        // The whole body is guarded by a null check, so a null result does nothing at all.
        BatchListInfo infoBean = (BatchListInfo) data;

        if (null != infoBean) {
            // Stamp this request's type and exit type onto the info so the dialogs bound below see
            // them.
            infoBean.setType(type);
            infoBean.setExit_type(exitType);
            // Hide the pending dialog while the batch dialog is up; the dismiss listeners below
            // may show it again.
            if (null != activity.pendingDialog && activity.pendingDialog.isDisplayed()) {
                activity.pendingDialog.dismiss();
            }

            if (infoBean.getBookInfo().isBuyBook()) {// 已经买过该书
                if (null != activity.bookInfo) {
                    String bookName = activity.bookInfo.getBookName();
                }
                // Close and drop an open queue dialog first, so activity.queueDialog holds only
                // the new instance.
                if (null != activity.queueDialog && activity.queueDialog.isOpen()) {
                    activity.queueDialog.dismiss();
                    activity.queueDialog = null;
                }
                final DownloadQueueState queueDialog = new DownloadQueueState(activity);
                activity.queueDialog = queueDialog;
                activity.queueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Unregisters the captured instance from the default EventBus on close, so
                        // events stop reaching it after it is dismissed.
                        EventBus.getDefault().unregister(queueDialog);
                        // Show the held-back dialog only if the activity is still alive and a show
                        // was requested. Clearing pendingShow makes it show once.
                        if (!activity.isDestroyed() && !activity.isFinishing() && activity.pendingShow && null != activity.pendingDialog) {
                            activity.pendingDialog.show();
                            activity.pendingShow = false;
                        }
                    }
                });
                DownloadTask task = new DownloadTask();
                task.setBookId(activity.bookInfo.getBookId());
                task.setBookName(activity.bookInfo.getBookName());
                task.setBookSource(activity.bookSource);
                // Type 0 gives download type 3 and any other type gives 2; for example, type 1
                // gives 2.
                task.setDownloadType(type != 0 ? 2 : 3);
                task.setChapterIndex(chapterIndex);
                activity.queueDialog.bindData(infoBean, task, activity.bookInfo, type, infoBean.getAccountInfo());
            } else {// 没有买过
                // The buy dialog object is reused across calls, while its listeners and data are
                // set again on each call.
                if (null == activity.batchBuyDialog) {
                    activity.batchBuyDialog = new BatchBuyDialog(activity);
                }
                activity.batchBuyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!activity.isDestroyed() && !activity.isFinishing() && activity.pendingShow && null != activity.pendingDialog) {
                            activity.pendingDialog.show();
                            activity.pendingShow = false;
                        }
                    }
                });
                activity.batchBuyDialog.setDismissListener(new BatchBuyDialog.DismissListener() {
                    @Override
                    public void onSkip() {
                        // Default to chapter 1 when no current chapter is known.
                        int chapter = 1;
                        if (activity.bookView != null && activity.bookView.getCurrentChapter() != null) {
                            chapter = activity.bookView.getCurrentChapter().getChapterNum();
                        }
                        // Free books, and VIP books whose source is "4", go straight to reading.
                        // Other books get a loading message and a content refresh.
                        if ((activity.bookInfo != null && activity.isFreeBook())
                                || (!TextUtils.isEmpty(activity.bookSource) && activity.bookSource.equals("4") && activity.isVipBook)) {
                            if (AppConfig.isRouteEnabled()) {
                                // A chapter number that is not positive falls back to 1; for
                                // example, 0 becomes 1.
                                activity.readBook(chapter > 0 ? chapter : 1, 0, 11);
                            } else {
                                activity.openReader(activity, activity.bookInfo.getChapterNum(), activity);
                            }
                        } else {
                            activity.showMessageDialog(AppContext.context.getString(R.string.fy_load_data), false, new OnCancelCallback() {
                                @Override
                                public void cancel() {
                                }
                            });
                            activity.refreshContent();
                        }
                    }

                    @Override
                    public void onPurchased() {
                        // Cleared before the dismiss below, so the dismiss listener does not show
                        // the pending dialog again after a purchase.
                        activity.pendingShow = false;
                        Logger.trace();
                        activity.loadChapter(position, 0, false, false);
                        activity.batchBuyDialog.dismiss();
                        // Unregistering and nulling the field makes the next batch-list result
                        // build a fresh buy dialog.
                        EventBus.getDefault().unregister(activity.batchBuyDialog);
                        activity.batchBuyDialog = null;
                    }

                    @Override
                    public boolean onDismiss() {
                        // Same teardown as after a purchase, but pendingShow is left as it is, so
                        // the pending dialog can still reappear.
                        activity.batchBuyDialog.dismiss();
                        EventBus.getDefault().unregister(activity.batchBuyDialog);
                        activity.batchBuyDialog = null;
                        return true;
                    }
                });
                DownloadTask task = new DownloadTask();
                task.setBookId(activity.bookInfo.getBookId());
                task.setBookName(activity.bookInfo.getBookName());
                task.setBookSource(activity.bookSource);
                task.setDownloadType(type != 0 ? 2 : 3);
                task.setChapterIndex(chapterIndex);
                activity.batchBuyDialog.bindData(infoBean, task);

            }

        }
    }

    @Override
    public void onMessage(String msg) {
        // Type 1 only reports the message; other types fall back to offering a download.
        if (type == 1) {
            CommonUtils.showToast(msg, false);
        } else {
            // Close any download dialog that is showing before activity.downloadDialog is
            // replaced.
            if (null != activity.downloadDialog && activity.downloadDialog.isShowing()) {
                activity.downloadDialog.dismiss();
            }
            final DownloadDialog downloadDialog = new DownloadDialog(activity);
            activity.downloadDialog = downloadDialog;
            activity.downloadDialog.setDownloadDialogListener(activity);
            activity.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Releases the captured instance, not the field, which a later call may
                    // already have replaced.
                    downloadDialog.release();
                }
            });

            // Without book info, the dialog is created but no data is bound to it.
            if (null != activity.bookInfo) {

                DownloadTask task = new DownloadTask();
                task.setBookId(activity.bookInfo.getBookId());
                task.setBookName(activity.bookInfo.getBookName());
                task.setBookSource(activity.bookSource);
                // Always download type 3 here, unlike onResult, where the type picks 2 or 3.
                task.setDownloadType(3);
                task.setChapterIndex(chapterIndex);

                activity.downloadDialog.bindData(task, true, true, true);
            }

        }

    }

}
