/*
 * Recognises in-app command URLs with "ifeng:" or "tadu:" prefixes and carries each one out
 * instead of letting it load as a page. Parameters are the slash-separated segments after the
 * first "/", located by indexOf. Each command opens the reader, starts a subscription or favourite
 * request, shows a list or comment view, opens a browser, closes a window or re-logs in. The
 * caller learns through the boolean result whether the URL was consumed, and through the
 * CallBackInterface what to do next: the string "close_popBrower", null, or a URL to reload.
 */
package com.tortemex.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsLogic;
import com.tortemex.android.model.BookCommentChildList;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.UserInfo;
import com.tortemex.android.view.LoginActivity;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.listPage.ChildCommentListView;
import com.tortemex.android.view.listPage.MyListView;
import com.tortemex.android.view.reader.BookActivity;
import com.tortemex.android.view.reader.parser.BookManage;

import java.net.URLDecoder;

/**
 * Stateless; the only entry point is static.
 */
public class SpecialLabelHandle {

	/**
	 * Returns true when the prefix matches a known command, even if its parameters fail to parse
	 * and only a toast is shown. Returns false for unknown prefixes and whenever an exception is
	 * thrown inside.
	 */
	public static boolean isSpecialLabel(final Activity activity, String url,
			final CallBackInterface cb) {
		try {
			// start is the first slash and second the next one, each -1 if absent; commands index
			// their segments from these two.
			int start = url.indexOf("/");
			int second = url.indexOf("/", start + 1);

			// Shared argument bundle for the list and comment views; it is final so the anonymous
			// callback below can fill it later.
			final Bundle info = new Bundle();
			if (url.startsWith("ifeng:readbook")) {
				// 打开书籍命令，传递参数为书籍id
				if (start != -1) {
					// Everything after the first slash is the book id, so "ifeng:readbook/123"
					// gives "123".
					final String bookId = url.substring(start + 1);
					// When already inside the reader, menuAddBookHistory gets false if the
					// requested id equals the open chapter's book id and true otherwise. It is
					// skipped if the reader has no current chapter.
					if (activity instanceof BookActivity) {
						BookManage bookManage = ((BookActivity) activity)
								.getBookManage();
						if (bookManage != null && bookManage.getCurSrc() != null
								&& bookManage.getCurSrc().getChapter() != null) {
							final String currentBookId = bookManage.getCurSrc()
									.getChapter().getBookID();
							if (bookId.equals(currentBookId)) {
								// 点击的是同一本书
								((BookActivity) activity)
										.menuAddBookHistory(false);
							} else {
								((BookActivity) activity)
										.menuAddBookHistory(true);
							}
						}
					}

					// A history record means the book was opened before, so the reader resumes
					// from its stored chapter number, id, offset and total size.
					HistoryTable finaAllHistoryService = new HistoryTable();
					BookInfo bookInfo = finaAllHistoryService
							.findHistory(bookId);
					if (bookInfo != null) {
						// 若是已经在书架上
						ToolsLogic.openBookActivity(activity, bookInfo
								.getBookId(), bookInfo.getChapterInfo()
								.getChapterNum(), bookInfo.getChapterInfo()
								.getChapterId(), bookInfo.getChapterInfo()
								.getChapterOffset(), bookInfo
								.getChapterTotalSize());
					} else {
						// With no history the book opens at chapter 1 with an empty chapter id and
						// offset 0.
						ToolsLogic.openBookActivity(activity, bookId, 1, "",
								0, -1);
					}
					// Tells the caller to close the pop-up browser after the reader has been
					// launched.
					cb.callBack(new String("close_popBrower"));
				} else {
					Tools.showToast("解析失败！", true);
				}
				// True is returned even after the parse-failure toast, so the URL is never loaded
				// as a page.
				return true;
			} else if (url.startsWith("ifeng:readchapter")) {
				// 打开书籍章节命令，传递参数为书籍id/章节数/章节id
				if (start != -1 && second != -1) {
					String bookId = url.substring(start + 1, second);
					int third = url.indexOf("/", second + 1);

					// Three segments: book id, chapter number, chapter id.
					// "ifeng:readchapter/123/5/abc" opens book "123" at chapter 5, id "abc". With
					// no third slash, substring throws and the method returns false.
					int chapterNum = Integer.valueOf(url.substring(second + 1,
							third)).intValue();
					String chapterID = url.substring(third + 1);
					ToolsLogic.openBookActivity(activity, bookId, chapterNum,
							chapterID, 0, -1);
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("ifeng:addToBookshelf")) {
				// 添加到书架命令，传递参数为书籍id
				if (start != -1) {
					String bookId = url.substring(start + 1);
					HistoryTable finaAllHistoryService = new HistoryTable();
					BookInfo bookInfo = finaAllHistoryService
							.findHistory(bookId);
					// A book already in history is treated as already on the shelf, so only the
					// repeat toast is shown and no request is sent.
					if (bookInfo != null) {
						Tools.showToast(activity
								.getString(R.string.book_add_bookshelf_repeat),
								false);
					} else {
						new RequestService().executeAddBookFavorite(activity,
								bookId);
					}
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("ifeng:subscribeChapter")) {
				// 订阅章节命令，传递参数为书名id/章节id/是否直接跳入阅读页面/是否不提示
				if (start != -1 && (-1 != second)) {
					int third = url.indexOf("/", second + 1);
					int fourth = url.indexOf("/", third + 1);
					String bookID = url.substring(start + 1, second);
					String chapterID = url.substring(second + 1, third);
					// Boolean.valueOf yields true only for "true" in any case; any other text,
					// including an empty segment, gives false.
					boolean isRead = Boolean.valueOf(url.substring(third + 1,
							fourth)).booleanValue();
					boolean isNoTip = Boolean.valueOf(url.substring(fourth + 1))
							.booleanValue();
					// Outside the reader this flag stays false; inside it copies the dialog
					// manager's isFirstOpen and is passed on to the subscription request.
					boolean isFinishActivity = false;
					if (activity instanceof BookActivity) {
						isFinishActivity = ((BookActivity) activity)
								.getDialogManage().isFirstOpen;
					}
					new RequestService()
							.executeChapterSubscribe(activity, bookID,
									chapterID, isNoTip, isFinishActivity,
									isRead);
					cb.callBack(new String("close_popBrower"));
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("tadu:subscribeMonth")) {
				// 订阅包月命令，传递参数为包月id/是否操作后直接进入阅读界面
				if (start != -1 && (-1 != second)) {
					// Two segments: zone id, then the read flag parsed the same way as above.
					String zoneID = url.substring(start + 1, second);
					boolean isRead = Boolean.valueOf(url.substring(second + 1))
							.booleanValue();
					boolean isFinishActivity = false;
					if (activity instanceof BookActivity) {
						isFinishActivity = ((BookActivity) activity)
								.getDialogManage().isFirstOpen;
					}
					new RequestService().executeZoneSubscribe(activity, zoneID,
							isFinishActivity, isRead);
					cb.callBack(new String("close_popBrower"));
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("tadu:subscribeWhole")) {
				// 订阅全本命令，传递参数为书籍id/是否操作后直接进入阅读界面
				if (start != -1 && (-1 != second)) {
					String bookid = url.substring(start + 1, second);
					boolean isRead = Boolean.valueOf(url.substring(second + 1))
							.booleanValue();
					boolean isFinishActivity = false;
					if (activity instanceof BookActivity) {
						isFinishActivity = ((BookActivity) activity)
								.getDialogManage().isFirstOpen;
					}
					new RequestService().executeWholeBookSubscribe(activity, bookid, isFinishActivity, isRead);
					cb.callBack(new String("close_popBrower"));
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("ifeng:bookdirectory")) {
				// 查看目录命令，传递参数为书籍id/书籍名称
				String bookid = "";
				String bookname = "";
				if (start != -1) {
					// If there is only one slash, second is -1 and substring throws, so the method
					// returns false instead of opening the list.
					bookid = url.substring(start+1, second);
					try {
						int i = second+1;
						// A decoding failure is only logged, leaving bookname empty while the
						// directory still opens.
						bookname = URLDecoder.decode(url.substring(i,url.length()),"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// listTypeId selects what MyListView shows: 1 here for the directory, 3 in the
				// comment branch below.
				info.putInt("listTypeId", 1);
				info.putString("bookName", bookname);
				info.putString("bookId", bookid);
				info.putInt("chapterNum", 1);
				info.putBoolean("isFromBookActivity", false);
				new MyListView(activity, info);
				return true;
			} else if (url.startsWith("ifeng:lookcomment")) {
				// 查看评论命令，传递参数为书籍id/书籍名称
				String bookid="";
				String bookname="";
				if(start!=-1){
					bookid = url.substring(start+1, second);
					try {
						int i = second+1;
						bookname = URLDecoder.decode(url.substring(i,url.length()),"utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				info.putInt("listTypeId", 3);
				info.putString("bookName", bookname);
				info.putString("bookId", bookid);
				new MyListView(activity, info);
				return true;
			} else if (url.startsWith("ifeng:lookhildComment")) {
				// 查看子评论命令，传递参数为书籍id/评论id
				final String bookId;
				final String commentId;
				if (start != -1) {
					bookId = url.substring(start + 1, second);
					commentId = url.substring(second+1);
					// The child-comment view is built only after the request returns. Its result
					// fills the shared bundle in the callback.
					new RequestService().executeGetBookChiledCommentData(
							activity, true, bookId, commentId, 0, 50,
							new CallBackInterface() {
								public Object callBack(Object ob) {
									BookCommentChildList childCommentList = (BookCommentChildList)ob;
									info.putBoolean("isFromSpecal", true);
									info.putString("userName", childCommentList.getName());
									info.putString("comment", childCommentList.getCommentText());
									info.putString("bookId", bookId);
									info.putString("commentId", commentId);
									info.putInt("themeNum", 0);
									new ChildCommentListView(activity, info, childCommentList);
									return null;
								}
							});
				}
				// With no slash nothing is requested, but the command still counts as handled.
				return true;
			} else if (url.startsWith("ifeng:sendcomment")) {
				// 发表评论命令，传递参数为书籍id
				if (start != -1) {
					String bookid = url.substring(start + 1);
					ToolsLogic.showDialogComment(activity, bookid, cb);
				} else {
					Tools.showToast("解析失败！", true);
				}
				return true;
			} else if (url.startsWith("ifeng:addChildComment")) {
				// 添加子评论命令，传递参数为书籍id/评论id
				if (start != -1) {
					String bookId = url.substring(start+1, second);
					String comment_id = url.substring(second+1);
					ToolsLogic.showDialogReplayComment(activity, bookId, comment_id, cb);
				}
				return true;
			} else if (url.startsWith("ifeng:invokebrowser")) {
				// 调用系统浏览器命令，传递参数为url地址
				Tools.openSystemBrowser(activity, url.substring(start + 1));
				// With no slash, start is -1 and the whole command string was handed to the system
				// browser.
				return true;
			} else if (url.startsWith("ifeng:finish")){
				//关闭窗口命令
				if (MainActivity.tdMainInstance == null) {
					// With no main screen instance a back press is simulated. Otherwise only a
					// MainBrowserActivity closes itself.
					activity.onBackPressed();
				} else {
					if (activity instanceof MainBrowserActivity) {
						activity.finish();
					}
				}
				// The caller gets null after a close request, just as after flushPage.
				cb.callBack(null);
				return true;
			} else if (url.startsWith("ifeng:flushPage")){
				//刷新网页命令
				cb.callBack(null);
				return true;
			} else if (url.startsWith("ifeng:openDialogBrowser")){
				//打开对话框网页命令
				ToolsLogic.openPopBrowser(activity, Tools.getAbsoluteUrl(URLDecoder.decode(url.substring(start))));
				return true;
			} else if (url.startsWith("ifeng:sessionFailRefresh")){
				//session失效提示，重新登录
				if (activity instanceof MainActivity) {
					//若是在首页
					UserInfo userInfo = IfengApplication.globalContext.
					getUserManager().getUserInfo();
					// Logs in again with the stored username and password. The home page refreshes
					// only after the login callback runs.
					new RequestService().executeLogin(activity, userInfo.getUsername(), userInfo.getPassword(), new RequestListener() {
						public void callBack(Object o) {
							Tools.showToast(activity.getString(R.string.login_successful), true);
							MainActivity.tdMainInstance.menuFlushPage();
						}
					});
					return true;
				} else if (activity instanceof MainBrowserActivity) {
					//若是在MainBrowserActivity
					final String browserUrl = url.substring(start+1);
					UserInfo userInfo = IfengApplication.globalContext.
					getUserManager().getUserInfo();
					// The text after the first slash is the page to reopen once the session has
					// been renewed.
					new RequestService().executeLogin(activity, userInfo.getUsername(), userInfo.getPassword(), new RequestListener() {
						public void callBack(Object o) {
							Tools.showToast(activity.getString(R.string.login_successful), true);
							// After login the home page refreshes if it exists. The saved URL then
							// goes to the callback when AppConstant.popBrowser is set, otherwise
							// to the live MainBrowserActivity.
							if (MainActivity.tdMainInstance != null) {
								MainActivity.tdMainInstance.menuFlushPage();
							}
							if (AppConstant.popBrowser) {
								//若是在弹出网页中
								cb.callBack(browserUrl);
							} else {
								//若是在MainBrowserActivity
								if (MainBrowserActivity.getInstance() != null) {
									MainBrowserActivity.getInstance().openUrl(browserUrl);
								}
							}
						}
					});
					return true;
				} else if (activity instanceof BookActivity) {
					//若是在BookActivity
					final String popUrl = url.substring(start+1);
					UserInfo userInfo = IfengApplication.globalContext.
					getUserManager().getUserInfo();
					// In the reader the renewed page is handed back through the callback for the
					// caller to reload.
					new RequestService().executeLogin(activity, userInfo.getUsername(), userInfo.getPassword(), new RequestListener() {
						public void callBack(Object o) {
							Tools.showToast(activity.getString(R.string.login_successful), true);
							cb.callBack(popUrl);
						}
					});
					return true;
				}
			} else if (url.startsWith("ifeng:changeuser")) {
				//更换用户
				Intent intent = new Intent();
				// Switching user simply opens the login screen; nothing is cleared here.
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			// Catches parse errors such as a NumberFormatException from a bad chapter number or a
			// substring index out of range.
			e.printStackTrace();
		}
		// Reached for unknown prefixes, for sessionFailRefresh from any other activity type, and
		// after any caught exception.
		return false;
	}
}
