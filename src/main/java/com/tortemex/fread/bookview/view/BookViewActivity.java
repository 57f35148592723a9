/*
 * Every move through the book, whether the first open, a retry, a turn across chapters, a menu or
 * catalog jump or a purchase, goes through loadChapter. loadChapter either opens a chapter file
 * already on disk through BookViewManager, or requests it and then chooses in the callback between
 * the buy dialog, opening the chapter and the error layout. loadingChapter holds the latest
 * request, so late callbacks of earlier requests are dropped. openedChapter and the saved progress
 * change when BookViewManager reports a chapter opened, and progress is saved again on pause.
 * chapterTotal starts from shelf data and is raised by the directory or replaced by server
 * answers; while it is zero, the server decides where the book ends.
 */
package com.tortemex.fread.bookview.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.netrequest.AdSwitchRequest;
import com.tortemex.fread.bookview.netrequest.AddHistoryRequest;
import com.tortemex.fread.bookview.netrequest.BatchBuyListRequest;
import com.tortemex.fread.bookview.netrequest.ChapterBuyRequest;
import com.tortemex.fread.bookview.netrequest.ChapterRequest;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.view.activity.FYCatalogMarkActivity;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.BuyBookDialog;
import com.tortemex.fread.bookview.view.batchbuy.BuyChapterDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadListView;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.batchbuy.ListenDialog;
import com.tortemex.fread.bookview.view.bookView.BookViewListener;
import com.tortemex.fread.bookview.view.bookView.BookViewManager;
import com.tortemex.fread.bookview.view.bookView.ChapterOpenCallback;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.callback.ReaderCallback;
import com.tortemex.fread.bookview.view.catalog.BookMarkManager;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.manager.DownloadManager;
import com.tortemex.fread.buy.view.BuyChapterListener;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.model.read.BookDirectoryList;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.fread.database.BookMarkDao;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The reader screen. Started by BookViewHelper with a bundle under "BookActivity"
 * holding "bookId", "chapterNum" (0 = where the reader left off, else the first chapter) and
 * "offset". A chapter not on disk is fetched through ChapterRequest (/api/read/chapterInfo), a
 * VIP chapter not bought (149) shows the buy dialog (the whole-book one for a book sold whole);
 * BookViewManager pages through the chapters on disk; past the last chapter the book end page
 * opens. The menu (DownloadListView), the listen dialog and the catalog screen talk back through
 * ReaderCallback and BVMessageEvent.
 */
public class BookViewActivity extends FYBaseFragmentActivity implements BookViewListener, ReaderCallback, BuyChapterListener, DownloadDialog.DownloadDialogListener {

    /**
     * Starters must put their bundle under this exact key, or initViews falls back to an empty
     * bundle.
     */
    public static final String EXTRA_BUNDLE = "BookActivity";

    public BookViewManager bookView;
    public BookInfo bookInfo;
    public String bookSource = "";
    /**
     * Set true only in showPayBlock and never reset in this class, so after the first refused
     * chapter isFreeBook stays false for this activity.
     */
    public boolean isVipBook = false;
    public BatchBuyDialog batchBuyDialog;
    public DownloadQueueState queueDialog;
    public DownloadDialog downloadDialog;
    /**
     * The buy dialog of the VIP chapter on screen; hidden while a batch dialog is up and shown
     * again after it when pendingShow is set.
     */
    public BuyChapterDialog pendingDialog;
    /**
     * Set true here only in onBuyBatch; this class neither reads nor clears it.
     */
    public boolean pendingShow = false;

    private String bookId;
    /**
     * Zero means unknown, and loadChapter then skips its past-the-end check.
     */
    private int chapterTotal = 0;
    /**
     * The latest requested chapter, or -1 before any request; the retry and refresh paths fall
     * back to chapter 1 while it is not positive.
     */
    private int loadingChapter = -1;
    private int openedChapter = -1;
    private DownloadListView menu;
    private ListenDialog listenDialog;
    private PageView pageView;
    private ListenView listenView;
    private View errorLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_bookview_layout;
    }

    @Override
    protected void initViews() {
        // A missing bundle gives the defaults: empty bookId, chapter 0 and offset 0.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bookId = bundle.getString("bookId", "");
        int chapterNum = bundle.getInt("chapterNum", 0);
        int offset = bundle.getInt("offset", 0);

        bookInfo = BookViewHelper.getBookInfo(bookId);
        // A book unknown to BookViewHelper still gets a BookInfo carrying its id, so later code
        // can call setters on bookInfo without null checks.
        if (bookInfo == null) {
            bookInfo = new BookInfo();
            bookInfo.setBookId(bookId);
        }
        // Chapter 0 means "go on reading": the shelf's saved position, else the first chapter.
        if (chapterNum <= 0) {
            // Example: a saved chapter 5 with offset -3 opens chapter 5 at offset 0, so the clamp
            // stops a saved negative value from meaning "last page"; a saved chapter 0 opens
            // chapter 1 at offset 0.
            chapterNum = bookInfo.getChapterNum() > 0 ? bookInfo.getChapterNum() : 1;
            offset = bookInfo.getChapterNum() > 0 ? Math.max(0, bookInfo.getChapterOffset()) : 0;
        }
        chapterTotal = bookInfo.getChapterTotalSize();

        errorLayout = findViewById(R.id.fy_book_view_error_rl);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads the last requested chapter from offset 0, so the offset it was
                // first asked with is not kept.
                loadChapter(loadingChapter > 0 ? loadingChapter : 1, 0, true);
            }
        });
        pageView = (PageView) findViewById(R.id.fy_bookview);
        listenView = (ListenView) findViewById(R.id.fy_listenview);
        bookView = new BookViewManager(this, findViewById(R.id.fy_book_view_root), this);
        // The language is read from LocaleConverter once, when the screen is built.
        bookView.setLanguage(LocaleConverter.traditional ? LocaleConverter.TRADITIONAL_LOCALE : LocaleConverter.SIMPLIFIED_LOCALE);
        // The brightness the menu's bar saved and shows, once the bar was used ("KeySystemLight" off).
        if (!PreferenceUtils.get("KeySystemLight", true)) {
            // Night mode uses a default of 20; day mode defaults to the current system brightness.
            CommonUtils.useCustomBrightness(this, PreferenceUtils.get("SettingThemeNight", false)
                    ? PreferenceUtils.get("SettingNightLightValue", 20)
                    : PreferenceUtils.get("SettingLightValue", CommonUtils.getSystemBrightness()));
        }
        // Runs asynchronously; a failure is only logged and no banner is shown from here.
        new AdSwitchRequest(this, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                bookView.setAdSwitchInfo((AdSwichInfo) data);
                // Before any chapter is open, currentChapterNum falls back to loadingChapter.
                bookView.showBannerAd(currentChapterNum(), false);
            }

            @Override
            public void onMessage(String msg) {
                Logger.debug("ad switch:" + msg);
            }
        });
        // EventBus throws on a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The directory and the first chapter are requested together, and nothing fixes which
        // answer arrives first.
        loadDirectory();
        loadChapter(chapterNum, offset, true);
    }

    private void loadDirectory() {
        DirectoryLoader.getInstance().requestDirectory(this, bookId, false, new DirectoryLoader.DirectoryCallback() {
            @Override
            public void onDirectoryLoaded(BookDirectoryList data) {
                if (data != null && data.getList() != null && !data.getList().isEmpty()) {
                    // Math.max keeps a larger known total: with 120 from the shelf and 118
                    // directory entries, the total stays 120.
                    chapterTotal = Math.max(chapterTotal, data.getList().size());
                    bookInfo.setChapterTotalSize(chapterTotal);
                }
            }

            @Override
            public void onError(String msg) {
                Logger.debug("directory error:" + msg);
            }
        });
    }

    /**
     * A book with no VIP chapters (none met while reading) reads on without buying.
     */
    public boolean isFreeBook() {
        return !isVipBook;
    }

    /**
     * The download dialog's "whole book": downloads every chapter not on disk yet.
     */
    @Override
    public void onDownloadAllClick() {
        // With the total unknown nothing starts and the download dialog stays open.
        if (chapterTotal <= 0) {
            return;
        }
        // Requests chapters 1..chapterTotal; progress is ignored, and on finish the dialog is
        // closed and the toast shown whatever the failed count.
        DownloadManager.getInstance().download(this, bookId, 1, chapterTotal, new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(String id, int done, int total) {
            }

            @Override
            public void onFinished(String id, int downloaded, int failed) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                CommonUtils.showToast("下载完成", false);
            }
        });
    }

    public String getBookIdValue() {
        return bookId;
    }

    /**
     * The chapter on screen, or -1 before the first one is open.
     */
    public int getOpenedChapter() {
        return openedChapter;
    }

    public TextPage getCurrentPage() {
        // Null until bookView is built in initViews.
        return bookView == null ? null : bookView.getBookViewData().getCurrentPage();
    }

    public PageView getPageView() {
        return pageView;
    }

    public ListenView getListenView() {
        return listenView;
    }

    public DownloadListView getMenu() {
        return menu;
    }

    public int getChapterTotal() {
        return chapterTotal;
    }

    /**
     * Opens chapterNum at offset (a negative offset: at its last page). A chapter not on disk is
     * fetched first. Past the known last chapter the book end page opens.
     */
    public void loadChapter(final int chapterNum, final int offset, boolean first) {
        // Example: onPreChapter on chapter 1 asks for chapter 0 and only gets the first-page
        // toast.
        if (chapterNum < 1) {
            CommonUtils.showToast(getString(R.string.book_activity_first_page), false);
            return;
        }
        // Example: with 50 chapters known, chapter 51 opens the end page; with the total at 0 the
        // request goes to the server instead.
        if (chapterTotal > 0 && chapterNum > chapterTotal) {
            openBookEnd();
            return;
        }
        // Set before any work, so callbacks of earlier in-flight requests fail the check below and
        // are dropped.
        loadingChapter = chapterNum;
        // A chapter on disk opens at once, without a network call or a purchase check.
        if (DownloadManager.isDownloaded(bookId, chapterNum)) {
            openChapter(chapterNum, offset);
            return;
        }
        // A one-element array lets the callback, created inside the constructor call, reach the
        // request object assigned only after that call.
        final ChapterRequest[] request = new ChapterRequest[1];
        request[0] = new ChapterRequest(bookId, chapterNum, first, this, new ChapterRequest.ChapterCallback() {
            @Override
            public void onResult(Object data) {
                // Drops the answer when the screen is closing or the reader has since asked for
                // another chapter.
                if (isFinishing() || chapterNum != loadingChapter) {
                    return;
                }
                BookInfo info = data instanceof BookInfo ? (BookInfo) data : null;
                // The response code is read from the request object, and the 149 case is checked
                // before looking on disk.
                if (info != null && request[0] != null && request[0].responseCode == 149) {
                    showPayBlock(info);
                } else if (DownloadManager.isDownloaded(bookId, chapterNum)) {
                    if (info != null) {
                        rememberBook(info);
                    }
                    openChapter(chapterNum, offset);
                } else {
                    showError();
                }
            }

            @Override
            public void onMessage(String message) {
                if (!isFinishing()) {
                    showError();
                }
            }

            @Override
            public void onNotice(String message) {
                // 121: no chapter past the last one.
                if (!isFinishing()) {
                    openBookEnd();
                }
            }
        });
    }

    /**
     * Same as loadChapter; the signature BatchListCallback uses after a purchase.
     */
    public void loadChapter(int chapterNum, int offset, boolean first, boolean fromEnd) {
        // fromEnd true turns into offset -1, the last page of the chapter.
        loadChapter(chapterNum, fromEnd ? -1 : offset, first);
    }

    private void rememberBook(BookInfo info) {
        // Only a non-empty name and a positive total overwrite; unlike the directory path, a
        // server total replaces the old one even when smaller.
        if (info.getBookName() != null && info.getBookName().length() > 0) {
            bookInfo.setBookName(info.getBookName());
        }
        if (info.getChapterTotalSize() > 0) {
            chapterTotal = info.getChapterTotalSize();
            bookInfo.setChapterTotalSize(chapterTotal);
        }
    }

    private void openChapter(final int chapterNum, int offset) {
        // Hides the error layout and unlocks touch before BookViewManager takes over.
        errorLayout.setVisibility(View.GONE);
        pageView.touchLocked = false;
        bookView.openChapter(bookId, bookSource, chapterNum, offset, false, new ChapterOpenCallback() {
            @Override
            public void onOpened(final String chapterName) {
                // Posted to the UI thread so the field update, saving and view refreshes run there
                // whatever thread calls onOpened.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openedChapter = chapterNum;
                        saveProgress();
                        bookView.refreshListen();
                        bookView.showBannerAd(chapterNum, false);
                    }
                });
            }
        });
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The VIP chapter is not bought: the buy dialog (single chapter, batch, recharge).
     */
    private void showPayBlock(BookInfo info) {
        rememberBook(info);
        isVipBook = true;
        // A book priced as a whole gets the whole-book dialog and leaves pendingDialog untouched.
        if (info.getBookPrice() > 0) {
            new BuyBookDialog(this).showBuyBookInfo(bookId, info.getBookName(), info.getBookPrice(), info.getAccountInfo());
            return;
        }
        // Keeps at most one chapter dialog; the new one is stored so onBuyBatch can hide it and
        // onBuyChapter can close it.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        pendingDialog = new BuyChapterDialog(this, this);
        pendingDialog.bindBook(info);
    }

    public BuyChapterDialog getPayDialog() {
        return pendingDialog;
    }

    @Override
    public void onBuyChapter(final int chapterNum, String chapterId, boolean checkMonth) {
        // On success the dialog is closed and the chapter fetched again from offset 0; on failure
        // only a toast shows and the dialog stays.
        new ChapterBuyRequest(bookId, chapterId, checkMonth, this, new com.melrevia.common.callback.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (pendingDialog != null) {
                    pendingDialog.dismiss();
                    pendingDialog = null;
                }
                loadChapter(chapterNum, 0, false);
            }

            @Override
            public void onMessage(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    @Override
    public void onBuyBatch(String batchRange) {
        // hide rather than dismiss, so the same dialog can be shown again after the batch dialog.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingShow = true;
            pendingDialog.hide();
        }
        showBatchBuy(loadingChapter > 0 ? loadingChapter : 1, 1);
    }

    /**
     * Asks the server for the batch offers from chapterNum on (type 1: batch buy from the reader,
     * 0: whole-book download).
     */
    public void showBatchBuy(int chapterNum, int type) {
        // The offer list is handled by BatchListCallback, which reads chapterNum and type.
        new BatchBuyListRequest(this, bookId, chapterNum, new BatchListCallback(this, type, 0, chapterNum, chapterNum));
    }

    /**
     * Free/bought book after a batch dialog's "skip": read on from chapterNum.
     */
    public void readBook(int chapterNum, int offset, int from) {
        loadChapter(chapterNum, offset, false);
    }

    public void openReader(AppCompatActivity activity, int chapterNum, Object owner) {
        // A non-positive chapter opens chapter 1.
        loadChapter(chapterNum > 0 ? chapterNum : 1, 0, false);
    }

    /**
     * Fetches the chapter on screen again (after a purchase or a refused chapter).
     */
    public void refreshContent() {
        // Offset 0, so the reader lands at the chapter start, not the previous position.
        loadChapter(loadingChapter > 0 ? loadingChapter : 1, 0, false);
    }

    private void openBookEnd() {
        // Each call starts a new end screen above this one.
        Intent intent = new Intent(this, BookEndActivity.class);
        intent.putExtra(BookEndActivity.BOOK_INFO_KEY, bookInfo);
        startActivity(intent);
    }

    private void saveProgress() {
        ChapterInfo chapter = bookView.getCurrentChapter();
        // Nothing is saved until bookView has a current chapter.
        if (chapter == null) {
            return;
        }
        bookInfo.setChapterNum(chapter.getChapterNum());
        bookInfo.setChapterOffset(chapter.getChapterOffset());
        bookInfo.setChapterName(chapter.getChapterName());
        // The history table is written only for a book BookViewHelper knows; otherwise only the
        // in-memory bookInfo changes.
        if (BookViewHelper.getBookInfo(bookId) != null) {
            new BookHistoryDao().saveBook(bookInfo, true);
        }
    }

    private int currentChapterNum() {
        ChapterInfo chapter = bookView == null ? null : bookView.getCurrentChapter();
        // Falls back to loadingChapter, which is -1 before any load; onNextChapter at that point
        // asks for chapter 0 and gets the first-page toast.
        return chapter != null ? chapter.getChapterNum() : loadingChapter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves locally first, then reports the position with the current time to the server, only
        // when a chapter is open.
        saveProgress();
        ChapterInfo chapter = bookView == null ? null : bookView.getCurrentChapter();
        if (chapter != null) {
            new AddHistoryRequest(bookId, chapter.getChapterNum(), chapter.getChapterOffset(), System.currentTimeMillis(), this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no catalog event reaches views that are being released.
        EventBus.getDefault().unregister(this);
        if (bookView != null) {
            bookView.releaseViews();
        }
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Selections made in the catalog screen (FYCatalogMarkActivity).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BVMessageEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case BVMessageEvent.OPEN_CHAPTER:
                // An event without a bookId is accepted; otherwise it must match this book.
                if (event.getBookId() == null || bookId.equals(event.getBookId())) {
                    loadChapter(event.getChapterNum(), 0, false);
                }
                break;
            case BVMessageEvent.OPEN_BOOKMARK:
                if (event.getInfo() != null) {
                    // The bookmark's stored offset is used as the opening position.
                    loadChapter(event.getInfo().getChapterNum(), event.getInfo().getOffset(), false);
                }
                break;
            default:
                break;
        }
    }

    // ---- BookViewListener ----

    @Override
    public void prepareListen() {
        if (menu != null && menu.isShowing()) {
            menu.hideMenu();
        }
    }

    @Override
    public void beforeComposePrevious(TextPage page) {
    }

    @Override
    public void beforeComposeNext(TextPage page) {
    }

    @Override
    public void onCenterTap() {
        // Built on first tap and reused afterwards.
        if (menu == null) {
            menu = new DownloadListView(this);
            menu.setup(this, this, null);
        }
        menu.showWithInfo(bookInfo, false, false, false);
    }

    @Override
    public void onChapterChange(final int chapterNum, final boolean direction, boolean auto) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Going back lands on the previous chapter's last page.
                loadChapter(chapterNum, direction ? -1 : 0, false);
            }
        });
    }

    @Override
    public void addBookMark(String chapterName, int chapterNum, int chapterOffset, String text) {
        TextPage page = getCurrentPage();
        if (page != null) {
            // The mark is built from the page on screen.
            BookMarkManager.getInstance().saveBookMark(bookId, page, null);
        }
    }

    /**
     * Removes the bookmarks of the page spanning start..end of the chapter.
     */
    @Override
    public void removeBookMark(int chapterNum, int syncState, int start, int itemType, int end) {
        BookMarkDao dao = new BookMarkDao();
        List<BookMarkInfo> marks = dao.queryByBookId(bookId);
        if (marks == null) {
            return;
        }
        for (BookMarkInfo mark : marks) {
            // Matches offsets in [start, max(end, start + 1)): start 300 and end 800 remove marks
            // at offsets 300..799, and start 300 with end 300 removes only offset 300.
            if (mark.getChapterNum() == chapterNum && mark.getOffset() >= start && mark.getOffset() < Math.max(end, start + 1)) {
                dao.deleteById(mark.get_id());
            }
        }
    }

    @Override
    public boolean canFlipChapter(int chapterNum, int syncState, int start, int itemType, int end) {
        // Chapter flips are refused while onFlagChanged has locked touch.
        return !pageView.touchLocked;
    }

    @Override
    public void onChapterSwitch(final int chapterNum) {
        // BookViewManager reports the chapter on screen when a neighbour is not on disk; only a
        // different chapter (the listen view asking for the next one) is opened.
        if (chapterNum == currentChapterNum()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadChapter(chapterNum, 0, false);
            }
        });
    }

    @Override
    public String getChapterPath(int chapterNum) {
        // Null tells BookViewManager the chapter is not on disk.
        return DownloadManager.isDownloaded(bookId, chapterNum) ? BookViewHelper.getChapterFilePath(bookId, chapterNum) : null;
    }

    @Override
    public String getChapterIdAt(int chapterIndex) {
        com.tortemex.fread.commonlib.model.read.BookDirectoryInfo info = new ChapterDirectoryDao().findChapterByNum(bookId, chapterIndex);
        // An empty string when the directory table lacks the chapter.
        return info == null ? "" : info.getChapterID();
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void onError(String message) {
        CommonUtils.showToast(message, false);
    }

    @Override
    public void onFlagChanged(boolean flag) {
        pageView.touchLocked = flag;
    }

    // ---- ReaderCallback ----

    @Override
    public boolean applyFontSize(float fontSize, float lineSpace, int lineSpaceIndex) {
        // Returns false when no page is shown, and then nothing is applied.
        if (getCurrentPage() == null) {
            return false;
        }
        bookView.applyFontLine(fontSize, lineSpace);
        return true;
    }

    @Override
    public void jumpToChapter(int chapterNum, int chapterOffset) {
        loadChapter(chapterNum, chapterOffset, false);
    }

    @Override
    public void jumpToPosition(int position, float percent) {
        // position is taken as a chapter number, raised to at least 1, and opened at its start.
        loadChapter(Math.max(1, position), 0, false);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onShare() {
        BookViewHelper.shareBook(this, bookId);
    }

    @Override
    public void onComment() {
        BookViewHelper.showCommentDialog(this, bookId);
    }

    @Override
    public void onReward() {
        BookViewHelper.requestReward(this, bookId, new BookViewHelper.RewardCallback() {
            @Override
            public void onReward(com.tortemex.fread.commonlib.model.RewardInfo rewardInfo) {
                BookViewHelper.createRewardDialog(BookViewActivity.this, rewardInfo, bookId, false, 0, false);
            }
        });
    }

    @Override
    public void onPreChapter() {
        loadChapter(currentChapterNum() - 1, 0, false);
    }

    @Override
    public void onNextChapter() {
        loadChapter(currentChapterNum() + 1, 0, false);
    }

    @Override
    public void onFlipModeChanged() {
        pageView.updateFlipMode();
    }

    @Override
    public void onBookmark() {
        TextPage page = getCurrentPage();
        if (page == null) {
            return;
        }
        if (isBookmarked()) {
            // Passes the page's offset as start and its page position as end, the same window
            // isBookmarked checks.
            removeBookMark(page.getChapterInfo().getChapterNum(), 1, page.getOffset(), 1, page.getPagePosition());
        } else {
            addBookMark(page.getChapterInfo().getChapterName(), page.getChapterInfo().getChapterNum(), page.getOffset(), "");
        }
    }

    @Override
    public boolean isBookmarked() {
        TextPage page = getCurrentPage();
        if (page == null) {
            return false;
        }
        List<BookMarkInfo> marks = new BookMarkDao().queryByBookId(bookId);
        if (marks == null) {
            return false;
        }
        int chapterNum = page.getChapterInfo().getChapterNum();
        int start = page.getOffset();
        // At least start + 1, so a page whose position does not exceed its offset still matches a
        // mark at start.
        int end = Math.max(page.getPagePosition(), start + 1);
        for (BookMarkInfo mark : marks) {
            if (mark.getChapterNum() == chapterNum && mark.getOffset() >= start && mark.getOffset() < end) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDownloadTicket() {
        // Type 0 selects the whole-book download offers, starting from at least chapter 1.
        showBatchBuy(Math.max(1, currentChapterNum()), 0);
    }

    @Override
    public void onVote() {
        // Opens the comment dialog.
        onComment();
    }

    @Override
    public void onThemeChanged(boolean nightMode, int fontColor, int bgColor, int bgId, int index) {
        bookView.applyTheme(bgId, fontColor, bgColor);
    }

    /**
     * The menu's catalog tab: the catalog and bookmark screen, which answers with BVMessageEvent.
     */
    @Override
    public void onMenuReset() {
        Intent intent = new Intent(this, FYCatalogMarkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(FYCatalogMarkActivity.EXTRA_FROM_LOCATION, FYCatalogMarkActivity.BOOK_VIEW_ACTIVITY);
        bundle.putString(FYCatalogMarkActivity.EXTRA_BOOK_ID, bookId);
        // At least chapter 1, even before any chapter has been opened.
        bundle.putInt(FYCatalogMarkActivity.EXTRA_CHAPTER_NUM, Math.max(1, currentChapterNum()));
        intent.putExtra(FYCatalogMarkActivity.EXTRA_BUNDLE, bundle);
        startActivity(intent);
    }

    @Override
    public void onListenToggle(boolean isListenLocal) {
        // The paint is updated before the listen view starts; the dialog is created once, bound to
        // this activity for its controls, and shown unpaused.
        bookView.updateListenPaint();
        listenView.start();
        if (listenDialog == null) {
            listenDialog = new ListenDialog(this);
            listenDialog.bindPlayer(this);
        }
        listenDialog.setPaused(false);
        listenDialog.show();
    }

    @Override
    public boolean togglePause() {
        return listenView.togglePause();
    }

    @Override
    public void stopListen() {
        listenView.stop();
    }

    @Override
    public void setSpeed(String speed) {
        listenView.setSpeed(speed);
    }

    @Override
    public void setVoice(String voice) {
        listenView.setSpeaker(voice);
    }
}
