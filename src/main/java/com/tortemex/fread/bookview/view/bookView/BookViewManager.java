/*
 * Wires the reader's PageView, BookMarkView and ListenView to one BookViewData model and to the
 * host's BookViewListener. The views ask for pages through anonymous listeners that delegate to
 * bookViewData and call the host's hooks when a page sits at a chapter boundary. repaint
 * recomposes the model when asked, then invalidates the page view; theme, font and render-finish
 * paths all go through it. onTouch splits raw touches into a center-tap menu gesture, a pull-down
 * that opens the bookmark view, and horizontal drags forwarded to PageView. openChapter records
 * its book, source, offset and force flag so the banner show/hide path can reopen the same chapter
 * later.
 */
package com.tortemex.fread.bookview.view.bookView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.module.AdPlatform;
import com.tortemex.android.routerlib.callback.DialogController;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.cache.ChapterInfoCache;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkListener;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkView;
import com.tortemex.fread.bookview.view.bookView.data.BookDataListener;
import com.tortemex.fread.bookview.view.bookView.data.BookViewData;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenViewListener;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.bookView.pageView.PageViewListener;
import com.tortemex.fread.bookview.view.callback.ReaderCallback;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.database.ChapterDirectoryDao;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

import java.io.File;

/**
 * BookView管理类，负责如下功能
 * 接口：
 * 1. 翻章、翻页
 * 2. 菜单触发
 * 3. 书签设置
 * 4. 听书功能
 */

public class BookViewManager implements View.OnTouchListener {

    /**
     * Page and chapter model; created in the constructor and replaceable via setBookViewData, and
     * every page request from the three views is answered from it.
     */
    private BookViewData bookViewData;
    private BookViewListener listener;
    private Activity activity;
    private View rootView;
    private PageView pageView;
    private BookMarkView bookMarkView;
    private ListenView listenView;
    /**
     * Banner configuration read by showBannerAd; while it is null, showBannerAd neither shows nor
     * hides anything.
     */
    public AdSwichInfo adSwitchInfo;
    /**
     * Static, so shared by all instances: the chapter offset of the last previous page fetched
     * while no ad operation was running, used by hideAd when not called from the menu.
     */
    public static int savedChapterOffset = 0;
    /**
     * Static re-entrancy flag set while showAd or hideAd runs; while it is set, further show/hide
     * calls return at once and getPreviousPage leaves savedChapterOffset untouched.
     */
    public static boolean isAdBusy = false;
    /**
     * This field and the next three hold the arguments of the last openChapter call, so showAd and
     * hideAd can reopen the same chapter.
     */
    private String bookId;
    private String bookSource;
    private int chapterOffset;
    private boolean keepScroll;
    private  AdPlatform adRouter;
    /**
     * Touch事件相关
     */
    private boolean isMenuTouch = false;   //是否需要显示菜单
    private boolean isDragging = false; //是否需要处理翻页效果
    private boolean isHorizontalDrag = false;  //是否已进入拖动
    /**
     * A 5 dp threshold converted to pixels once; it decides both when a center touch becomes a
     * drag and whether a drag is a pull-down or a horizontal swipe.
     */
    private final int touchSlop = CommonUtils.dp2px(5.0f);
    /**
     * downX and downY hold the position of the last ACTION_DOWN, and every MOVE distance is
     * measured from them.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;

    /**
     * Bridges bookmark gestures to the host, reading chapter name, number and offset plus the
     * first line of text from the current page; nothing is reported when the page or its chapter
     * info is missing.
     */
    private BookMarkListener bookMarkListener = new BookMarkListener() {

        @Override
        public void onAddBookMark() {

            TextPage page = bookViewData.getCurrentPage();
            if (page != null && page.getChapterInfo() != null) {
                // The page's first line, converted to a string, becomes the bookmark's text
                // excerpt.
                listener.addBookMark(page.getChapterInfo().getChapterName(),
                        page.getChapterInfo().getChapterNum(),
                        page.getChapterInfo().getChapterOffset(),
                        page.getLine(0).toString());
            }
        }

        @Override
        public void onRemoveBookMark() {

            TextPage page = bookViewData.getCurrentPage();
            if (page != null && page.getChapterInfo() != null) {
                // Passes 1, the page offset, 1 and the page position, the same argument pattern
                // canFlipChapter uses.
                listener.removeBookMark(page.getChapterInfo().getChapterNum(), 1, page.getOffset(), 1, page.getPagePosition());
            }
        }

        @Override
        public void onCheckedChanged(boolean isChecked) {

        }
    };
    /**
     * Supplies pages to PageView and runs the host's chapter-boundary hooks before composing in
     * either direction.
     */
    private PageViewListener pageViewListener = new PageViewListener() {

        @Override
        public void onRepaint(boolean isChanged) {
            repaint(isChanged);
        }


        @Override
        public TextPage getNextPage() {
            CommonUtils.trace("BVM:NextSrc");
            ChapterInfo chapterInfo = bookViewData.getCurrentChapter();
            // When the current page is the last of its chapter, ChapterInfoCache records the
            // chapter being left before the next page is returned.
            if (chapterInfo != null && bookViewData.getCurrentPage().isAtEnd()) {
                ChapterInfoCache.currentChapterNum = chapterInfo.getChapterNum();
            }
            return bookViewData.getNextPage();
        }

        @Override
        public TextPage getCurrentPage() {
            return bookViewData.getCurrentPage();
        }

        @Override
        public void composePrevious() throws Exception {
            CommonUtils.trace("BVM:composePre");
            Logger.debugWithTag("PageView", "composePre");

            // The hook fires only when the current page is the first of its chapter, letting the
            // host act before bookViewData composes backwards.
            if (bookViewData.getCurrentChapter() != null && bookViewData.getCurrentPage().isAtStart()) {
                listener.beforeComposePrevious(bookViewData.getCurrentPage());
            }
            bookViewData.composePrevious();
        }

        @Override
        public TextPage getPreviousPage() {
            CommonUtils.trace("BVM:PreSrc");
            TextPage page = bookViewData.getPreviousPage();
            // Skipped while isAdBusy is set, so a show/hide in progress does not overwrite the
            // offset hideAd reopens at.
            if (page != null && !isAdBusy) {
                savedChapterOffset = page.getChapterInfo().getChapterOffset();
            }
            return bookViewData.getPreviousPage();
        }

        @Override
        public boolean canFlipChapter(TextPage page) {

            return BookViewManager.this.canFlipChapter(page);
        }

        @Override
        public void composeNext() throws Exception {

            CommonUtils.trace("BVM:composeNext");
            Logger.debugWithTag("PageView", "composeNext");
            // Mirrors composePrevious: the host's hook fires only when the current page is the
            // last of its chapter.
            if (bookViewData.getCurrentChapter() != null && bookViewData.getCurrentPage().isAtEnd()) {
                listener.beforeComposeNext(bookViewData.getCurrentPage());
            }
            bookViewData.composeNext();

        }

        // Turns a flip request into onChapterChange. With no current page, it re-reports the
        // current chapter. A forward flip from a chapter's last page asks for chapterNum + 1 with
        // auto=true, and a forward flip from any other page re-reports the same chapter. A
        // backward flip asks for chapterNum - 1 with direction=true. For example, flipping forward
        // on the last page of chapter 4 requests chapter 5 as an automatic jump.
        @Override
        public void flipChapter(boolean isNext) {
            CommonUtils.trace("BVM:flipChapter:" + isNext);
            TextPage textPage = bookViewData.getCurrentPage();
            if (textPage == null) {
                ChapterInfo chapterInfo = bookViewData.getCurrentChapter();
                listener.onChapterChange(chapterInfo.getChapterNum(), false, false);
            } else {
                int chapterNum = textPage.getChapterInfo().getChapterNum();
                if (isNext) {
                    ChapterInfo info = textPage.getChapterInfo();
                    //判断是否当前渲染页是当前章节的最后页
                    if (textPage.isAtEnd())
                        listener.onChapterChange(chapterNum + 1, false, true);
                    else
                        listener.onChapterChange(info.getChapterNum(), false, false);

                } else {
                    listener.onChapterChange(chapterNum - 1, true, false);
                }
            }
        }
    };

    /**
     * Feeds the listen view; it shares the page listener's end-of-chapter hook and canFlipChapter
     * check.
     */
    private ListenViewListener listenViewListener = new ListenViewListener() {

        @Override
        public TextPage composeNextPage() throws Exception {
            // composeNextPage runs the end-of-chapter hook, composes, and returns the newly
            // composed next page in one call.
            if (bookViewData.getCurrentChapter() != null && bookViewData.getCurrentPage().isAtEnd()) {
                listener.beforeComposeNext(bookViewData.getCurrentPage());
            }
            bookViewData.composeNext();
            return bookViewData.getNextPage();

        }
        @Override
        public TextPage getNextPage() {
            return bookViewData.getNextPage();
        }
        @Override
        public TextPage getCurrentPage() {
            return bookViewData.getCurrentPage();
        }

        @Override
        public void prepareListen() {
            listener.prepareListen();
        }

        @Override
        public boolean canFlipChapter(TextPage textPage) {
            return BookViewManager.this.canFlipChapter(textPage);
        }

        @Override
        public void onRepaint(boolean flag) {

            repaint(flag);
        }

        @Override
        public void onChapterSwitch(int pageIndex) {
            listener.onChapterSwitch(pageIndex);
        }

    };

    /**
     * Finds the three views in rootView by id, so rootView must contain all of them. This manager
     * becomes the page view's touch listener. The page view's layout config is handed to
     * bookViewData before resetPages runs.
     */
    public BookViewManager(Activity activity, View rootView, BookViewListener listener) {

        this.activity = activity;
        this.listener = listener;
        this.rootView = rootView;

        this.bookViewData = new BookViewData();


        pageView = (PageView) this.rootView.findViewById(R.id.fy_bookview);
        pageView.setActivity(activity);
        pageView.setListener(pageViewListener);
        pageView.setOnTouchListener(this);
        bookViewData.setLayoutConfig(pageView.getLayoutConfig());


        bookMarkView = (BookMarkView) this.rootView.findViewById(R.id.fy_bookmarkview);
        bookMarkView.setListener(bookMarkListener);

        listenView = (ListenView) this.rootView.findViewById(R.id.fy_listenview);
        listenView.setListener(listenViewListener);

        pageView.resetPages();


    }

    public boolean isListenVisible() {
        return listenView.isShowing();
    }

    public boolean isListenPlaying() {
        return listenView.isPlaying();
    }

    /**
     * Simulates a tap near the right edge (20 px in, vertically centered) by feeding a synthetic
     * DOWN and UP straight into onTouch. That point lies outside the center cell, so the pair
     * reaches PageView as a drag with no MOVE in between.
     */
    public void tapNextPage() {
        Logger.logCaller();

        long when = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, downEvent);

        long when2 = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(when2, when2, MotionEvent.ACTION_UP, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, upEvent);
        // Both events came from MotionEvent.obtain, so they go back to the pool once onTouch has
        // used them.
        upEvent.recycle();
        downEvent.recycle();
    }

    public boolean isListenActive() {
        return listenView.isActive();
    }

    /**
     * Same as tapNextPage, but the synthetic tap lands 20 px from the left edge.
     */
    public void tapPrevPage() {
        Logger.logCaller();
        long when = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(when, when, MotionEvent.ACTION_DOWN, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, downEvent);


        long when2 = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(when2, when2, MotionEvent.ACTION_UP, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, upEvent);
        upEvent.recycle();
        downEvent.recycle();
    }

    /**
     * Copies the page view's current paint into the listen view.
     */
    public void updateListenPaint() {
        listenView.setPaint(pageView.getPaint());
    }

    /**
     * 重新绘制听书界面方法
     */
    public void refreshListen() {
        listenView.refresh();
    }

    /**
     * Returns true on every path, so PageView gets touches only through the explicit onTouchEvent
     * calls below; any exception is printed and swallowed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // While the page view is locked, all touches are consumed and the gesture flags keep
            // their values.
            if (pageView.touchLocked) {
                return true;
            }
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {

                    downX = event.getX();
                    downY = event.getY();
                    // A down in the middle cell starts a possible menu tap, but PageView still
                    // gets the event so a later drag can continue from it.
                    if (isCenterTap(event)) {//拦截滑动事件
                        pageView.onTouchEvent(event);
                        isMenuTouch = true;
                    } else {
                        // With the listen view shown, side touches are swallowed so pages cannot
                        // turn beneath it.
                        if (isListenVisible()) {
                            return true;
                        }

                        isDragging = true;
                        pageView.onTouchEvent(event);
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    if (isMenuTouch) {
                        // Straight-line distance from the down point. For example, with a 10 px
                        // slop, moving 6 px right and 9 px down gives about 10.8 px, which cancels
                        // the menu tap and turns the gesture into a drag.
                        float moveDistance = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
                        if (moveDistance > touchSlop) {
                            isMenuTouch = false;
                            isDragging = true;
                        } else {
                            isMenuTouch = true;
                        }
                    } else {

                        if (isListenVisible()) {
                            return true;
                        }
                        //书签界面显示
                        if (bookMarkView.isShowing()) {
                            // While the bookmark view is open it takes every move and the final
                            // UP, so none of them turns the page.
                            bookMarkView.handleTouch(event);
                        } else {
                            if (isDragging) {
                                float moveX = event.getX() - downX;
                                float moveY = event.getY() - downY;

                                //下拉显示书签
                                if (!isHorizontalDrag && Math.abs(moveX) < touchSlop && moveY >= touchSlop){
                                    Bitmap bitmap = pageView.createPageBitmap(bookViewData.getCurrentPage(),false);
                                    boolean marked = ((ReaderCallback) activity).isBookmarked();
                                    bookMarkView.show(bitmap,marked,-1);
                                } else {
                                    // Once sideways motion passes touchSlop, isHorizontalDrag
                                    // stays set until UP, so later moves reach PageView even if
                                    // they return within the slop.
                                    boolean isMove = Math.abs(moveX) > touchSlop ? true : false;
                                    if (isHorizontalDrag || isMove) {
                                        isHorizontalDrag = true;
                                        pageView.onTouchEvent(event);


                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // An UP that still counts as a menu touch is a center tap; it goes to the
                    // host, never to PageView.
                    if (isMenuTouch) {
                        listener.onCenterTap();
                        isMenuTouch = false;
                    } else {

                        if (isListenVisible()) {
                            return true;
                        }
                        if (bookMarkView.isShowing()) {
                            bookMarkView.handleTouch(event);
                        } else {
                            if (isDragging) {
                                pageView.onTouchEvent(event);
                            }
                        }
                    }
                    // Reached unless the UP returned early above; resetting here ends the drag and
                    // horizontal-lock state before the next gesture.
                    isDragging = false;
                    isHorizontalDrag = false;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Opens the bookmark view from code with a snapshot of the current page and the host's
     * canFlipChapter answer for that page.
     */
    public void showBookMark() {
        Bitmap bitmap  = pageView.createPageBitmap(bookViewData.getCurrentPage(),false);
        boolean canFlip = canFlipChapter(bookViewData.getCurrentPage());
        bookMarkView.setPage(bitmap,canFlip,0);
        bookMarkView.show();

    }

    /*
    * 隐藏广告并重新打开当前章节
    * */
    private void hideAd(final int chapterNum, final boolean fromMenu) {

        // isAdBusy is static, so while any manager is showing or hiding an ad this call returns at
        // once; the flag is cleared at the end whether or not the container was visible.
        if (isAdBusy) {
            return;
        }
        isAdBusy = true;
        ViewGroup adLayoutView= (ViewGroup)rootView.findViewById(R.id.ll_ad_layout);
        // Acts only when the banner container is visible; PageView is told the ad is gone before
        // the chapter reopens.
        if (adLayoutView.getVisibility() == View.VISIBLE) {
            adLayoutView.removeAllViews();
            adLayoutView.setVisibility(View.GONE);

            pageView.onAdHidden();

            // From the menu, the chapter reopens at the offset of the last openChapter call;
            // otherwise it reopens at savedChapterOffset from getPreviousPage.
            if (fromMenu) {
                openChapter(bookId, bookSource, chapterNum, chapterOffset, keepScroll, null);
            } else {
                openChapter(bookId, bookSource, chapterNum, savedChapterOffset, keepScroll, null);
            }
            RouterHub.getAdPlatform().hideAd();
        }
        isAdBusy = false;
    }
    /**
     * Requests a banner only when its container is GONE. The chapter is reopened from the
     * DialogController show callback, at the stored offset when fromMenu and at offset 0
     * otherwise. isAdBusy is cleared right after showBanner returns.
     */
    private void showAd(final int chapterNum, final boolean fromMenu) {

        if (isAdBusy) {
            return;
        }
        isAdBusy = true;
        ViewGroup adLayoutView= (ViewGroup)rootView.findViewById(R.id.ll_ad_layout);
        if (adLayoutView.getVisibility() == View.GONE) {
            // Status, type, unit id and title of the banner are all read back from the same ad
            // platform instance.
            adRouter = RouterHub.getAdPlatform();

            adRouter.showBanner(activity, (ViewGroup) rootView.findViewById(R.id.ll_ad_layout), -1,
                    adRouter.getAdStatus(),  adRouter.getAdType(), adRouter.getAdUnitId(),adRouter.getAdTitle(), new DialogController() {

                @Override
                public void show() {
                    pageView.onAdShown();

                    if (fromMenu) {

                        openChapter(bookId, bookSource, chapterNum, chapterOffset, keepScroll, null);
                    } else {

                        openChapter(bookId, bookSource, chapterNum, 0, keepScroll, null);
                    }
                }

                @Override
                public void close() {

                }

            });
        }

        isAdBusy = false;
    }
    /**
     * Runs one more composeNext on the model and discards any exception it throws.
     */
    public void closeBook(){
        try{
            if( bookViewData != null ){
                bookViewData.composeNext();
            }
        } catch(Exception e){}
    }
    public BookViewData getBookViewData() {
        return bookViewData;
    }

    public ChapterInfo getCurrentChapter() {
        return bookViewData != null ? bookViewData.getCurrentChapter() : null;
    }

    /**
     * Gives the chapter of the already composed next page, or null when there is no model, no next
     * page, or the lookup throws.
     */
    public ChapterInfo getNextChapter() {
        ChapterInfo chapterInfo = null;
        try {
            if (((bookViewData != null) && (bookViewData.getNextPage() != null))) {
                chapterInfo = bookViewData.getNextPage().getChapterInfo();
            }
        } catch (Exception e) {

        }
        return chapterInfo;
    }

    /**
     * Asks the host's canFlipChapter about the current page; a null current page gives false.
     */
    public boolean canFlipPage() {
        return canFlipChapter(bookViewData.getCurrentPage());
    }

    /**
     * Later page requests from all three views reach the new instance, because the listeners read
     * this field on each call.
     */
    public void setBookViewData(BookViewData bookViewData) {
        this.bookViewData = bookViewData;
    }

    public void setAdSwitchInfo(AdSwichInfo adSwitchInfo) {
        this.adSwitchInfo = adSwitchInfo;
    }

    /**
     * Picks the banner state for a chapter: below getBannerFromNum, or with the switch at 0, the
     * banner is hidden; otherwise it is shown. For example, with the banner starting at chapter 3
     * and the switch on, chapter 2 hides it and chapter 3 shows it.
     */
    public void showBannerAd(int chapterNum, boolean fromMenu) {

        if (adSwitchInfo == null) {
            return;
        }

        if (chapterNum < adSwitchInfo.getBannerFromNum()) {
            hideAd(chapterNum, fromMenu);
        } else {
            if (adSwitchInfo.getBannerSwitch() == 0) {
                hideAd(chapterNum, fromMenu);
            } else {
                showAd(chapterNum, fromMenu);
            }
        }
    }

    public void repaintPage() {
        pageView.refreshPage();
    }

    public void playListenText(String text) {
        listenView.play(text);
    }

    public void setLanguage(String language) {

        // Only zh_CN and zh_TW change the global LocaleConverter flag; any other code keeps the
        // current script, but the page is still invalidated.
        switch (language) {
            case "zh_CN":
                LocaleConverter.useSimplified = true;
                break;
            case "zh_TW":
                LocaleConverter.useSimplified = false;
                break;
            default:
                break;
        }
        pageView.invalidatePage();
    }

    /**
     * When isChanged is set, the model is recomposed first; a failing recompose resets the page
     * view, prints the error and skips the invalidate. The method returns false on every path.
     */
    public boolean repaint(boolean isChanged) {
        if (isChanged) {
            try {
                bookViewData.recompose();
            } catch (Exception e) {
                pageView.resetPages();
                e.printStackTrace();
                return false;
            }
        }

        pageView.invalidatePage();
        CommonUtils.trace("BVM:repaint");
        return false;
    }

    /**
     * 应用主题
     * @param theme 整体主题
     * @param front 前景色
     * @param back  背景色
     */
    public void applyTheme(int theme, int front, int back) {
        // Without a page view nothing happens; otherwise the colors are applied and the pages
        // recomposed, since repaint(true) is used.
        if (pageView != null) {
            pageView.setTheme(theme, front, back);
            repaint(true);
        }
    }

    public void applyFontLine(float fontSize, float lineSpacing){
        // Font size and line spacing change the layout, so the pages are recomposed through
        // repaint(true).
        if (pageView != null) {
            pageView.setFontLine(fontSize,lineSpacing);
            repaint(true);
        }
    }

    public void refreshBookView(){
        // PageView reloads its own page state before the model is recomposed.
        pageView.reloadPage();
        repaint(true);
    }

    /**
     * 确定内存释放
     */
    public void releaseViews() {
        // Each view releases its own resources; the manager keeps its references and the model.
        if (pageView != null) {
            pageView.release();
        }
        if (bookMarkView != null) {
            bookMarkView.release();
        }
        if (listenView != null) {
            listenView.release();
        }

    }


    public void onFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * Stores the book, source, offset and forceOpen flag for later ad-driven reopens, then asks
     * bookViewData to open the chapter with the page paint. The supplied BookDataListener resolves
     * chapter ids, names and file paths from the chapter directory database. It also passes the
     * chapter name to the optional callback when rendering finishes.
     */
    public void openChapter(String bookId, String source,
                            int chapterNum, int offset, boolean forceOpen, ChapterOpenCallback callback) {

        Logger.debug("openChapter chapterNum:" + chapterNum + " chapterOffset:" + offset);
        this.bookId = bookId;
        this.bookSource = source;
        this.chapterOffset = offset;
        this.keepScroll = forceOpen;
        // A one-element array lets getChapterId record the name that onRenderFinish later passes
        // on; it stays null if the lookup found no entry or never ran.
        final String[] chapterNames=new String[1];
        bookViewData.openChapter(pageView.getPaint(), bookId, source, chapterNum, offset, forceOpen, new BookDataListener() {

            @Override
            public String getChapterId(String bookId, int chapterNum) { //获取章节ID
                try {
                    Logger.logCaller();
                    Logger.info("openBookchapterNum", "chapterNum:" + chapterNum);
                    ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
                    BookDirectoryInfo chapterInfo = chapterDirectoryDao.findChapterByNum(bookId, chapterNum);
                    chapterNames[0] = chapterInfo != null ? chapterInfo.getChapterName() : null;
                    if (chapterInfo == null) {
                        Logger.debug("chapterInfo is null");
                    } else {
                        Logger.debug("chapterInfo is not null");
                    }
                    if (chapterInfo != null && !TextHelper.isEmptyString(chapterInfo.getChapterID())) {
                        return chapterInfo.getChapterID();
                    }
                } catch (Exception e) {

                }
                return "";
            }

            @Override
            public String getChapterPath(String bookId, int chapterNum) {  //获取章节路径
                Logger.logCaller();
                ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
                String path = null;

                // A chapter listed in the directory maps to
                // /fread/books/<bookId>/<bookId>_<chapterNum>.ifz, checked on primary storage
                // first, then secondary. For example, book abc chapter 7 gives
                // /fread/books/abc/abc_7.ifz. The result is null if neither file exists.
                if (chapterDirectoryDao.hasChapterNum(bookId, chapterNum)) { //是否存在该章节
                    Logger.debug("bookViewManagerListener if");
                    String fileName = "/fread/books/" + bookId + "/" + bookId + "_" + chapterNum + ".ifz";
                    if (new File(CommonUtils.getPrimaryStoragePath() + fileName).exists()) {
                        path = CommonUtils.getPrimaryStoragePath() + fileName;
                    } else if (new File(CommonUtils.getSecondaryStoragePath() + fileName).exists()) {
                        path = CommonUtils.getSecondaryStoragePath() + fileName;
                    }

                }else {

                    // For a chapter not in the directory, the host gets the current chapter's
                    // number, not the requested one, through onChapterSwitch, and null is
                    // returned.
                    Logger.debug("bookViewManagerListener else");
                    if (listener != null) {
                        Logger.debug("bookViewManagerListener not null");
                        ChapterInfo chapterInfo = getCurrentChapter();
                        if (chapterInfo != null) {
                            Logger.debug("chapterInfo not null");
                            Logger.debug("flipChapter chapterNum:" + chapterNum);
                            listener.onChapterSwitch(chapterInfo.getChapterNum());           //章节切换回调
                        }
                    }
                }
                return path;
            }

            @Override
            public void onRenderFinish() {  //渲染完成回调
                try {
                    Logger.debug("renderFinish");
                    repaint(false);
                    if(callback!=null){
                        callback.onOpened(chapterNames[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final String message) {

                // The toast is posted through runOnUiThread so it runs on the UI thread whichever
                // thread reports the error; the message itself only goes to the log.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Logger.debug("read error:"+message);
                        CommonUtils.showToast(CommonUtils.getString(R.string.error_read_sdcard), true);
                    }
                });
            }

            @Override
            public String getChapterName(String bookId, int chapterNum) {  //获取章节名称

                Logger.debug("getChapterName bookId:" + bookId + "-chapterNum:" + chapterNum);
                try {
                    Logger.debug("BookDirectoryInfo search");
                    ChapterDirectoryDao chapterDirectoryDao = new ChapterDirectoryDao();
                    BookDirectoryInfo chapterInfo = chapterDirectoryDao.findChapterByNum(bookId, chapterNum);
                    if (chapterInfo != null) {
                        return chapterInfo.getChapterName();
                    }
                } catch (Exception e) {

                }
                return "";
            }

        });
    }

    public void setListenText(String text) {
        listenView.setText(text);
    }

    /**
     * 判断是否为中心点点击位置
     */
    private boolean isCenterTap(MotionEvent event) {

        // Maps the touch onto a 3x3 grid of the whole screen, and only the middle cell counts. For
        // example, on a 1080 px wide screen, x = 540 gives 1.5, truncated to 1; x = 360 gives
        // exactly 1; x = 720 gives 2, the right cell.
        int x = (int) (event.getX() * 3f / CommonUtils.getScreenWidth());
        int y = (int) (event.getY() * 3f / CommonUtils.getScreenHeight());
        if (y == 1 && x == 1) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否可以切换章节
     *
     * @param page 当前页对象
     * @return
     */
    private boolean canFlipChapter(TextPage page) {
        // A null page cannot flip. Otherwise the host decides, getting the chapter number, 1 for
        // syncState, the page offset as sendType, 1 for itemType and the page position as flag.
        return (page == null) ? false : listener.canFlipChapter(page.getChapterInfo().getChapterNum(), 1, page.getOffset(), 1, page.getPagePosition());
    }

}
