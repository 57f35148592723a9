/*
 * Runs the APK self-update flow: deciding when to prompt, downloading the new APK, and handing it
 * to the installer. checkUpdate shows the update dialog either immediately or at most once per 24
 * hours, based on the stored LAST_UPDATE_TIME; confirming that dialog starts a background download
 * that reports progress in a notification. checkUpdateIfDue works the other way round: it
 * downloads silently first, then shows the dialog in manual mode, where confirming installs the
 * file already on disk. The static downloading flag blocks a second download across all instances,
 * and files are saved under the storage path plus "/fread/" plus the last URL segment. Dismissing
 * a forced update exits the app.
 */
package com.tortemex.fread.usercenter.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrevia.common.callback.RangeCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.network.download.DownloadTask;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.view.update.UpdateDialog;

import java.io.File;

/**
 * 更新APK管理器
 */
public class UpdateManager {


    /**
     * A single id, so each notify replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Negative-button labels: forced prompts use cancelLabel and optional ones use laterLabel.
     */
    private String cancelLabel = "";
    private String laterLabel = "";
    /**
     * Used as the dialog title and as the prefix of the notification title, with the percentage
     * appended.
     */
    private String downloadTitle = "\u7ffb\u9605\u5c0f\u8bf4\u6700\u65b0\u7248\u4e0b\u8f7d\u4e2d";
    private UpdateDialog progressDialog;
    private Activity activity;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private String apkFileName = AppConstants.EMPTY;
    private DownloadTask downloadTask;
    /**
     * Static, so it is shared by every instance. It is set when either download path starts and
     * cleared on success, on failure, or before a retry.
     */
    private static boolean downloading;
    private String downloadUrl;

    /**
     * Shared by both download paths and throttles progress updates to one per second. Starting at
     * 0, the very first callback always passes.
     */
    private long lastProgressTime = 0;

    /**
     * Set by checkUpdate and by completion of a background download. It decides whether the
     * dialog's confirm button installs an existing file or starts a download.
     */
    private boolean manual;

    /**
     * 显示下载失败后的重试对话框
     */
    private void showRetryDialog(final Activity activity, final String url) {
        // Closes the progress dialog first, so only the retry dialog stays on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }

        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setTitleText(downloadTitle);
        dialog.setContent("");
        dialog.getProgressBar().setProgress(0);

        dialog.setPositiveButton(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Cleared so that the guard in showDownloadDialog lets the retry through.
                downloading = false;
                showDownloadDialog(activity, url);
            }
        });

        dialog.setNegativeButton(cancelLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is the only way forward: both Cancel and Back exit the app.
                CommonUtils.exitApp();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 当点击返回键时
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CommonUtils.exitApp(); // 退出程序方法
                }
                // Returning true consumes every key, so the dialog cannot be dismissed any other
                // way.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * 在对话框中下载APK文件
     */
    private void downloadInDialog() {
        // Takes the text after the last '/'; for example, ".../app-2.apk" gives "app-2.apk". A URL
        // with no slash is used whole, because -1 + 1 = 0.
        apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
        downloadTask = new DownloadTask(downloadUrl, apkFileName, new RangeCallback() {

            @Override
            public void onResult(Object o) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                CommonUtils.installApk(activity, CommonUtils.getStoragePath() + "/fread/" + apkFileName);
                downloading = false;
                // The app exits right after handing the file to the installer.
                CommonUtils.exitApp();
            }

            @Override
            public void onMessage(String msg) {
                showRetryDialog(activity, downloadUrl);
            }

            @Override
            public void onRange(long total, long current) {
                if (System.currentTimeMillis() - lastProgressTime >= 1000) {
                    lastProgressTime = System.currentTimeMillis();
                    if (progressDialog != null) {
                        // Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25 percent.
                        progressDialog.getProgressBar().setProgress((int) (current * 100.0f / total));
                    }
                }

            }
        });
        downloadTask.start();
    }

    /**
     * 显示更新提示对话框
     */
    private void showUpdateDialog(final Activity activity, final UpdateInfo updateInfo) {


        // No URL means there is nothing to offer, so no prompt is shown.
        if (TextUtils.isEmpty(updateInfo.getUrl())) {
            return;
        }

        // Activity已销毁时不弹出对话框
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        final UpdateDialog dialog = new UpdateDialog(activity);
        dialog.setContent(updateInfo.getContent());

        final boolean force = updateInfo.isForce();
        // A forced prompt's negative button exits the app, while an optional prompt's "later"
        // button records the dismissal time.
        final String cancelLabel = force ? this.cancelLabel : this.laterLabel;

        if (manual) {
            // The title is set only in manual mode.
            dialog.setTitleText(activity.getString(R.string.setting_auto_update_title, updateInfo.getTitle()));
        }
        dialog.setPositiveButton(manual ? R.string.fy_update_now_certain_txt : R.string.fy_update_certain_txt,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        if (manual) {
                            // In manual mode the APK was already downloaded by checkUpdateIfDue.
                            // The file name is derived the same way, so the path matches the
                            // download location.
                            apkFileName = fileNameFromUrl(updateInfo.getUrl());
                            CommonUtils.installApk(activity, CommonUtils.getStoragePath() + "/fread/" + apkFileName);
                        } else {
                            if (force) {
                                startDownload(activity, updateInfo, false);
                                // For a forced update the download continues in the background,
                                // with progress in the notification, after this activity finishes.
                                activity.finish();
                            } else {
                                startDownload(activity, updateInfo, false);
                            }
                        }
                    }


                });

        dialog.setNegativeButton(cancelLabel,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (force) {
                            CommonUtils.exitApp();
                        } else {
                            // Storing the current time restarts the 24-hour quiet period that
                            // checkUpdate and checkUpdateIfDue both check.
                            PreferenceUtils.putString(AppConstants.LAST_UPDATE_TIME, CommonUtils.getCurrentTime());
                            dialog.cancel();
                        }
                    }
                });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 当点击返回键时
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (force) {
                        CommonUtils.exitApp(); // 退出程序方法
                    } else {
                        dialog.cancel();
                        PreferenceUtils.putString(AppConstants.LAST_UPDATE_TIME, CommonUtils.getCurrentTime());
                    }
                }
                // Consumes every key; Back is handled above, like the negative button.
                return true;
            }
        });

        dialog.show();

    }

    /**
     * 更新通知显示文字
     */
    private void updateNotificationText(Activity activity, NotificationManager notificationManager, String text) {
        // Relies on notificationBuilder, which showDownloadNotification creates first.
        notificationBuilder.setContentText(text);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 通过通知管理器发送通知
    }

    /**
     * 是否在下载中
     *
     * @return true 下载中 false 无任何下载
     */
    public static boolean isDownloading() {
        // Reflects the static flag, so it reports a download started by any instance.
        return downloading;
    }

    /**
     * 开始下载APK文件
     */
    private void startDownload(final Activity activity, final UpdateInfo updateInfo, final boolean isManual) {
        // While any download is running, a second request is ignored.
        if (downloading) return;

        this.activity = activity;

        downloading = true;
        apkFileName = fileNameFromUrl(updateInfo.getUrl());

        downloadUrl = updateInfo.getUrl();
        // Must come after this.activity is assigned, because showDownloadNotification uses it for
        // the system service and the builder.
        showDownloadNotification();

        downloadTask = new DownloadTask(downloadUrl, apkFileName, new RangeCallback() {

            @Override
            public void onResult(Object obj) {
                // Shows a full bar briefly and then removes the notification entirely.
                notificationBuilder.setProgress(100, 100, false);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 通过通知管理器发送通知
                notificationManager.cancel(NOTIFICATION_ID);
                downloading = false;

                // isManual is true when called from checkUpdateIfDue. Instead of installing, this
                // shows the prompt in manual mode, and that prompt's button installs the file.
                if (isManual) {
                    manual = true;
                    showUpdateDialog(activity, updateInfo);
                } else {
                    CommonUtils.installApk(activity, CommonUtils.getStoragePath() + "/fread/" + apkFileName);
                }
            }

            @Override
            public void onMessage(String msg) {
                // On failure the content text is cleared and the flag is reset; the notification
                // keeps its last progress.
                updateNotificationText(activity, notificationManager, "");
                downloading = false;
            }

            @Override
            public void onRange(long total, long current) {
                if (System.currentTimeMillis() - lastProgressTime >= 1000) {
                    lastProgressTime = System.currentTimeMillis();
                    // Example: 3 MB of 12 MB gives 25, so the title becomes downloadTitle followed
                    // by "25%".
                    int progress = (int) ((float) current / total * 100.0f);
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentTitle(downloadTitle + progress + "%");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 通过通知管理器发送通知
                }
            }
        });
        downloadTask.start();
    }

    /**
     * 是否已下载合法的APK
     *
     * @return true 是合法的APK false 不是合法的APK
     */
    public static boolean isDownloadedApkValid(String newAPKUrl) {

        try {
            // Builds the same path the download callbacks install from.
            String filntFilePath = CommonUtils.getStoragePath() + "/fread/" + fileNameFromUrl(newAPKUrl);

            File apkFile = new File(filntFilePath);
            // Skips parsing when the file is missing or empty.
            if (apkFile.exists() && apkFile.length() > 0) {
                // The package manager parses the archive and returns null for a file it cannot
                // read. Any exception, including one from a null URL, yields false.
                PackageInfo pkgInfo = AppContext.application.getPackageManager().getPackageArchiveInfo(filntFilePath, PackageManager.GET_ACTIVITIES);
                if (pkgInfo != null) {
                    return !TextUtils.isEmpty(pkgInfo.applicationInfo.packageName);
                }
            }
        } catch (Exception ignored) {

        }
        return false;
    }

    /**
     * 显示下载更新组件
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
        // Progress starts at 0 of 100; onRange later raises it.
        notificationBuilder = new Notification.Builder(activity).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(downloadTitle).setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build()); // 通过通知管理器发送通知
    }

    /**
     * 检查APK更新，并根据配置决定是否弹出更新对话框
     *
     * @param updateInfo 更新信息
     * @param immediate  是否立即弹出更新对话框
     */
    public void checkUpdate(final Activity activity, @Nullable UpdateInfo updateInfo, boolean immediate, boolean manualCheck) {
        // Does nothing for an activity that is missing, finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (updateInfo == null) {
            // When no info is passed, it is rebuilt from the stored force flag, content and URL.
            // The title is not restored.
            updateInfo = new UpdateInfo();
            updateInfo.setForce(PreferenceUtils.getBoolean(AppConstants.LAST_UPDATE_IS_FORCE, false));
            updateInfo.setContent(PreferenceUtils.getString(AppConstants.LAST_UPDATE_INFO));
            updateInfo.setUrl(PreferenceUtils.getString(AppConstants.LAST_UPDATE_URL));
        }

        if (TextUtils.isEmpty(updateInfo.getUrl())) {
            return;
        }
        // Must be set before showUpdateDialog, which reads it both for the title and for the
        // confirm action.
        manual = manualCheck;
        if (immediate) {
            showUpdateDialog(activity, updateInfo);
            return;
        }

        String lastTime = PreferenceUtils.getString(AppConstants.LAST_UPDATE_TIME);
        String currentTime = CommonUtils.getCurrentTime();
        // Prompts when no time is stored, or when 86,400,000 ms (24 hours) have passed since the
        // stored one.
        if (lastTime == null || lastTime.equals(AppConstants.EMPTY) || CommonUtils.isTimeElapsed(lastTime, currentTime, 86400000)) {// 每天提示一次

            showUpdateDialog(activity, updateInfo);
        }
    }



    /**
     * 显示下载对话框
     */
    private void showDownloadDialog(final Activity activity, final String downloadUrl) {

        // Uses the same flag as startDownload, so the two download paths never run at the same
        // time.
        if (downloading) return;

        downloading = true;

        this.downloadUrl = downloadUrl;
        this.activity = activity;

        // The dialog is built once and reused; later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new UpdateDialog(activity);
            progressDialog.setTitleText(downloadTitle);
            progressDialog.setContent(AppConstants.EMPTY);
            progressDialog.setProgressVisible(true);
            progressDialog.setPositiveVisible(false);

            progressDialog.setNegativeButton(cancelLabel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.exitApp();
                }
            });

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 当点击返回键时
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CommonUtils.exitApp(); // 退出程序方法
                    }
                    return true;
                }
            });
        }
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.length() > 0) {
            downloadInDialog();
        } else {
            // An empty URL resets the flag, so a later attempt is not blocked.
            downloading = false;
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }


    }

    /**
     * 检查APK更新,每天检查一次
     */
    public void checkUpdateIfDue(final Activity activity, @Nullable final UpdateInfo updateInfo) {
        // Unlike checkUpdate, there is no fallback to stored info: null simply returns.
        if (updateInfo == null) {
            return;
        }

        String lastTime = PreferenceUtils.getString(AppConstants.LAST_UPDATE_TIME);
        String currentTime = CommonUtils.getCurrentTime();
        if (lastTime == null || lastTime.equals(AppConstants.EMPTY) || CommonUtils.isTimeElapsed(lastTime, currentTime, 86400000)) {// 每天检查一次
            // Downloads first, without a dialog; the prompt appears only after the download
            // succeeds.
            startDownload(activity, updateInfo, true);
        }
    }

    /**
     * 从更新的URL中获取文件名称
     *
     * @param updateUrl 更新的URL值
     * @return 文件的名称
     */
    private static String fileNameFromUrl(String updateUrl) {
        String fileName = updateUrl.substring(updateUrl.lastIndexOf("/") + 1,
                updateUrl.length());
        return fileName;
    }

    public void installApk(Activity activity, String path) {
        // Delegates to CommonUtils.launchApkInstall, not to the installApk helper the download
        // callbacks use.
        CommonUtils.launchApkInstall(activity, path);
    }

    /**
     * 用户取消更新
     */
    public void cancelDownload() {
        // Stops the running task and removes the progress notification, if they exist.
        if (downloadTask != null) {
            downloadTask.cancel();
        }

        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

    }
}
