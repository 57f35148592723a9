/*
 * Runs the book reader screen. It opens a book from the launching intent or from a saved-state
 * bundle, and gets each chapter either from the local cache or through ChapterLoadRequest before
 * handing it to BookPageView for display. pageListener handles events from the page view (menu
 * tap, chapter change, marks), and menuListener handles the reader menu (jumps, styling, purchase,
 * sharing, catalog). Both share the BookRecord field book, which holds the current book id,
 * chapter and offset; openBook sets it, and most other methods read it. Leaving or pausing the
 * screen saves the position to BookStore and reports reading time, measured from startTime,
 * through ReadingRecordRequest.
 */
package com.fy.reader.bookview.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.melrevia.common.R;
import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.utils.SystemUtil;
import com.melrevia.common.view.dialog.CommonDialog;
import com.fy.common.external.EventTracker;
import com.fy.common.external.FYBaseFragmentActivity;
import com.fy.reader.bookview.db.BookStore;
import com.fy.reader.bookview.db.ChapterFileStore;
import com.fy.reader.bookview.db.ChapterStore;
import com.fy.reader.bookview.model.BookRecord;
import com.fy.reader.bookview.model.BookUtils;
import com.fy.reader.bookview.entity.BookMark;
import com.fy.reader.bookview.entity.ChapterBuyInfo;
import com.fy.reader.bookview.request.ChapterBuyRequest;
import com.fy.reader.bookview.request.ChapterLoadRequest;
import com.fy.reader.bookview.request.ProgressJumpRequest;
import com.fy.reader.bookview.request.ProgressPromptRequest;
import com.fy.reader.bookview.request.ReadingRecordRequest;
import com.fy.reader.bookview.view.menu.BookPurchaseDialog;
import com.fy.reader.bookview.view.menu.ChapterFeePanel;
import com.fy.reader.bookview.view.menu.ChapterPayDialog;
import com.fy.reader.bookview.view.menu.ReaderActionListener;
import com.fy.reader.bookview.view.menu.ReaderMenuView;
import com.fy.reader.bookview.view.bookView.BookPageListener;
import com.fy.reader.bookview.view.bookView.BookPageView;
import com.fy.reader.bookview.view.bookView.parser.chapter.ChapterInfo;
import com.fy.reader.bookview.view.directoryView.CatalogListener;
import com.fy.reader.bookview.view.directoryView.FYCatalogMarkFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookViewActivity extends FYBaseFragmentActivity {
	/* 内容显示View */
	private BookPageView bookPageView;
	/* 当前书籍记录 */
	private BookRecord book;
	/* 加载失败显示View */
	private RelativeLayout errorLayout = null;
	/* 付费章节选择面板 */
	private ChapterFeePanel chapterFeePanel;
	/* 用户开始阅读时间戳 */
	private long startTime;
	/* 支付弹出框 */
	private ChapterPayDialog payDialog;
	/** 购买 dialog */
	private BookPurchaseDialog buyDialog;
	/** 阅读菜单 **/
	private ReaderMenuView menuView;
	/** 自动加载次数最大值 */
	private final int maxRetry = 3;
	/** 自动加载次数 */
	private int retryCount = 0;

	/** 是否开启自动加载 */
	private boolean autoLoadEnabled = true;

	/**
	 * Does nothing while the menu is hidden. Chapter 1 or below gives 0, a chapter past the total
	 * gives 100, and otherwise the result is the chapter's share of the total: chapter 5 of 20
	 * gives 25.
	 */
	private void updateMenuProgress(float chapterNum, float chapterTotal) {
		if (menuView == null || !menuView.isShowing()) {
			return;
		}

		float progress = 0;
		if (chapterNum <= 1) {
			progress = 0;
		} else {
			if (chapterNum > chapterTotal) {
				progress = 100f;
			} else {
				if (chapterNum > 0 && chapterTotal > 0) {
					progress = (chapterNum / chapterTotal) * 100f;
				}
			}
		}
		menuView.setProgress(progress);
	}

	/**
	 * A cached chapter opens at once unless isNewBook is set. Otherwise the chapter is requested,
	 * and on success onChapterLoaded calls back in with isNewBook false, so the chapter opens
	 * through the cached branch once its file and store entry both exist.
	 */
	private void loadChapter(final int chapterNum, final int offset,
			final boolean isTitleFirst, boolean isNewBook) {
		if (isChapterCached(chapterNum) && !isNewBook) {
			book.setChapterNum(chapterNum);
			// Clears the chapter name here; saveReadingRecord later takes it from the ChapterInfo
			// of the page on screen.
			book.setChapterName("");
			// 预加载章节
			preloadChapter(chapterNum);
			updateMenuProgress(chapterNum, book.getChapterCount());
			bookPageView.openChapter(book.getBookName(), book.getBookId(), chapterNum, offset,
					isTitleFirst);
		} else {
			new ChapterLoadRequest(book.getBookId(), chapterNum, true,
					BookViewActivity.this, new RequestCallback() {

						@Override
						public void onFailure(String message) {
						}

						@Override
						public void onSuccess(Object result) {
							onChapterLoaded(result, chapterNum, offset,
									isTitleFirst);
						}
					});
		}
	}

	/**
	 * Reads the keys written by onSaveInstanceState. If that method stored nothing, getString
	 * returns null and getInt returns 0, so openBook takes its chapterNum < 1 branch and resumes
	 * from BookStore.
	 */
	private void restoreState(Bundle state) {
		try {
			if (state != null) {
				openBook(state.getString("bookId"),
						state.getInt("chapterNum"), state.getInt("offset"));
			} else {
				errorLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * result is a BookRecord describing the requested chapter. If no purchase is needed, its
	 * metadata is copied into the shared book and the chapter is loaded again. If a purchase is
	 * needed, the whole-book dialog or the per-chapter fee panel is shown instead, and nothing
	 * opens.
	 */
	private void onChapterLoaded(Object result, final int chapterNum,
			final int offset, final boolean isTitleFirst) {
		if (result != null) {
			final BookRecord book = (BookRecord) result;
			// Gives the response the current book's id, so the purchase dialogs below receive the
			// id of the book being read.
			book.setBookId(this.book.getBookId());
			if (!book.isNeedBuy()) {
				this.book.setBookName(book.getBookName());
				this.book.setAuthor(book.getAuthor());
				this.book.setChapterCount(book.getChapterCount());
				this.book.setCoverUrl(book.getCoverUrl());
				this.book.setIntro(book.getIntro());
				this.book.setChapterName(book.getChapterName());
				this.book.setChapterNum(book.getChapterNum());
				this.book.setUpdateTime(book.getUpdateTime());
				loadChapter(chapterNum, offset, isTitleFirst, false);
			} else {
				// Whole-book sales reuse a single BookPurchaseDialog. Per-chapter sales reuse a
				// single ChapterFeePanel wired to menuListener.
				if (book.isWholeBookBuy()) {
					if (buyDialog == null) {
						buyDialog = new BookPurchaseDialog(
								BookViewActivity.this);
					}
					buyDialog.show(book.getBookId(), book.getBookPrice(), book.getBalance());
				} else {
					if (chapterFeePanel == null) {
						chapterFeePanel = new ChapterFeePanel(this,
								menuListener);
					}
					chapterFeePanel.show(book);
				}
			}
		}
	}

	/**
	 * Receives events from BookPageView. Every handler uses the shared book, so openBook must have
	 * set it first.
	 */
	private BookPageListener pageListener = new BookPageListener() {
		@Override
		public void onMenuClick() {
			if (menuView == null) {
				menuView = new ReaderMenuView(BookViewActivity.this,
						menuListener);
			}

			// Copies the on-screen chapter and offset into book before showing the menu, so the
			// menu shows the current position and not the last saved one.
			ChapterInfo chapInfo = bookPageView.getCurrentChapter();
			if (chapInfo != null) {
				book.setChapterNum(chapInfo.getChapterNum());
				book.setOffset(chapInfo.getOffset());
			}
			menuView.show(book, bookPageView.getPageIndex(), bookPageView.getPageCount());
		}

		@Override
		public void onChapterShown(int chapterNum) {
			// 预加载章节
			preloadChapter(chapterNum);
		}

		@Override
		public void onDeleteMark(int bdt, int edt, int trueBt, int trueEt, int bookType) {
			// Uses the same query as hasMark: the chapter number as a string, trueBt and bookType.
			// Every matching mark is deleted, then the page is redrawn.
			ChapterStore store = new ChapterStore();
			List<BookMark> list = store.queryMarks(book.getBookId(), bdt + "", trueBt, bookType);
			for (int i = 0; i < list.size(); i++) {
				store.deleteMark(list.get(i).getId());
			}
			bookPageView.refresh(false);
		}

		@Override
		public void onChapterChange(int chapterNum, boolean isTitle) {
			// A chapter below 1 means the reader paged back past the start; only a toast is shown.
			if (chapterNum < 1) {
				SystemUtil.showToast("到头了！", false);
			} else {
				loadChapter(chapterNum, 0, isTitle, false);
			}
		}

		@Override
		public void onAddMark(String text, int bdt, int edt, String color) {
			BookMark bookMark = new BookMark();
			bookMark.setBookId(book.getBookId());
			bookMark.setChapterNum(bdt);
			// Stores twice edt as the offset: edt 150 is saved as 300.
			bookMark.setOffset(edt * 2);
			bookMark.setContent(text);
			bookMark.setColor(color);
			bookMark.setCreateTime(SystemUtil.getCurrentDate());
			List<BookMark> list = new ArrayList<BookMark>();
			list.add(bookMark);
			new ChapterStore().insertMarks(list);
			bookPageView.refresh(false);
		}

		@Override
		public boolean hasMark(int bdt, int cid, int trueBt, int trueEt, int bookType) {
			// True when at least one mark matches the query that onDeleteMark uses.
			List<BookMark> list = new ChapterStore().queryMarks(book.getBookId(),
					bdt + "", trueBt, bookType);
			if (list.size() > 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * Releases the page view and clears the field; saveReadingRecord checks this null so it does
	 * nothing after finish.
	 */
	@Override
	public void finish() {
		if (bookPageView != null) {
			bookPageView.release();
			bookPageView = null;
		}
		super.finish();
	}

	/**
	 * A chapterNum below 1 means no chapter was asked for. The reader then resumes from the stored
	 * BookStore record, or starts a new record at chapter 1 offset 0 with isNewBook forcing a
	 * request. An explicit chapter always builds a new record and forces a request at the given
	 * offset.
	 */
	private void openBook(String bookId, final int chapterNum,
			final int offset) {
		if (chapterNum < 1) {
			book = new BookStore().getBook(bookId);
			if (book != null) {
				loadChapter(book.getChapterNum(), book.getOffset(), false, false);
			} else {
				book = new BookRecord();
				book.setBookId(bookId);
				book.setChapterNum(1);
				book.setOffset(0);
				loadChapter(1, 0, false, true);
			}

			// 检查进度跳转
			checkProgressJump();
		} else {
			book = new BookRecord();
			book.setBookId(bookId);
			book.setChapterNum(chapterNum);
			book.setOffset(0);
			loadChapter(chapterNum, offset, false, true);
		}
	}

	/**
	 * Preloads chapters ahead of the current one, with retryCount limiting the chain. For example,
	 * preload(5) with chapter 6 cached: the count goes to 1 and recurses to 6; the count goes to 2
	 * and requests 7; success gives 3 and requests 8; success gives 4, which is over maxRetry, so
	 * the count resets. Chapters 6 to 8 are covered.
	 */
	private void preloadChapter(final int currentChapterNum) {
		SystemUtil.log("currentChapterNum:" + currentChapterNum);
		// The counter is shared by every caller, so chains started by loadChapter and by
		// onChapterShown use the same budget.
		retryCount++;
		if (retryCount <= maxRetry && autoLoadEnabled) {
			final int nextChapterNum = currentChapterNum + 1;
			if (isChapterCached(nextChapterNum)) {
				preloadChapter(nextChapterNum);
			} else {
				new ChapterLoadRequest(book.getBookId(), nextChapterNum,
						false, this, new RequestCallback() {
							@Override
							public void onFailure(String message) {
								// A failed request ends the chain and resets the counter, so the
								// next chapter shown starts a new chain.
								retryCount = 0;
							}

							@Override
							public void onSuccess(Object result) {
								preloadChapter(nextChapterNum);
							}
						});
			}
		} else {
			retryCount = 0;
		}
	}

	/**
	 * A chapter counts as cached only when both the file at BookUtils' path and the
	 * ChapterFileStore entry exist.
	 */
	private boolean isChapterCached(int chapnum) {
		String file = BookUtils.getChapterPath(book.getBookId(), chapnum);
		boolean hasItem = new ChapterFileStore().hasChapter(book.getBookId(), chapnum);
		boolean isFileExist = new File(file).exists() && hasItem;
		return isFileExist;
	}

	/**
	 * Reads the launch arguments from the "BookActivity" extra. A missing bundle, or any exception
	 * while opening, shows the error layout.
	 */
	private void restoreFromIntent() {
		try {
			Bundle state = getIntent().getBundleExtra("BookActivity");
			if (state != null) {
				openBook(state.getString("bookId"),
						state.getInt("chapterNum"), state.getInt("offset"));
			} else {
				errorLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If the book has no BookStore record yet and the current page has text, asks whether to add
	 * it to the shelf. Confirming saves the record before finishing; cancelling finishes without
	 * saving. A stored book is saved and closed at once, and any exception just finishes.
	 */
	private void exitReader() {
		try {
			BookRecord book = new BookStore().getBook(BookViewActivity.this.book
					.getBookId());
			if (book == null) {

				ChapterInfo chapInfo = bookPageView.getCurrentChapter();
				if (null != chapInfo
						&& chapInfo.getContent() != null
						&& chapInfo.getContent().length() > 0) {

					final CommonDialog AcDialog = new CommonDialog(BookViewActivity.this);
					AcDialog.setTitle(R.string.connect_message);
					AcDialog.setMessage("是否加入书架？");
					AcDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AcDialog.cancel();
							BookViewActivity.this.finish();
						}
					});

					AcDialog.setPositiveButton(R.string.certain, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AcDialog.cancel();
							saveReadingRecord();
							BookViewActivity.this.finish();
						}
					});
					// Consumes every key, including back, so only the two buttons can close the
					// dialog.
					AcDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							// 拦截所有按键，必须点击按钮关闭
							return true;
						}
					});
					AcDialog.show();
				} else
					finish();
			} else {
				saveReadingRecord();
				BookViewActivity.this.finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

	}

	/**
	 * Saves only when the current chapter has text. Read time is the number of whole seconds since
	 * the last onResume: started at 1,000,000 ms and saved at 1,090,500 ms gives 90.
	 */
	private void saveReadingRecord() {
		if (bookPageView == null) {
			return;
		}
		ChapterInfo chapInfo = bookPageView.getCurrentChapter();
		if (null != chapInfo && chapInfo.getContent() != null
				&& chapInfo.getContent().length() > 0) {
			book.setChapterNum(chapInfo.getChapterNum());
			book.setOffset(chapInfo.getOffset());
			book.setChapterName(chapInfo.getChapterName());
			new BookStore().saveBook(book, true);
			long readTime = (SystemUtil.currentTimeMillis() - startTime) / 1000;
			new ReadingRecordRequest(book.getBookId(), book.getChapterNum(),
					book.getOffset(), readTime, BookViewActivity.this);
		}
	}

	/**
	 * Receives reader menu actions; most of them go through loadChapter or call into bookPageView.
	 */
	private ReaderActionListener menuListener = new ReaderActionListener() {

		@Override
		public void onBack() {
			exitReader();
		}

		@Override
		public void onChapterSelected(int chapterId) {
			loadChapter(chapterId, 0, false, false);
		}

		@Override
		public void onChapterJump(int chapterId, int offset) {
			loadChapter(chapterId, offset, false, false);
		}

		@Override
		public void onProgressJump(float percent) {
			// The server turns the percentage into a BookRecord. Going through onChapterLoaded
			// applies the same purchase check as a normal chapter load, starting at offset 0.
			new ProgressJumpRequest(book.getBookId(), percent,
					BookViewActivity.this, new RequestCallback() {

						@Override
						public void onFailure(String message) {
						}

						@Override
						public void onSuccess(Object result) {
							BookRecord book = (BookRecord) result;
							onChapterLoaded(result, book.getChapterNum(), 0, false);
						}
					});
		}

		@Override
		public void onBackgroundChanged(String url) {
			bookPageView.setBackgroundPath(url);
		}

		@Override
		public boolean onLineSpaceChanged(float offset, float y, int lineSpace) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lineSpace", lineSpace + "");
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_SPACING_CLICK", map);

			bookPageView.setLineSpacing(offset, y);
			return true;
		}

		@Override
		public void onStyleChanged(boolean UseSystem, int fontSize, int spaceSize,
				int mode, int index) {
			if (index == 0) {
				EventTracker.onEvent(BookViewActivity.this,
						"IF_CONTENT_NIGHTMODE_CLICK");
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("theme", index + "");
				EventTracker.onEvent(BookViewActivity.this,
						"IF_CONTENT_ITEM_CLICK", map);
			}

			bookPageView.setStyle(fontSize, spaceSize, mode);
		}

		@Override
		public void onBuyClick() {
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_BUY_CLICK");

			final int chapNum = bookPageView.getCurrentChapter().getChapterNum();
			new ChapterBuyRequest(BookViewActivity.this, book.getBookId(),
					chapNum, new RequestCallback() {

						@Override
						public void onFailure(String message) {
							SystemUtil.showToast(message, false);
						}

						@Override
						public void onSuccess(Object result) {

							ChapterBuyInfo chap = (ChapterBuyInfo) result;
							// Whole-book sales reuse the book purchase dialog with the current
							// book's id. Other sales reuse ChapterPayDialog.
							if (chap.getBook().isWholeBookBuy()) {
								if (buyDialog == null) {
									buyDialog = new BookPurchaseDialog(
											BookViewActivity.this);
								}
								buyDialog.show(book.getBookId(),
										chap.getBook().getBookPrice(), chap.getBalance());
							} else {
								if (payDialog == null) {
									payDialog = new ChapterPayDialog(
											BookViewActivity.this);
								}
								payDialog.show(chap, book.getBookId());
							}
						}
					});
		}

		@Override
		public void onTextColorChanged(String textColor) {
			bookPageView.setTextColor(textColor);
		}

		@Override
		public void onShareClick() {
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_SHARE_CLICK");
			new com.fy.common.ui.share.ShareDialog(BookViewActivity.this,
					book.getBookId(), null);
		}

		@Override
		public void onListenClick() {
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_LISTEN_CLICK");
			bookPageView.startListening();
		}

		@Override
		public void onCommentClick() {
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_COMMENT_CLICK");
			BookUtils.openComment(BookViewActivity.this,
					book.getBookId());
		}

		@Override
		public void onAwardClick() {
			EventTracker.onEvent(BookViewActivity.this,
					"IF_CONTENT_AWARD_CLICK");
			BookUtils.openReward(getSupportFragmentManager(), book.getBookId());
		}

		@Override
		public void onCatalogClick() {
			// Passes the current book id and chapter to the catalog. A chapter or mark picked
			// there loads through loadChapter, and a deleted mark redraws the page.
			int chapNum = bookPageView.getCurrentChapter().getChapterNum();
			Bundle args = new Bundle();
			args.putString("bookId", book.getBookId());
			args.putInt("chapterNum", chapNum);

			FYCatalogMarkFragment catalog = FYCatalogMarkFragment
					.newInstance(args, new CatalogListener() {

						@Override
						public void onChapterClick(String msg, int resultId) {
							loadChapter(resultId, 0, false, false);
						}

						@Override
						public void onMarkClick(BookMark mark) {
							int chapId = mark.getChapterNum();
							int offset = mark.getOffset();
							loadChapter(chapId, offset, false, false);
						}

						@Override
						public void onMarkDelete(BookMark mark) {
							bookPageView.refresh(true);
						}
					});
			catalog.show(getSupportFragmentManager(), "fycatalogmarkfragment");
		}

		@Override
		public void onScreenshotClick() {
		}

		@Override
		public void onNextChapter() {
			int curnum = bookPageView.getCurrentChapter().getChapterNum();
			loadChapter(curnum + 1, 0, false, false);
		}

		@Override
		public void onPreviousChapter() {
			int curnum = bookPageView.getCurrentChapter().getChapterNum();
			// Only chapters above 1 have a previous chapter.
			if (curnum > 1) {
				loadChapter(curnum - 1, 0, false, false);
			} else {
				SystemUtil.showToast("已经是第一章了！", false);
			}
		}

		@Override
		public boolean isAutoPaging() {
			return bookPageView.isAutoPaging();
		}

		@Override
		public void onStopAutoPaging() {
			bookPageView.stopAutoPaging();
		}
	};

	/**
	 * If the menu is open, back only closes it; otherwise the reader exits through the shelf
	 * prompt.
	 */
	@Override
	public void onBackPressed() {
		if (menuView != null && menuView.isShowing()) {
			menuView.hide();
		} else {
			exitReader();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no saved state, the book comes from the launching intent; on recreation it comes
		// from the bundle written by onSaveInstanceState.
		if (savedInstanceState == null) {
			restoreFromIntent();
		} else {
			restoreState(savedInstanceState);
		}
	}

	@Override
	protected int getLayoutId() {
		return com.fy.reader.bookview.R.layout.fy_activity_bookview_layout;
	}

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected void initView() {
		// Full screen hides the status bar while reading, and keep-screen-on stops the display
		// from dimming.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The page view reports its events to pageListener.
		bookPageView = new BookPageView(this, pageListener);
		errorLayout = (RelativeLayout) findViewById(com.fy.reader.bookview.R.id.fy_book_view_error_rl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves only books that already have a BookStore record. An unshelved book is saved only
		// through the exit dialog.
		BookRecord br = book == null ? null : new BookStore()
				.getBook(BookViewActivity.this.book.getBookId());
		if (br != null) {
			saveReadingRecord();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets on every resume, so the read time sent by saveReadingRecord covers only the
		// period since the last resume.
		startTime = SystemUtil.currentTimeMillis();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the keys that restoreState reads. Exceptions are caught so the super call still
		// runs.
		try {
			ChapterInfo info = bookPageView.getCurrentChapter();
			if (info != null) {
				outState.putString("bookId", book.getBookId());
				outState.putInt("chapterNum", info.getChapterNum());
				outState.putInt("offset", info.getOffset());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Asks the server for a saved position. When its chapter differs from the one in book at the
	 * time of the response, offers to jump there; confirming loads that chapter and offset.
	 */
	private void checkProgressJump() {
		new ProgressPromptRequest(book.getBookId(), this, new RequestCallback() {

			@Override
			public void onFailure(String message) {
			}

			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					final BookRecord br = (BookRecord) result;
					if (br.getChapterNum() != book.getChapterNum()) {
						final CommonDialog dialog = new CommonDialog(
								BookViewActivity.this);
						dialog.setTitleText("进度跳转提示");
						dialog.setMessage(br.getJumpMessage());
						dialog.setNegativeButton(R.string.cancel,
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialog.cancel();
									}
								});
						dialog.setPositiveButton(R.string.certain,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.cancel();
										loadChapter(br.getChapterNum(), br.getOffset(),
												false, false);
									}
								});
						// Back cancels the dialog. Other keys return false and are left to the
						// default handling.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								boolean result = false;
								switch (keyCode) {
								case KeyEvent.KEYCODE_BACK:
									dialog.cancel();
									result = true;
									break;
								}
								return result;
							}
						});
						dialog.show();
					}
				}
			}
		});
	}
}
