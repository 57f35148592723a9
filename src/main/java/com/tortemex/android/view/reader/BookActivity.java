/*
 * Hosts the book reader: it picks a page-curl or flat page view by screen size, applies stored
 * reading settings to the paint and view, and opens a chapter either straight from the local cache
 * through BookManage or by asking RequestService to fetch it. A chapter is opened from the
 * intent's bundle on first launch or from the saved-instance bundle after recreation, and
 * onSaveInstanceState writes the same keys back. After a successful open, a background chain
 * prefetches the following chapters one request at a time. Pausing or exiting stores the current
 * position as a history entry on the bookshelf. The flags openbookFlag, cacheFlag and
 * saveSettingFlag guard against re-entry, and onCreate must run initView before initSetting and
 * initManage before openAction.
 */
package com.tortemex.android.view.reader;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.database.BookDirectoryTable;
import com.tortemex.android.common.database.HistoryTable;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.BookTheme;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsDataBase;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.common.util.ToolsPreferences;
import com.tortemex.android.model.BookInfo;
import com.tortemex.android.model.BookSettingInfo;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.ChapterInfo;
import com.tortemex.android.model.GetTextInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.model.TextResponseInfo;
import com.tortemex.android.view.BaseActivity;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.listPage.MyListView;
import com.tortemex.android.view.reader.model.ScreenInfo;
import com.tortemex.android.view.reader.parser.BookManage;
import com.tortemex.android.view.reader.view.BookDialogManage;
import com.tortemex.android.view.reader.view.BookPaint;
import com.tortemex.android.view.reader.view.BookView;
import com.tortemex.android.view.reader.view.BookView2D;
import com.tortemex.android.view.reader.view.BookView3D;

/**
 * 阅读页面 Activity
 * 启动阅读页面变量：Bundle 的 key 为"BookActivity"，其中 String类型 key 为:"bookId"、"chapterID"，
 * Int类型 key 为:"chapterNum"、"offset"、"chapterTotalSize"
 */
public class BookActivity extends BaseActivity {
	/**
	 * Bundle keys shared by the launching intent (the inner bundle sits under BOOKACTIVITY), by
	 * onSaveInstanceState/onRestore and by insideOpen.
	 */
	public static final String BOOKACTIVITY = "BookActivity";
	public static final String BOOKID = "bookId";
	public static final String CHAPTERNUM = "chapterNum";
	public static final String CHAPTERID = "chapterID";
	public static final String OFFSET = "offset";
	public static final String CHAPTERTOTALSIZE = "chapterTotalSize";
	/**
	 * Pixel threshold on the shorter screen side: a 480x800 screen gives 480 and gets BookView3D,
	 * while a 320x480 screen gives 320 and gets BookView2D.
	 */
	private final int screenMaxSizeWidth = 480;
	private BookView bookView = null; // 视图
	/**
	 * True while a prefetch chain is running; startCacheText sets it and handleCacheText clears it
	 * when nothing is left to fetch or a step fails, so only one chain runs at a time.
	 */
	private boolean cacheFlag = false;
	private BookPaint bookPaint = null; // 画笔对象
	public BookDialogManage dialogManage = null; // 对话框管理
	private BookManage bookManage = null; // 书籍管理
	private BookSettingInfo settingInfo = null; // 设置信息

	/**
	 * While true, onKeyDown and onKeyUp swallow every key instead of passing it to the view;
	 * saveSetting holds it for the duration of a settings save.
	 */
	public boolean saveSettingFlag = false;
	/**
	 * Supplied through setGetTextInfo; handleGetText reads the compose direction and next-chapter
	 * flag from it for statuses 100, 120 and 140, so it must be set before such a response
	 * arrives.
	 */
	private GetTextInfo getTextInfo = null;
	/**
	 * Assigned in onCreate only on the normal path, after initView; getInstance returns the most
	 * recently created reader.
	 */
	private static BookActivity instance; // 阅读页面对象
	/**
	 * Exists only with the 3D view: an overlay that paints the background colour and the view's
	 * bgBitmap above the book view until removeFrontView takes it out of the layout.
	 */
	private View frontView = null;
	public FrameLayout layout;
	/**
	 * True while openBook is waiting for BookManage; further openBook calls are ignored until the
	 * callback or an exception resets it.
	 */
	public boolean openbookFlag = false;
	/**
	 * Replaced by setKeepScreenOn on every initSetting call, released in onPause and onDestroy,
	 * and re-acquired in onResume.
	 */
	private PowerManager.WakeLock mWakeLock = null;

	/** **********************************过程*********************************** */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a live MainActivity the reader restarts it and finishes without building the
		// view or managers; later code such as menuAddBookHistory dereferences
		// MainActivity.tdMainInstance.
		if (MainActivity.tdMainInstance == null) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			initView();
			instance = this;
			initSetting();
			initManage();
			openAction(savedInstanceState);
			// Registered last so brightness changes reach UpdateSystemBrightness only once
			// settingInfo exists; onDestroy unregisters it.
			getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, BrightnessMode);
		}
	}

	/**
	 * 初始化视图，判断是显示2D还是3D视图 返回值: 无
	 */
	private void initView() {
		BookView tempView = null;
		// tempLen ends up as the shorter of width and height, so the choice of view does not
		// depend on orientation.
		int tempLen = Tools.getScreenWidth();
		if (Tools.getScreenHeight() < tempLen)
			tempLen = Tools.getScreenHeight();
		boolean bookView3DFlag;
		// 根据手机分辨率初始化书籍视图
		if (tempLen >= screenMaxSizeWidth) {
			// 显示3D仿真视图
			bookView = tempView = new BookView3D(this);
			bookView3DFlag = true;
		} else {
			// 显示2D视图
			bookView = tempView = new BookView2D(this);
			bookView3DFlag = false;
		}
		layout = new FrameLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		layout.addView(tempView);
		if (bookView3DFlag) {
			// 显示3D仿真视图
			frontView = new View(this) {
				@Override
				public void draw(Canvas canvas) {
					super.draw(canvas);
					// bookPaint is still null when initView runs; draw only happens later, after
					// initSetting has created it.
					canvas.drawColor(bookPaint.bgColor);
					if (bookView.bgBitmap != null) {
						canvas.drawBitmap(bookView.bgBitmap, 0, 0, null);
					}
				}
			};
			layout.addView(frontView);
		}
		setContentView(layout);
	}

	/**
	 * 初始化设置参数,每次更改设置后调用 返回值： 无
	 */
	public synchronized void initSetting() {
		// Exceptions are only printed, so a failure part-way leaves some settings applied and
		// others not.
		try {
			if (bookPaint == null)
				bookPaint = new BookPaint(this);
			bookPaint.scale = getResources().getDisplayMetrics().density;
			settingInfo = ToolsPreferences.getBookSetting();
			Tools.setFullScreen(this, settingInfo.isStatebar());

			// When the isOpenBookNightKey preference is on, night mode is forced off and the theme
			// colours apply; otherwise night mode uses row 5 of themeColor. For theme values below
			// 4, column 1 gives the font colour and column 2 the background, e.g. theme 2 uses
			// themeColor[2][1] and themeColor[2][2]; 4 and above use the custom colours.
			if (ToolsPreferences.getPreferences("isOpenBookNightKey", ToolsPreferences.isOpenBookNightKeyDefault)) {
				// 沿用已设置的背景或自定义背景
				settingInfo.setNightMode(false);
				int theme = settingInfo.getTheme();
				if (theme < 4) {
					settingInfo.setFontColor(BookTheme.themeColor[theme][1]);
					settingInfo.setBgColor(BookTheme.themeColor[theme][2]);
				} else {
					settingInfo.setFontColor(settingInfo.getCustomFontColor());
					settingInfo.setBgColor(settingInfo.getCustomBgColor());
				}
			} else {
				if (settingInfo.isNightMode()) {
					settingInfo.setFontColor(BookTheme.themeColor[5][1]);
					settingInfo.setBgColor(BookTheme.themeColor[5][2]);
				} else {
					int theme = settingInfo.getTheme();
					if (theme < 4) {
						settingInfo.setFontColor(BookTheme.themeColor[theme][1]);
						settingInfo.setBgColor(BookTheme.themeColor[theme][2]);
					} else {
						settingInfo.setFontColor(settingInfo.getCustomFontColor());
						settingInfo.setBgColor(settingInfo.getCustomBgColor());
					}
				}
			}
			// fullSrc is the inverse of the status-bar setting.
			if (settingInfo.isStatebar()) {
				IfengApplication.fullSrc = false;
			} else {
				IfengApplication.fullSrc = true;
			}
			// The backlight is recomputed here because the night-mode decision above changes which
			// stored brightness applies.
			UpdateSystemBrightness();
			setRequestedOrientation(settingInfo.isScreenSensor() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setKeepScreenOn(settingInfo.isKeepScreenOn());
			// The paint is reset from the new settings first; the view then reinitializes its own
			// settings.
			bookPaint.reset(settingInfo);
			bookView.initSetting();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新系统亮度 返回值： 无
	 */
	private void UpdateSystemBrightness() {
		// Following the system brightness wins in both modes; otherwise night mode uses the night
		// brightness and day mode the normal one.
		if (settingInfo.isNightMode()) {
			// 需要跟随系统亮度
			if (settingInfo.isCheckFollowSystem()) {
				Tools.setBackLight(this, Tools.getSystemBrightness());
			} else {
				Tools.setBackLight(this, settingInfo.getBrightnessNight());
			}
		} else {
			if (settingInfo.isCheckFollowSystem())
				Tools.setBackLight(this, Tools.getSystemBrightness());
			else
				Tools.setBackLight(this, settingInfo.getBrightness());
		}
	}

	/**
	 * 初始化阅读器相关管理类 返回值： 无
	 */
	public void initManage() {
		if (dialogManage == null)
			dialogManage = new BookDialogManage(this);
		if (bookManage == null)
			bookManage = new BookManage(this);
	}

	/**
	 * 接收传递过来的参数 返回值： 无
	 */
	private void openAction(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			receiveMessage();
		} else {
			onRestore(savedInstanceState);
		}
	}

	/**
	 * Reads the launch bundle and takes one of three paths: book in history and chapter cached
	 * opens locally, book in history but chapter not cached requests the chapter, and book unknown
	 * requests it with a BookInfo holding only the id. A missing bundle or any exception shows the
	 * open-error dialog.
	 */
	private void receiveMessage() {
		try {
			Bundle infod = this.getIntent().getBundleExtra(BOOKACTIVITY);
			if (infod != null) {
				String bookId = infod.getString(BOOKID);
				int chapterNum = infod.getInt(CHAPTERNUM);
				String chapterID = infod.getString(CHAPTERID);
				// Bundle.getInt returns 0 for an absent key, so a missing chapter number becomes
				// chapter 1.
				if (chapterNum < 1) {
					chapterNum = 1;
				}
				int offset = infod.getInt(OFFSET);
				int chapterTotalSize = infod.getInt(CHAPTERTOTALSIZE);
				// 先在历史中查询书籍信息，查询不到时按书籍ID重新请求
				HistoryTable historyDatabase = new HistoryTable();
				BookInfo bookInfo = historyDatabase.findHistory(bookId);
				if (null != bookInfo) {
					// 查询bookInfo成功时候，才会检查文件是否存在相应章节
					if (ToolsDataBase.checkTextIsCache(bookId,
							chapterNum)) {
						// A chapter total from the caller only overrides the stored one when it is
						// positive.
						if (chapterTotalSize > 0)
							bookInfo.setChapterTotalSize(chapterTotalSize);
						BookDirectoryTable textContentService = new BookDirectoryTable();
						ChapterInfo chapterInfo = textContentService.find(bookId,
								chapterNum);
						boolean dir = false;
						// A negative offset means position at the chapter start with dir set to
						// true, which openBook passes on as the layout direction; e.g. offset -1
						// becomes offset 0 with dir true, while offset 250 is kept with dir false.
						if (offset < 0) {
							chapterInfo.setChapterOffset(0);
							dir = true;
						} else {
							chapterInfo.setChapterOffset(offset);
						}
						openBook(dir, bookInfo, chapterInfo);
					} else {
						ChapterInfo chapterInfo = new ChapterInfo();
						chapterInfo.setChapterNum(chapterNum);
						chapterInfo.setChapterId(chapterID);
						boolean dir = false;
						if (offset < 0) {
							chapterInfo.setChapterOffset(0);
							dir = true;
						} else {
							chapterInfo.setChapterOffset(offset);
						}
						new RequestService().executeGetTextAndDownload(this,
								bookInfo, chapterInfo,
								dialogManage.isFirstOpen, true, dir);
					}
					
				} else {
					bookInfo = new BookInfo();
					bookInfo.setBookId(bookId);
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setChapterNum(chapterNum);
					chapterInfo.setChapterId(chapterID);
					boolean dir = false;
					if (offset < 0) {
						chapterInfo.setChapterOffset(0);
						dir = true;
					} else {
						chapterInfo.setChapterOffset(offset);
					}
					new RequestService().executeGetTextAndDownload(this,
							bookInfo, chapterInfo, dialogManage.isFirstOpen,
							true, dir);
				}
			} else {
				dialogManage.showOpenErrorDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dialogManage.showOpenErrorDialog();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			BookInfo bookInfo = bookManage.getBookInfo();
			if (bookManage.getCurSrc() != null) {
				ChapterInfo chapterInfo = bookManage.getCurSrc().getChapter();
				outState.putString(BookActivity.BOOKID, bookInfo.getBookId());
				outState.putInt(BookActivity.CHAPTERNUM, chapterInfo.getChapterNum());
				outState.putString(BookActivity.CHAPTERID, chapterInfo.getChapterId());
				if (chapterInfo.getChapterType() == 0) {
					outState.putInt(BookActivity.OFFSET, chapterInfo.getChapterOffset());
				} else {
					if (-1 == chapterInfo.getChapterType()) {
						// 返回时章节定位到该章首屏
						outState.putInt(BookActivity.OFFSET, 0);
					} else {
						outState.putInt(BookActivity.OFFSET, -1);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The base class is called after the keys are written; an exception above only means no
		// position is saved.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Same three-way logic as receiveMessage, but it neither clamps the chapter number nor applies
	 * a chapter total.
	 */
	private void onRestore(Bundle savedInstanceState) {
		try {
			if (savedInstanceState != null) {
				String bookId = savedInstanceState.getString(BookActivity.BOOKID);
				int chapterNum = savedInstanceState.getInt(BookActivity.CHAPTERNUM);
				String chapterID = savedInstanceState.getString(BookActivity.CHAPTERID);
				int offset = savedInstanceState.getInt(BookActivity.OFFSET);

				HistoryTable historyDatabase = new HistoryTable();
				BookInfo bookInfo = historyDatabase.findHistory(bookId);
				if (null != bookInfo) {
					// 查询bookInfo成功时候，才会检查文件是否存在相应章节
					if (ToolsDataBase.checkTextIsCache(bookId,
							chapterNum)) {
						BookDirectoryTable textContentService = new BookDirectoryTable();
						ChapterInfo chapterInfo = textContentService.find(bookId,
								chapterNum);
						boolean dir = false;
						if (offset < 0) {
							chapterInfo.setChapterOffset(0);
							dir = true;
						} else {
							chapterInfo.setChapterOffset(offset);
						}
						openBook(dir, bookInfo, chapterInfo);

					} else {
						ChapterInfo chapterInfo = new ChapterInfo();
						chapterInfo.setChapterNum(chapterNum);
						chapterInfo.setChapterId(chapterID);
						boolean dir = false;
						if (offset < 0) {
							chapterInfo.setChapterOffset(0);
							dir = true;
						} else {
							chapterInfo.setChapterOffset(offset);
						}

						new RequestService().executeGetTextAndDownload(this,
								bookInfo, chapterInfo,
								dialogManage.isFirstOpen, true, dir);
					}

				}
				else {
					bookInfo = new BookInfo();
					bookInfo.setBookId(bookId);

					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.setChapterNum(chapterNum);
					chapterInfo.setChapterId(chapterID);
					boolean dir = false;
					if (offset < 0) {
						chapterInfo.setChapterOffset(0);

						dir = true;
					} else {
						chapterInfo.setChapterOffset(offset);
					}
					new RequestService().executeGetTextAndDownload(this,
							bookInfo, chapterInfo, dialogManage.isFirstOpen,
							true, dir);
				}
			} else {
				dialogManage.showOpenErrorDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			dialogManage.showOpenErrorDialog();
		}
	}

	/**
	 * 打开文本 参数: dir 排版方向 bi 书籍信息 ci 章节信息
	 */
	public void openBook(boolean dir, BookInfo bi, ChapterInfo ci) {
		// Only one open runs at a time; the flag is cleared on success, on a reported failure and
		// on an exception thrown by bookManage.openBook.
		if (!openbookFlag) {
			openbookFlag = true;
			try {
				Tools.progressBarStart(BookActivity.this,
						getString(R.string.book_activity_opening));
				// The callback may arrive off the UI thread, so its work is posted with
				// runOnUiThread; a null result means success.
				bookManage.openBook(bi, ci, dir, new CallBackInterface() {
					@Override
					public Object callBack(final Object ob) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ob == null) {
									try {
										// On success the view is redrawn without relayout,
										// prefetching starts, and the first-open flag is cleared
										// so later requests pass false.
										bookView.flushSrc(false);
										startCacheText();
										dialogManage.isFirstOpen = false;
									} catch (Exception e) {
										e.printStackTrace();
										// The same direction, book and chapter are handed to the
										// error dialog.
										dialogManage.showOpenBookErrorDialog(
												dir, bi, ci);
									}
									Tools.progressBarStop();
									openbookFlag = false;
								} else {
									Tools.progressBarStop();
									dialogManage
											.showOpenBookErrorDialog(dir, bi, ci);
									openbookFlag = false;
								}
							}
						});
						return null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Tools.progressBarStop();
				dialogManage.showOpenBookErrorDialog(dir, bi, ci);
				openbookFlag = false;
			}
		}
	}

	/**
	 * 去除3D仿真点击面 返回值: 无
	 */
	public void removeFrontView() {
		// The outer check avoids posting needlessly; the inner check is needed because the
		// runnable runs later and an earlier posted one may already have removed the overlay.
		if (frontView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (frontView != null) {
						layout.removeView(frontView);
						frontView = null;
					}
				}
			});
		}
	}

	/** **********************************对系统生命周期的管理*********************************** */
	@Override
	protected void onResume() {
		if (bookView != null) {
			bookView.onResume();
		}
		// Re-acquires the lock that onPause released.
		if (mWakeLock != null && !mWakeLock.isHeld()) {
			mWakeLock.acquire();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			if (bookView != null) {
				bookView.onPause();
			}
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			// 自动保存阅读历史，不弹出提示
			menuAddBookHistory(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			// Unregisters the observer added at the end of onCreate.
			getContentResolver().unregisterContentObserver(BrightnessMode);
			if (mWakeLock != null && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			if (bookView != null) {
				bookView.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void setKeepScreenOn(boolean isKeepScreenOn) {
		try {
			// The previous lock is always released before a new one is taken, so at most one is
			// held. Keep-screen-on takes a screen-bright lock; otherwise a partial lock keeps only
			// the CPU awake. A lock is held while the reader is in the foreground, until the next
			// call or onDestroy.
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
			if (isKeepScreenOn) {
				mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ifeng");
			} else {
				mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tadu");
			}
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Handler is created while the activity object is being constructed, so onChange is
	 * delivered to that thread's looper. Brightness is reapplied only when Tools.getBrightnessMode
	 * returns 0.
	 */
	private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			int status = Tools.getBrightnessMode(BookActivity.this, 0);
			if (status == 0) {
				UpdateSystemBrightness();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any open menu bar is closed on rotation or other configuration changes handled by the
		// activity itself.
		dialogManage.closeMenuBar();
	}

	/**
	 * 打开页面 参数: 网络请求回来的参数 无
	 */
	public void insideOpen(Bundle infod) {
		// Unlike receiveMessage, the offset is used as given and dir is always false. When the
		// requested book is the one already open, the history lookup is skipped and bookManage's
		// BookInfo is reused. A null book id throws, and the catch shows the open-error dialog.
		if (infod != null) {
			try {
				// The chapter-end dialog and browser are closed first so the newly opened chapter
				// is visible.
				dialogManage.closeChapterEndDialog();
				dialogManage.closeBrowser();
				String bookId = infod.getString(BOOKID);
				int chapterNum = infod.getInt(CHAPTERNUM);
				String chapterID = infod.getString(CHAPTERID);
				int offset = infod.getInt(OFFSET);
				int chapterTotalSize = infod.getInt(CHAPTERTOTALSIZE);
				BookInfo bookInfo = bookManage.getBookInfo();
				if (!bookId.equals(bookInfo.getBookId())) {
					HistoryTable historyDatabase = new HistoryTable();
					bookInfo = historyDatabase.findHistory(bookId);
					if (null != bookInfo) {
						// 查询bookInfo成功时候，才会检查文件是否存在相应章节
						if (ToolsDataBase.checkTextIsCache(bookId,
								chapterNum)) {
							if (chapterTotalSize > 0)
								bookInfo.setChapterTotalSize(chapterTotalSize);
							BookDirectoryTable textContentService = new BookDirectoryTable();
							ChapterInfo chapterInfo = textContentService.find(bookId,
									chapterNum);
							chapterInfo.setChapterOffset(offset);
							openBook(false, bookInfo, chapterInfo);
						} else {
							ChapterInfo chapterInfo = new ChapterInfo();
							chapterInfo.setChapterNum(chapterNum);
							chapterInfo.setChapterId(chapterID);
							chapterInfo.setChapterOffset(offset);
							new RequestService().executeGetTextAndDownload(this,
									bookInfo, chapterInfo,
									dialogManage.isFirstOpen, true, false);
						}
						
					} else {
						bookInfo = new BookInfo();
						bookInfo.setBookId(bookId);
						ChapterInfo chapterInfo = new ChapterInfo();
						chapterInfo.setChapterNum(chapterNum);
						chapterInfo.setChapterId(chapterID);
						chapterInfo.setChapterOffset(offset);
						new RequestService().executeGetTextAndDownload(this,
								bookInfo, chapterInfo, dialogManage.isFirstOpen,
								true, false);
					}
				} else {
					// 查询bookInfo成功时候，才会检查文件是否存在相应章节
					if (ToolsDataBase.checkTextIsCache(bookId,
							chapterNum)) {
						BookDirectoryTable textContentService = new BookDirectoryTable();
						ChapterInfo chapterInfo = textContentService.find(bookId,
								chapterNum);
						chapterInfo.setChapterOffset(offset);
						openBook(false, bookInfo, chapterInfo);
					} else {
						ChapterInfo chapterInfo = new ChapterInfo();
						chapterInfo.setChapterNum(chapterNum);
						chapterInfo.setChapterId(chapterID);
						chapterInfo.setChapterOffset(offset);
						new RequestService().executeGetTextAndDownload(this,
								bookInfo, chapterInfo, dialogManage.isFirstOpen,
								true, false);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				dialogManage.showOpenErrorDialog();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key whenever there is no view or a settings save is in
		// progress.
		return ((bookView != null && !saveSettingFlag) ? bookView.onKey(keyCode, event) : true);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return ((bookView != null && !saveSettingFlag) ? bookView.onKey(keyCode, event) : true);
	}

	/**
	 * 添加至书签
	 * 
	 * @param isShowResult
	 *            true:显示自动保存书签提示 | false:不显示自动保存书签提示
	 */
	public void menuAddBookHistory(boolean isShowResult) {
		// Builds copies of the book and chapter, adjusts them, and passes them to the bookshelf
		// manager; nothing is saved when no screen is loaded or the offset is -1.
		try {
			ScreenInfo scrInfo = bookManage.getCurSrc();
			if (scrInfo != null) {
				String firstLine = scrInfo.getContent(0).toString();
				int offset = scrInfo.getChapter().getChapterOffset();
				if (firstLine!=null && offset!=-1) {
					HistoryTable historyService = new HistoryTable();
					BookInfo bookInfo = new BookInfo(bookManage.getBookInfo());
					ChapterInfo historyChapterInfo = new ChapterInfo(scrInfo.getChapter());
					// For chapter types -1 and 1 the first line is replaced by a fixed text and
					// the chapter is reloaded from the directory table; type -1 saves offset 0 and
					// type 1 saves -1. If the table has no row for that chapter, the method
					// returns without saving.
					if (-1 == historyChapterInfo.getChapterType()) {
						firstLine = "继续阅读精彩内容";
						offset = 0;
						// 直接查询章节类型是非法的，需要查询数据库获取章节信息
						BookDirectoryTable contentService = new BookDirectoryTable();
						historyChapterInfo = contentService.find(bookInfo.getBookId(),
								historyChapterInfo.getChapterNum());
						if (null == historyChapterInfo) {
							return;
						}
					} else if (1 == historyChapterInfo.getChapterType()) {
						firstLine = "继续阅读精彩内容";
						offset = -1;
						// 直接查询章节类型是非法的，需要查询数据库获取章节信息
						BookDirectoryTable contentService = new BookDirectoryTable();
						historyChapterInfo = contentService.find(bookInfo.getBookId(),
								historyChapterInfo.getChapterNum());
						if (null == historyChapterInfo) {
							return;
						}
					}

					// Download fields come from the stored history entry, so saving a position
					// does not overwrite download progress.
					BookInfo temp = historyService.findHistory(bookInfo.getBookId());
					if (temp != null) {
						bookInfo.setBookDownloadUrl(temp.getBookDownloadUrl());
						bookInfo.setBookDownloadSize(temp.getBookDownloadSize());
						bookInfo.setDownloadFinishFlag(temp.getDownloadFinishFlag());
						bookInfo.setSerialDownloadFlag(temp.getSerialDownloadFlag());
						bookInfo.setBookDownloadPercent(temp.getBookDownloadPercent());
					}
					bookInfo.setFirstLine(firstLine);
					historyChapterInfo.setChapterOffset(offset);
					bookInfo.setTime(Tools.getCurrentDateTime());
					bookInfo.setChapterInfo(historyChapterInfo);
					// 添加书籍返回到书架信息
					MainActivity.tdMainInstance.getBookShelfManager().addBookInfo(bookInfo);

					// 需要时弹出保存书签提示
					if (isShowResult) {
						// 添加书签完成
						Tools.showToast("《" + bookInfo.getBookName() + "》"
								+ getString(R.string.book_history_add_success), false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出 参数: 无 无
	 */
	public void menuExit() {
		try {
			// History is saved with a toast before the view is closed, while the current screen is
			// still available.
			menuAddBookHistory(true);
			IfengApplication.fullSrc = false;
			if (bookView != null) {
				bookView.close();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存设置 返回值： 无
	 */
	public void saveSetting() {
		// The flag blocks key handling until the finally block clears it, even if saving throws.
		saveSettingFlag = true;
		try {
			ToolsPreferences.saveBookSetting(settingInfo);
			initSetting();
			// true asks the view to lay the text out again, since font or size settings may have
			// changed.
			bookView.flushSrc(true);
			// 设置成功
			Tools.showToast(this.getString(R.string.menu_book_setting_change_successful), false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveSettingFlag = false;
		}
	}

	/**
	 * 打开目录 参数： 无 返回值： 无
	 */
	public void openDirectory() {
		Bundle info = new Bundle();
		info.putInt("listTypeId", 1); // 列表显示类型（1:目录）
		info.putString("bookName", bookManage.getBookInfo().getBookName());
		info.putString("bookId", bookManage.getBookInfo().getBookId());
		info.putInt("chapterNum", bookManage.getCurSrc().getChapter().getChapterNum());
		info.putString("chapterName", bookManage.getCurSrc().getChapter().getChapterName());
		info.putString("pageUrl", bookManage.getBookInfo().getBookCoverPageUrl());
		// Theme number for the list: night mode sends 5; otherwise the theme is sent, with 5 and
		// above mapped to 0, e.g. theme 4 sends 4 and theme 6 sends 0.
		int numTemp;
		if (settingInfo.isNightMode()) {
			numTemp = 5;
		} else {
			numTemp = settingInfo.getTheme();
			if (numTemp >= 5) {
				numTemp = 0;
			}
		}
		info.putInt("themeNum", numTemp);
		info.putBoolean("isFromBookActivity", true);
		new MyListView(this, info);
	}

	/**
	 * 打开指定章节 参数： chpaterNum 章节num dir 坐标定位
	 */
	public void openChapter(int chpaterNum, String chapterID, int offset, boolean isNextChapter, boolean dir) {
		// There is no upper bound check here; only numbers below 1 show the first-chapter toast.
		int chapterNum = chpaterNum;
		if (chapterNum < 1) {
			// 已经是第一章了
			Tools.showToast(getString(R.string.book_activity_first_page), false);
		} else {
			boolean openFlag = false;
			BookInfo bookInfo = bookManage.getBookInfo();
			if (ToolsDataBase.checkTextIsCache(bookInfo.getBookId(),
					chapterNum)) {
				BookDirectoryTable textContentService = new BookDirectoryTable();

				ChapterInfo chapterInfo = textContentService.find(bookInfo.getBookId(),
						chapterNum);

				openFlag = true;
				openBook(dir, bookInfo, chapterInfo);
			}
			// When the chapter is not cached locally, only its number and id are sent, together
			// with the isNextChapter and dir flags passed by the caller.
			if (!openFlag) {
				// 本地无缓存时按章节id请求指定章节
				ChapterInfo temp = new ChapterInfo();
				temp.setChapterNum(chpaterNum);
				temp.setChapterId(chapterID);
				new RequestService().executeGetTextAndDownload(this, bookInfo, temp, dialogManage.isFirstOpen, isNextChapter, dir);
			}
		}
	}

	/**
	 * 对get Text请求进行处理 返回值：无 TextResponseInfo textResponse
	 */
	public void handleGetText(TextResponseInfo textResponseInfo) {
		ResponseInfo responseInfo = textResponseInfo.getResponseInfo();
		// Dispatches on the response status; status values not listed fall through and do nothing.
		switch (responseInfo.getStatus()) {
		case 100:
			openBook(getTextInfo.getComposeDir(), textResponseInfo.getBookInfo(), textResponseInfo.getChapterInfo());
			break;
		case 104:
			dialogManage.showBookShelvesDialog();
			break;
		// Both the SD-card and internal copies of the book's files and all its directory rows are
		// deleted, then the chapter numbered by the book's chapter total is requested.
		case 120:
			// 章节缓存文件目录已全部删除，需重新下载所有目录数据信息
			ToolsFile.deleteFile(AppConstant.sdcardRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());
			ToolsFile.deleteFile(AppConstant.dataRootPath + AppConstant.bookPath + textResponseInfo.getBookInfo().getBookId());
			BookDirectoryTable bookDirectoryTable = new BookDirectoryTable();
			bookDirectoryTable.deleteAllDirectory(textResponseInfo.getBookInfo().getBookId());
			ChapterInfo temp = new ChapterInfo();
			temp.setChapterNum(textResponseInfo.getBookInfo().getChapterTotalSize());
			new RequestService().executeGetTextAndDownload(this, textResponseInfo.getBookInfo(), temp,
					dialogManage.isFirstOpen, true, getTextInfo.getComposeDir());
			break;
		case 121:
			dialogManage.showChapterEndDialog(textResponseInfo.getBookEndInfo(), bookManage.getBookInfo());
			break;
		case 140:
			dialogManage.showUnauditedDialog(responseInfo.getMessage(), textResponseInfo.getBookInfo(),
					textResponseInfo.getChapterInfo(), getTextInfo.getIsNextChapter(), getTextInfo.getComposeDir());
			break;
		case 149:
			dialogManage.openBrowser(textResponseInfo.getOrderURL(), false);
			break;
		default:
			break;
		}
	}

	/**
	 * 打开浏览器 参数: url 链接，未注册时先注册再打开
	 */
	public void openMyBrowser(final String url) {
		// When not registered, it registers with empty strings and calls itself again from the
		// callback, which ignores its argument.
		if (IfengApplication.globalContext.getUserManager().isRegist()) {
			dialogManage.openBrowser(url, true);
		} else {
			new RequestService().register(this, "", "", "", new RequestListener() {
				@Override
				public void callBack(Object o) {
					Tools.showToast(BookActivity.this.getString(R.string.login_successful), true);
					openMyBrowser(url);
				}
			});
		}
	}

	/**
	 * 启动缓存 返回值： 无
	 */
	public void startCacheText() {
		// The first prefetch step runs on a new thread; later steps are driven by request
		// callbacks.
		try {
			if (!cacheFlag) {
				cacheFlag = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						handleCacheText(null);
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheFlag = false;
		}
	}

	/**
	 * 缓存后续章节，每次请求一章，回调后继续 参数: bInfo 缓存回调返回的书籍信息 返回值：
	 * 无
	 */
	public void handleCacheText(BookInfo bInfo) {
		// Each step first merges serial, size and chapter-count data returned for the open book
		// and refreshes the buffer. It then scans up to getCachingChapterNum chapters after the
		// current one, requests the first uncached one and stops; that request's callback runs the
		// next step. For example, reading chapter 10 with a window of 3 and 12 chapters checks 11
		// and 12, and 13 exceeds the total and ends the scan. When nothing is missing, or a
		// callback returns null or throws, cacheFlag is cleared.
		if (cacheFlag) {
			if (bInfo != null && bInfo.getBookId() != null && (bInfo.getBookId().equals(bookManage.getBookInfo().getBookId()))) {
				bookManage.getBookInfo().setSerial(bInfo.isSerial());
				bookManage.getBookInfo().setBookTotalSize(bInfo.getBookTotalSize());
				bookManage.getBookInfo().setChapterTotalSize(bInfo.getChapterTotalSize());
				bookManage.updateBuffer();
			}
			try {
				int readChapterNum = bookManage.getCurSrc().getChapter().getChapterNum();
				int totalNum = bookManage.getBookInfo().getChapterTotalSize();
				boolean flag = false;
				for (int i = 0; i < settingInfo.getCachingChapterNum(); i++) {
					int num = readChapterNum + 1 + i;
					if (num > totalNum) {
						break;
					}
					if (!ToolsDataBase.checkTextIsCache(bookManage.getBookInfo().getBookId(),
							num)) {
						flag = true;
						ChapterInfo temp = new ChapterInfo();
						temp.setChapterNum(num);
						new RequestService().executeGetCacheText(this, bookManage.getBookInfo(), temp,
								new CallBackInterface() {
									@Override
									public Object callBack(Object ob) {
										try {
											if (ob != null) {
												handleCacheText((BookInfo) ob);
											} else {
												cacheFlag = false;
											}
										} catch (Exception e) {
											e.printStackTrace();
											cacheFlag = false;
										}
										return null;
									}
								});
						break;
					}
				}
				if (!flag) {
					cacheFlag = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				cacheFlag = false;
			}
		}
	}

	/**
	 * 刷新参数 true false 调用后需重新计算行（屏幕方向改变调用；屏幕大小改变调用）
	 */
	public void flushSrc(boolean flag) {
		// Passes true when lines must be recomputed (orientation or screen size change) and false
		// to redraw only.
		if (bookView != null) {
			try {
				bookView.flushSrc(flag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public BookManage getBookManage() {
		return bookManage;
	}

	public BookDialogManage getDialogManage() {
		return dialogManage;
	}

	public BookPaint getBookPaint() {
		return bookPaint;
	}

	public BookView getBookView() {
		return bookView;
	}

	public BookSettingInfo getSettingInfo() {
		return settingInfo;
	}

	public void reSetSettingInfo() {
		// 还原系统设置，并保存后重新读取
		ToolsPreferences.resetBookSettingInfo(false);
		settingInfo = ToolsPreferences.getBookSetting();
	}

	public GetTextInfo getGetTextInfo() {
		return getTextInfo;
	}

	public void setGetTextInfo(GetTextInfo getTextInfo) {
		this.getTextInfo = getTextInfo;
	}

	/**
	 * Static access for code that has no reference to the activity.
	 */
	public static BookActivity getInstance() {
		return instance;
	}
}
