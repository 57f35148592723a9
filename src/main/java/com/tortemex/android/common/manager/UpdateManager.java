/*
 * Offers an app update through a dialog and downloads the package on a download thread. A normal
 * update shows its progress in a status-bar notification. A forced update shows it in a blocking
 * dialog whose only way out is exiting the app. Both paths share the downLoading flag and the url,
 * fileName, activity and lastUpdateTime fields that the download callbacks read, and both pass the
 * finished file under AppConstant.udpateRoot to Tools.installApk. autoUpdateSoftware uses saved
 * preferences to decide whether to show a pending forced update again or to request a new update
 * check.
 */
package com.tortemex.android.common.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.tortemex.android.R;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.download.DownloadInterface;
import com.tortemex.android.common.download.DownloadThread;
import com.tortemex.android.common.download.MyDownloadThread;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.UpdateInfo;
import com.tortemex.android.view.dialog.CustomUpdateDialog;

public class UpdateManager {
	/**
	 * Progress notification and its manager, created by createNotification and refreshed from the
	 * download callbacks.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Time of the last progress refresh, which limits notification and dialog updates to at most
	 * one per second.
	 */
	private long lastUpdateTime = 0;
	/**
	 * Set while a download is running or being arranged; normalDownLoad and forceDownLoad do
	 * nothing while it is true.
	 */
	private boolean downLoading;
	/**
	 * Forced-update progress dialog, built on the first forceDownLoad call and reused for retries.
	 */
	private CustomUpdateDialog dialog;
	private DownloadThread downloadThread;
	private String url;
	private Activity activity;
	/**
	 * Last path segment of the url, used as the saved file name and in the install path.
	 */
	private String fileName = "";

	public UpdateManager() {

	}

	/**
	 * Confirm starts the download that matches the force flag. For a forced update the cancel
	 * button reads exit, and both that button and the back key close the app.
	 */
	public void showUpdateDialog(final Activity activity,
			final UpdateInfo updateInfo) {

		final CustomUpdateDialog dialog = new CustomUpdateDialog(activity);
		dialog.setTitle(R.string.menu_update);
		dialog.setMessage(updateInfo.getUpdateInfo());
		final boolean isForceUpdate = updateInfo.isForceUpdate();
		int cancalButtonTextResID = R.string.cancel;
		if(isForceUpdate){
			cancalButtonTextResID = R.string.exit;
		}
		dialog.setCertainButton(R.string.certain, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// 正常下载更新
				if (!isForceUpdate) {
					normalDownLoad(activity, updateInfo.getSrc());
				} else {
					forceDownLoad(activity,updateInfo.getSrc());
				}
			}
		});
		dialog.setCancelButton(cancalButtonTextResID, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isForceUpdate){
					ToolsLogic.exitApp(activity);
				}else{
					dialog.cancel();
				}
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// KEYCODE_BACK
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (isForceUpdate) {
						ToolsLogic.exitApp(activity);
					} else {
						dialog.cancel();
					}
				}
				// Returning true consumes every key, so the keyboard offers no other way to
				// dismiss the dialog.
				return true;
			}
		});

		dialog.show();
	}

	/**
	 * 显示下载完成
	 * 
	 * @param activity
	 * @param manager
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	private void finishDownloadNotification(Activity activity,
			NotificationManager manager, String message) {
		// Posts under id 1, the same id as the progress notification, so it replaces that
		// notification; auto-cancel removes it once tapped.
		final Notification notif = new Notification(R.drawable.ic_launcher,
				message, System.currentTimeMillis());
		notif.icon = R.drawable.ic_launcher;
		notif.defaults |= Notification.DEFAULT_SOUND;
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		notif.setLatestEventInfo(activity, Tools.getString(R.string.taduApp),
				message,
				PendingIntent.getActivity(activity, 0, new Intent(), 0));
		manager.notify(1, notif);
	}

	/**
	 * 下载，在通知栏显示进度
	 * 
	 * @param activity
	 * @param url
	 */
	private void normalDownLoad(final Activity activity, String url) {
		if (!downLoading) {
			this.activity = activity;
			downLoading = true;
			this.url = url;
			// Takes the text after the last slash, e.g. a/b/app.apk gives app.apk; a url without a
			// slash is used whole because lastIndexOf returns -1.
			int index = url.lastIndexOf("/");
			fileName = url.substring(index + 1, url.length());
			// Runs after activity is stored, because createNotification reads it to reach the
			// notification service.
			createNotification();
			downloadThread = new MyDownloadThread("", url, AppConstant.udpateRoot,
					fileName, 0L, new DownloadInterface() {

						@Override
						public void onProgress(String id, float progress) {
							// Progress is read as a percentage and truncated, so 42.7 shows as 42%
							// on a bar whose max is 100. Calls less than 1000 ms after the last
							// refresh are dropped.
							if ((System.currentTimeMillis() - lastUpdateTime) >= 1000) {
								lastUpdateTime = System.currentTimeMillis();
								notification.contentView.setProgressBar(
										R.id.notification_download_layout_pb,
										100, (int) progress, false);
								notification.contentView.setTextViewText(
										R.id.notification_download_layout_tv,
										(int) progress + "%");
								notificationManager.notify(1, notification);
							}
						}

						@Override
						public void onFinish(String id) {
							// Removes the no-clear progress notification before the finished one
							// is posted under the same id.
							notificationManager.cancel(1);
							finishDownloadNotification(activity,
									notificationManager, activity.getString(R.string.downloadTaduFinished));
							Tools.installApk(activity, AppConstant.udpateRoot
									+ fileName);
							downLoading = false;
						}

						@Override
						public void onException(String id) {
							finishDownloadNotification(activity,
									notificationManager, activity.getString(R.string.downloadTaduFail));
							downLoading = false;
						}
					});

			downloadThread.threadStart();
		}
	}

	/**
	 * 创建通知栏
	 */
	private void createNotification() {
		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher,
				activity.getString(R.string.downloadTadu), System.currentTimeMillis());
		// FLAG_NO_CLEAR stops the user from swiping the progress notification away during the
		// download.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(activity.getApplication()
				.getPackageName(), R.layout.notification_download_layout);
		notification.contentView.setProgressBar(
				R.id.notification_download_layout_pb, 100, 0, false);
		notification.contentView.setTextViewText(
				R.id.notification_download_layout_tv, "0%");
		notification.contentView.setImageViewResource(
				R.id.notification_download_layout_iv_image, R.drawable.ic_launcher);
		notification.contentIntent = PendingIntent.getActivity(activity, 0,
				new Intent(), 0);
		notificationManager.notify(1, notification);
	}

	/**
	 * 强制更新
	 */
	private void forceDownLoad(final Activity activity, String url) {
		if (!downLoading) {
			downLoading = true;
			this.url = url;
			this.activity = activity;
			// 弹出dialog
			if (dialog == null) {
				dialog = new CustomUpdateDialog(activity);
				dialog.setTitle(R.string.menu_update);
				dialog.setMessage("正在升级...");
				dialog.isShowPB(true);
				dialog.showCertainButton(false);
				dialog.setCancelButton(R.string.exit,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ToolsLogic.exitApp(activity);
							}
						});

				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// KEYCODE_BACK
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							ToolsLogic.exitApp(activity);
						}
						return true;
					}
				});
			}

			// With a known url the download starts at once. Otherwise the flag is cleared and the
			// address is requested; the callback either downloads from the returned src or shows
			// the retry dialog.
			if (url != null && url.length() > 0) {
				performForceDownload();
			} else {
				downLoading = false;
				RequestService service = new RequestService();
				service.executeGetUpdateAddress(activity,
						new CallBackInterface() {

							@Override
							public Object callBack(Object ob) {
								if (ob != null) {
									// Stored in the field because performForceDownload reads url
									// from there.
									UpdateManager.this.url = ((UpdateInfo) ob).getSrc();
									if (UpdateManager.this.url != null && UpdateManager.this.url.length() > 0) {
										performForceDownload();
									} else {
										showForceUpdateErrorDialog(activity,
												UpdateManager.this.url);
									}
								} else {
									showForceUpdateErrorDialog(activity,
											UpdateManager.this.url);
								}
								return null;
							}
						});
			}
			// Shown after the download or request has started; the isShowing check keeps a reused
			// dialog from being shown twice.
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 执行强制更新
	 */
	private void performForceDownload() {
		// Needs a non-empty url field; the file name is derived as in normalDownLoad.
		int index = url.lastIndexOf("/");
		fileName = url.substring(index + 1, url.length());
		downloadThread = new MyDownloadThread("", url, AppConstant.udpateRoot, fileName, 0L,
				new DownloadInterface() {

					@Override
					public void onProgress(String id, float progress) {
						if ((System.currentTimeMillis() - lastUpdateTime) >= 1000) {// 一秒刷新一次
							lastUpdateTime = System.currentTimeMillis();
							if (null != dialog) {
								dialog.getPB().setProgress((int) progress);
							}
						}
					}

					@Override
					public void onFinish(String id) {
						if (dialog != null && dialog.isShowing()) {
							dialog.cancel();
						}
						// The package goes to the installer, and then the app exits.
						Tools.installApk(activity, AppConstant.udpateRoot + fileName);
						downLoading = false;
						ToolsLogic.exitApp(activity);
					}

					@Override
					public void onException(String id) {
						// downLoading stays set here, and the error dialog's retry button clears
						// it.
						showForceUpdateErrorDialog(activity, url);
					}
				});
		downloadThread.threadStart();
	}

	/**
	 * 显示强制更新失败dialog
	 * 
	 * @param activity
	 * @param url
	 */
	private void showForceUpdateErrorDialog(final Activity activity,
			final String url) {
		// Hides the shared progress dialog first; the local dialog below shadows that field.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}

		final CustomUpdateDialog dialog = new CustomUpdateDialog(activity);
		dialog.setTitle(R.string.menu_update);
		dialog.setMessage("升级失败,请重试！");
		dialog.getPB().setProgress(0);
		dialog.setCertainButton(R.string.retry, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the flag first, because forceDownLoad ignores calls while a download is
				// marked active. An empty url makes it fetch the address again.
				dialog.cancel();
				downLoading = false;
				forceDownLoad(activity, url);
			}
		});
		dialog.setCancelButton(R.string.exit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolsLogic.exitApp(activity);
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// KEYCODE_BACK
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToolsLogic.exitApp(activity);
				}
				return true;
			}
		});

		dialog.show();
	}

	/**
	 * 自动更新
	 * 
	 * @param activity
	 */
	public void autoUpdateSoftware(final Activity activity) {

		// 上次更新时间
		String lastUpdateTime = ToolsPreferences
				.getPreferences("lastUpdateTime");
		// 当前时间
		String currentTime = Tools.getCurrentDateTime();
		// 上次更新是否强制更新
		boolean isForce = ToolsPreferences.getPreferences("lastUpdateIsForce",
				false);
		// 上次更新内容
		String lastUpdateInfo = ToolsPreferences
				.getPreferences("lastUpdateInfo");
		// 上次更新后的版本
		String oldVersionName = ToolsPreferences
				.getPreferences("lastUpdateVersion");
		// 当前的版本
		String currentVersionName = Tools.getVersionName();

		// 强制更新
		if (isForce) {
			// For a pending forced update, the stored version is compared with the running one. If
			// no version is stored, the dialog is always shown again.
			int oldBigVersion = 0;
			int oldSVersion = 0;
			if (oldVersionName != null && oldVersionName.length() > 0) {// 之前有版本号存留
				// Parses the number between the first and second dot and the number between the
				// second and third, so x.5.12.y gives 5 and 12. A name with fewer than three dots
				// makes substring throw.
				int oldStart = oldVersionName.indexOf('.') + 1;
				int oldSecond = oldVersionName.indexOf('.', oldStart);
				oldBigVersion = Integer.parseInt(oldVersionName.substring(
						oldStart, oldSecond));
				oldStart = oldSecond + 1;
				oldSecond = oldVersionName.indexOf('.', oldStart);
				oldSVersion = Integer.parseInt(oldVersionName.substring(
						oldStart, oldSecond));
			}

			// The running version is parsed the same way and also needs at least three dots.
			int start = currentVersionName.indexOf('.') + 1;
			int second = currentVersionName.indexOf('.', start);
			int bigVersion = Integer.parseInt(currentVersionName.substring(
					start, second));
			start = second + 1;
			second = currentVersionName.indexOf('.', start);
			int sVersion = Integer.parseInt(currentVersionName.substring(start,
					second));
			// A newer running version, compared first by the first number and then by the second
			// (e.g. 5.13 over 5.12), clears the force flag and records the current version.
			// Otherwise the forced dialog is shown again with the saved text.
			if (oldVersionName != null && oldVersionName.length() > 0
					&& (bigVersion > oldBigVersion || (bigVersion == oldBigVersion && sVersion > oldSVersion))) {// 大于上次更新的版本，说明更新成功了。
				ToolsPreferences.setPreferences("lastUpdateIsForce", false);
				ToolsPreferences.setPreferences("lastUpdateVersion",
						currentVersionName);
			} else {
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.setUpdateInfo(lastUpdateInfo);
				updateInfo.setForceUpdate(true);
				UpdateManager manager = new UpdateManager();
				manager.showUpdateDialog(activity, updateInfo);
			}
		} else {// 正常更新
			// 升级检查间隔：一天
			long time = 24 * 3600 * 1000;
			// A check is requested when no time is stored or when Tools.dateDiff returns true for
			// the stored time, the current time and the one-day interval.
			if (lastUpdateTime == null || lastUpdateTime.equals("")
					|| Tools.dateDiff(lastUpdateTime, currentTime, time)) {
				RequestService service = new RequestService();
				service.executeAutoUpdate(activity);
			}
		}

	}
}
