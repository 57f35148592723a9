/*
 * Static helpers for app-level flows: opening a book in the reader, opening a web page in a popup
 * browser once the user is registered, showing the comment and reply dialogs, and shutting the app
 * down or posting its ongoing notification. openBookActivity reads download state from
 * HistoryTable and consumes the pending update entry in IfengApplication's update-warning info
 * before it launches, so that entry is cleared once the book is opened. The dialog send buttons
 * hand the typed text and the caller's callback to RequestService. exitApp and addNotification use
 * the global application context rather than an activity.
 */
package com.tortemex.android.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.manager.WholeBookDownloadManager;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.view.WelcomeActivity;
import com.tortemex.android.view.browser.PopBrowser;
import com.tortemex.android.view.reader.BookActivity;

import java.util.Map;

/**
 * 业务系列常用函数集合
 */
public class ToolsLogic {

	/**
	 * 打开某本书
	 * 
	 * @param activity
	 * @param bookId
	 * @param chapterNum
	 *            章节编号
	 * @param chapterId
	 *            章节id
	 * @param offset
	 *            本章节中的偏移量
	 * @param chapterTotalSize
	 *            本书总章节数
	 */
	public static void openBookActivity(Activity activity, String bookId,
			int chapterNum, String chapterId, int offset, int chapterTotalSize) {

		// 该书籍是否正在下载(在加入阅读器中有影响)
		BookInfo bf = new HistoryTable().findHistory(bookId);

		// A book flagged as a serial download that has not finished is not opened; the user only
		// gets a toast. A null history (book never recorded) falls through and opens normally.
		if (bf != null && bf.getSerialDownloadFlag() && !bf.getDownloadFinishFlag()) {
			Tools.showToast(Tools.getString(R.string.download_progressing),
					false);
			return;
		}

		// 查看本书是否有更新
		Map<String, BookInfo> updateBookInfo = IfengApplication
				.getUpdateWarnInfo().updateBookInfo;
		// If an update is pending for this book, its newer chapter total replaces the caller's
		// value, and the update is marked seen and removed so it is not applied twice; e.g. caller
		// passes 120, pending info says 125, the reader receives 125.
		if (updateBookInfo != null && updateBookInfo.containsKey(bookId)) {
			chapterTotalSize = updateBookInfo.get(bookId).getChapterTotalSize();
			IfengApplication.getUpdateWarnInfo().isUpdateList.put(bookId,
					false);
			IfengApplication.getUpdateWarnInfo().updateBookInfo.remove(bookId);
		}

		// 启动本书
		Bundle info = new Bundle();
		// These bundle keys are what BookActivity receives; chapterId is stored under "chapterID"
		// with that capitalisation.
		info.putString("bookId", bookId);
		info.putInt("chapterNum", chapterNum);
		info.putString("chapterID", chapterId);
		info.putInt("offset", offset);
		info.putInt("chapterTotalSize", chapterTotalSize);
		// Inside the reader already, the book is loaded in place through insideOpen instead of
		// stacking a second BookActivity.
		if (activity instanceof BookActivity) {
			((BookActivity) activity).insideOpen(info);
		} else {
			Intent intent = new Intent();
			// The whole bundle travels as one extra named "BookActivity", not as separate extras.
			intent.putExtra("BookActivity", info);
			intent.setClass(activity, BookActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * 打开某个网页
	 * 
	 * @param activity
	 * @param url
	 */
	public static void openPopBrowser(final Activity activity,
			final String url) {
		// Registered users get the browser at once with an empty title. Otherwise a registration
		// request is sent with empty arguments and, in its callback, this method runs again so the
		// registered check is repeated.
		if (IfengApplication.globalContext.getUserManager().isRegist()) {
			try {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "");
				new PopBrowser(activity, bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (!IfengApplication.globalContext.getUserManager().isRegist()) {
				new RequestService().register(activity, "", "", "",
						new RequestListener() {

							public void callBack(Object obj) {
								Tools.showToast(
										activity.getString(
												R.string.login_successful),
										true);
								openPopBrowser(activity, url);
							}

						});
				return;
			} else {
				openPopBrowser(activity, url);
			}
		}
	}

	/**
	 * 显示发表点评对话框
	 * 
	 * @param activity
	 * @param bookId
	 * @param callback
	 */
	public static void showDialogComment(final Activity activity,
			final String bookId, final CallBackInterface callback) {
		// The dialog style depends on IfengApplication.fullSrc: the no-title style in that mode,
		// the titled style otherwise.
		LayoutInflater factory = LayoutInflater.from(activity);
        final View textEntryView = factory.inflate(R.layout.dialog_comment_layout, null);
        final Dialog dialog;
        if(IfengApplication.fullSrc){
            dialog = new Dialog(activity, R.style.dialog_full_notitle);
        }else{
            dialog = new Dialog(activity, R.style.dialog_full_title);
        }
        
        final EditText editText_phone = (EditText)textEntryView.findViewById(R.id.dialog_comment_layout_et_mycomt);
        editText_phone.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
        Button bt_D = (Button)textEntryView.findViewById(R.id.dialog_comment_layout_btn_down);
        bt_D.setText(R.string.menu_book_comment_send);
        bt_D.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) { 
				// Input is trimmed, so whitespace-only text counts as empty, shows the
				// empty-feedback toast and leaves the dialog open.
				String mContent = editText_phone.getText().toString().trim();
				if(!(mContent!=null && mContent.length()!=0)){
		            Tools.showToast( activity.getString(R.string.menu_feedback_null), true);
		            return ;
		        }
				// The dialog closes before the request is sent; the result goes only to the
				// caller's callback, not to this dialog.
				dialog.cancel();
				// 发表评论
				new RequestService().executeAddBookComment(activity, bookId, mContent,callback);
				
			}
		});
        Button bt_T = (Button)textEntryView.findViewById(R.id.dialog_comment_layout_btn_close);
        bt_T.setOnClickListener(new View.OnClickListener() {
			
			// Closing through this control sends nothing and drops the typed text.
			public void onClick(View v) {
				Tools.switchKeyBoardCancle(activity);
				dialog.cancel();
			}
		});
        
        dialog.setContentView(textEntryView);
        // The animation is set before show so the first appearance already uses it.
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.show();
	}
	
	/**
	 * 显示回复评论对话框
	 * 
	 * @param activity
	 * @param bookId
	 * @param comment_id
	 * @param callback
	 */
	public static void showDialogReplayComment(final Activity activity,
			final String bookId,final String comment_id, final CallBackInterface callback) {
		LayoutInflater factory = LayoutInflater.from(activity);
		// Same flow as showDialogComment, but with the child-comment layout and input id, a
		// TextView as the close control, and a send that posts a reply tied to comment_id through
		// executeAddBookChildComment.
		final View textEntryView = factory.inflate(R.layout.dialog_child_comment_layout, null);
        final Dialog dialog;
        if(IfengApplication.fullSrc){
            dialog = new Dialog(activity, R.style.dialog_full_notitle);
        }else{
            dialog = new Dialog(activity, R.style.dialog_full_title);
        }
        
        final EditText editText_phone = (EditText)textEntryView.findViewById(R.id.dialog_comment_layout_et_mycomment);
        editText_phone.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			public void afterTextChanged(Editable s) {
				
			}
		});
        // The send button id is the same one the comment layout uses.
        Button bt_D = (Button)textEntryView.findViewById(R.id.dialog_comment_layout_btn_down);
        bt_D.setText(R.string.menu_book_comment_send);
        bt_D.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) { 
				String mContent = editText_phone.getText().toString().trim();
				if(!(mContent!=null && mContent.length()!=0)){
		            Tools.showToast( activity.getString(R.string.menu_feedback_null), true);
		            return ;
		        }
				dialog.cancel();
				// 发表评论
				new RequestService().executeAddBookChildComment(activity, bookId,comment_id, mContent,callback);
				
			}
		});
        TextView bt_T = (TextView)textEntryView.findViewById(R.id.dialog_comment_layout_btn_close);
        bt_T.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Tools.switchKeyBoardCancle(activity);
				dialog.cancel();
			}
		});
        
        dialog.setContentView(textEntryView);
        dialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        dialog.show();
	}

	/**
	 * 退出app
	 */
	public static void exitApp(Activity activity) {
		// 停止所有下载任务
		WholeBookDownloadManager.getInstance().stopAll();

		// 清除通知栏通知
		Context ct = IfengApplication.globalContext;
		// Downloads are stopped before notifications are cleared, and the application's exit runs
		// before the process is killed, because nothing after killProcess executes.
		NotificationManager mNotificationManager = (NotificationManager) ct
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();

		// 退出app
		IfengApplication.globalContext.exit();
		
		// 获取系统管理进程
		ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
		// 结束自己的应用并杀掉进程
		activityManager.restartPackage(ct.getPackageName());
		// Ends this process, so code after the call in any caller never runs.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	/**
	 * 加入系统通知
	 */
	@SuppressWarnings("deprecation")
	public static void addNotification() {
		// The notification text is the back string followed by the app name.
		String title = Tools.getString(R.string.app_name);
		String text = Tools.getString(R.string.back) + title;
		// 获取系统通知管理
		NotificationManager notificationManager = (NotificationManager) IfengApplication.globalContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(IfengApplication.globalContext, WelcomeActivity.class);
		// NEW_TASK is required because the activity is started from the application context; with
		// ACTION_MAIN and the launcher category, RESET_TASK_IF_NEEDED makes a tap act like a
		// launcher tap and bring the existing task forward.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// 实例化通知栏
		Notification notification = new Notification(R.drawable.ic_launcher,
				title, System.currentTimeMillis());
		// 跳转内容
		PendingIntent pendingIntent = PendingIntent.getActivity(
				IfengApplication.globalContext, 0, intent, 0);
		// This is the deprecated call the method's SuppressWarnings annotation covers.
		notification.setLatestEventInfo(IfengApplication.globalContext, title,
				text, pendingIntent);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away; it goes when exitApp
		// cancels all notifications. The fixed id 100100100 means repeat calls replace the same
		// notification instead of adding more.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// 发送
		notificationManager.notify(100100100, notification);
	}

}
