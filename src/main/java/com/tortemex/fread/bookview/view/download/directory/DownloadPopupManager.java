/*
 * Shows at most one mobile-data warning at a time from one process-wide instance and turns the
 * reader's answer into calls on the caller's listener. The no-remind choice lives in its own
 * shared preferences file, so it lasts across launches and is read again on every show.
 */
package com.tortemex.fread.bookview.view.download.directory;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

/**
 * Mobile-data warning before a book download. On Wi-Fi, or once the reader chose "don't remind
 * me again", the download goes ahead at once (onConfirmDownload). On mobile data the reader is
 * asked first: continue (onContinue, then onConfirmDownload), don't remind again (onNoRemind,
 * remembered, then onConfirmDownload) or close (onClose, nothing is downloaded).
 */
public class DownloadPopupManager {

    public interface DownloadPopupListener {
        void onClose();

        void onNoRemind();

        /**
         * The reader's catalog names the same step onStartDownload.
         */
        default void onConfirmDownload() {
            onStartDownload();
        }

        default void onStartDownload() {
        }

        void onContinue();
    }

    private static final String PREFS = "download_popup";
    private static final String KEY_NO_REMIND = "no_remind";

    private static final DownloadPopupManager INSTANCE = new DownloadPopupManager();

    private AlertDialog dialog;

    private DownloadPopupManager() {
    }

    public static DownloadPopupManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, final DownloadPopupListener listener) {
        // A missing or finishing activity or a null listener drops the request without any
        // callback.
        if (activity == null || activity.isFinishing() || listener == null) {
            return;
        }
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The stored choice is checked before the network; with no active connection the download
        // also goes ahead without asking.
        if (prefs.getBoolean(KEY_NO_REMIND, false) || !onMobileData(activity)) {
            listener.onConfirmDownload();
            return;
        }
        // An older warning still showing is closed before the new one is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("当前为移动网络，下载将消耗流量，是否继续？")
                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onContinue();
                        listener.onConfirmDownload();
                    }
                })
                .setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is written before the listener runs, so the next show already
                        // skips the dialog.
                        prefs.edit().putBoolean(KEY_NO_REMIND, true).apply();
                        listener.onNoRemind();
                        listener.onConfirmDownload();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClose();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The dismiss callback can arrive after a newer dialog has replaced this
                        // one, so only the dialog that was dismissed clears the field.
                        if (dialog == d) {
                            dialog = null;
                        }
                    }
                })
                .create();
        // Closing the dialog with back or a tap outside calls none of the listener's methods; only
        // the buttons do.
        dialog.show();
    }

    @SuppressWarnings("deprecation")
    private static boolean onMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Counts only a connected mobile-type network; Wi-Fi, other types, no network or no
        // ConnectivityManager give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
