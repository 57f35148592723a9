/*
 * Runs the comic reading screen as a chain of asynchronous steps. openStart picks a chapter and
 * offset, and loadChapter fetches its info. From there, showChapter fetches the page list and
 * showPages fills the adapter and scrolls, or onVipChapter shows the locked state and buys or
 * asks. The loading flag lets only one chapter request run at a time, and chapterNum plus
 * currentChapter are the shared state every later step reads. Scroll settling feeds
 * saveReadingPosition, which sends a position only when it differs from the last one sent.
 */
package com.tortemex.fread.comic.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.interact.AddBookShelfRequest;
import com.tortemex.fread.comic.interact.AddHistoryRequest;
import com.tortemex.fread.comic.interact.BuyChapterRequest;
import com.tortemex.fread.comic.interact.ChapterInfoRequest;
import com.tortemex.fread.comic.interact.ChapterPagesRequest;
import com.tortemex.fread.comic.interact.GetHistoryRequest;
import com.tortemex.fread.comic.navigation.ComicNavigator;
import com.tortemex.fread.comic.view.adapter.PageAdapter;
import com.tortemex.fread.comic.view.subscribe.SubscribeDialog;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.read.ComicInfo;
import com.tortemex.fread.database.BookHistoryDao;
import com.tortemex.mvp.MvpAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic reader. Opened by {@link ComicNavigator} with the Bundle extra "ComicActivity"
 * ("comicId", "chapterNum"; 0 = where the reader left off, else the first chapter).
 * <p>
 * A chapter comes from /api/comic/read/chapterInfo; its chapterUrl is the list of page image URLs,
 * shown top to bottom by {@link PageAdapter}. A VIP chapter not yet bought (code 149) asks to
 * subscribe ({@link SubscribeDialog}), or is bought at once when the user chose automatic
 * subscription. Past the last chapter the server answers 121 and the request shows its message.
 * The first visible page is the reading position: it is sent to /api/comic/read/addHistory whenever
 * it settles (requests bound to this activity end at onPause, so nothing is sent from there) and
 * kept on the shelf record in onPause.
 */
public class ComicReaderActivity extends MvpAppCompatActivity {

    public static final String EXTRA_BUNDLE = "ComicActivity";
    public static final String KEY_COMIC_ID = "comicId";
    public static final String KEY_CHAPTER_NUM = "chapterNum";
    private static final String PREFS = "comic_reader";
    /**
     * Suffixed with comicId, so the automatic-purchase choice is stored per comic.
     */
    private static final String PREF_AUTO_BUY = "auto_buy_";

    private String comicId;
    /**
     * Starts as the requested chapter (0 = resume), then holds the chapter shown or the locked one
     * on screen; next and previous count from it.
     */
    private int chapterNum;
    /** The chapter on screen (null until one has loaded). */
    private ComicInfo currentChapter;
    /**
     * True while a chapter-info request is in flight. loadChapter drops calls meanwhile, so every
     * path that ends the request must clear it.
     */
    private boolean loading;
    /**
     * Handed to PageAdapter; onVipChapter clears it directly and then notifies the adapter.
     */
    private final List<String> pages = new ArrayList<>();
    private PageAdapter pageAdapter;
    private RecyclerView pageList;
    private LinearLayoutManager layoutManager;
    private ChapterPagesRequest pagesRequest;
    private TextView titleText;
    private TextView emptyText;
    private View topBar;
    private View bottomBar;
    /**
     * Chapter and page last sent to the server; -1 makes the first real position differ, so it is
     * always sent.
     */
    private int savedChapterNum = -1;
    private int savedPosition = -1;
    /**
     * elapsedRealtime at which the current read-time span began; each position sent reports the
     * seconds since then and restarts the span.
     */
    private long readStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comic_activity_reader);
        Bundle args = getIntent().getBundleExtra(EXTRA_BUNDLE);
        // Without a comic id there is nothing to open, so the screen closes at once.
        if (args == null || TextUtils.isEmpty(args.getString(KEY_COMIC_ID))) {
            finish();
            return;
        }
        comicId = args.getString(KEY_COMIC_ID);
        chapterNum = args.getInt(KEY_CHAPTER_NUM, 0);
        initViews();
        openStart();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.comic_chapter_title);
        emptyText = (TextView) findViewById(R.id.comic_empty_text);
        topBar = findViewById(R.id.comic_top_bar);
        bottomBar = findViewById(R.id.comic_bottom_bar);
        pageList = (RecyclerView) findViewById(R.id.comic_page_list);
        layoutManager = new LinearLayoutManager(this);
        pageList.setLayoutManager(layoutManager);
        pageAdapter = new PageAdapter(this, pages, PageAdapter.TYPE_ZOOM);
        pageList.addItemDecoration(pageAdapter.createItemDecoration());
        pageList.setAdapter(pageAdapter);
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Set only by a user drag, so reaching the end through a programmatic scroll never
            // opens the next chapter.
            private boolean dragged;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Every settle saves the position; saveReadingPosition itself drops repeats.
                    saveReadingPosition();
                    // Pulled past the last page: the next chapter follows.
                    if (dragged && !recyclerView.canScrollVertically(1) && currentChapter != null && !pages.isEmpty()) {
                        nextChapter();
                    }
                    dragged = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A jump (restored position, layout) settles without a scroll state change.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    saveReadingPosition();
                }
            }
        });
        final GestureDetector tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap toggles both bars together, using the top bar's visibility as the
                // current state.
                setMenuVisible(topBar.getVisibility() != View.VISIBLE);
                return true;
            }
        });
        pageList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                tapDetector.onTouchEvent(e);
                // Returning false keeps the touch with the list, so the detector only watches and
                // scrolling is unaffected.
                return false;
            }
        });

        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        int[] ids = {R.id.comic_back, R.id.comic_add_shelf, R.id.comic_share, R.id.comic_prev_chapter,
                R.id.comic_directory, R.id.comic_comment, R.id.comic_reward, R.id.comic_next_chapter};
        // Each id must exist in comic_activity_reader, since the listener is set on findViewById's
        // result without a null check.
        for (int id : ids) {
            findViewById(id).setOnClickListener(menuListener);
        }
    }

    private void onMenuClick(int id) {
        if (id == R.id.comic_back) {
            finish();
        } else if (id == R.id.comic_add_shelf) {
            addToShelf();
        } else if (id == R.id.comic_share) {
            ComicNavigator.showShareDialog(this, comicId);
        } else if (id == R.id.comic_prev_chapter) {
            // At chapter 1, or before any chapter is known, this asks for chapter 0, which the
            // server answers with 121. The previous-chapter button is the only caller passing
            // false as the third argument.
            if (chapterNum > 1) {
                loadChapter(chapterNum - 1, 0, false);
            } else {
                loadChapter(0, 0, false);
            }
        } else if (id == R.id.comic_next_chapter) {
            nextChapter();
        } else if (id == R.id.comic_directory) {
            new SubscribeDialog(this, comicId, SubscribeDialog.TYPE_READER, new SubscribeDialog.OnChapterSelectedListener() {
                @Override
                public void onChapterSelected(int num) {
                    // A chapter picked from the catalog opens at its first page.
                    loadChapter(num, 0, true);
                }
            });
        } else if (id == R.id.comic_comment) {
            ComicNavigator.showComicOptionsDialog(this, comicId);
        } else if (id == R.id.comic_reward) {
            ComicNavigator.showRewardDialog(this, comicId);
        }
    }

    private void setMenuVisible(boolean visible) {
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void nextChapter() {
        // Past the last chapter the server answers 121, and the chapter on screen stays.
        loadChapter(chapterNum + 1, 0, true);
    }

    /**
     * The chapter to open first: the one asked for; else (chapterNum 0) the position the server
     * keeps for a logged-in user, then the one on the shelf record, then chapter 1.
     */
    private void openStart() {
        // Read once up front, so every fallback below uses the same shelf record.
        final ComicInfo local = new BookHistoryDao().getComicInfo(comicId);
        if (chapterNum > 0) {
            // The shelf offset is reused only for the same chapter. With a record on chapter 5 at
            // page 12, asking for chapter 5 opens page 12 and asking for 6 opens page 0.
            int offset = local != null && local.getChapterNum() == chapterNum ? local.getChapterOffset() : 0;
            loadChapter(chapterNum, offset, true);
            return;
        }
        // Server history needs a logged-in user, so guests go straight to the shelf record.
        if (!new UserInfoStore().isLoggedIn()) {
            openLocalOrFirst(local);
            return;
        }
        new GetHistoryRequest(this, comicId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ComicInfo history = (ComicInfo) result;
                if (history != null && history.getChapterNum() > 0) {
                    // A server record with chapter 0 or below is passed over in favour of the
                    // shelf record.
                    loadChapter(history.getChapterNum(), history.getChapterOffset(), true);
                } else {
                    openLocalOrFirst(local);
                }
            }

            @Override
            public void onMessage(String msg) {
                openLocalOrFirst(local);
            }
        }) {
            @Override
            public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
                // The request tells its callback nothing when there is no record: start here.
                if (responseCode != successCode) {
                    openLocalOrFirst(local);
                }
                return super.handleError(errorCode, errorMessage, cacheData);
            }
        };
    }

    private void openLocalOrFirst(ComicInfo local) {
        if (local != null && local.getChapterNum() > 0) {
            loadChapter(local.getChapterNum(), local.getChapterOffset(), true);
        } else {
            loadChapter(1, 0, true);
        }
    }

    private void loadChapter(final int num, final int offset, boolean next) {
        if (loading) {
            return;
        }
        loading = true;
        // A one-element array lets the callback reach the request it was passed to, so it can read
        // its responseCode.
        final ChapterInfoRequest[] request = new ChapterInfoRequest[1];
        request[0] = new ChapterInfoRequest(true, this, comicId, num, next, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                loading = false;
                ComicInfo info = (ComicInfo) result;
                // A null result only clears loading and leaves the screen unchanged.
                if (info == null) {
                    return;
                }
                // 149 arrives through onResult with the chapter's info, so it is routed to the
                // locked view instead of the page list.
                if (request[0].responseCode == 149) {
                    onVipChapter(info);
                } else {
                    showChapter(info, offset);
                }
            }

            @Override
            public void onMessage(String msg) {
                loading = false;
                CommonUtils.showToast(msg, false);
            }
        }, new ChapterInfoRequest.OnChapterLoadedListener() {
            @Override
            public void onChapterLoaded() {
                // 152: not enough balance for an automatic purchase; the recharge centre opens.
                loading = false;
            }
        }) {
            @Override
            public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
                // 121 (no such chapter: past either end) and other failures call back nothing.
                if (responseCode != successCode && responseCode != 149) {
                    loading = false;
                }
                return super.handleError(errorCode, errorMessage, cacheData);
            }
        };
    }

    /** A VIP chapter not yet bought: buy it at once with automatic subscription, else ask. */
    private void onVipChapter(final ComicInfo info) {
        // chapterNum moves to the locked chapter so next and previous count from it.
        // currentChapter set to null stops position saving and shelf writes until a chapter is
        // shown.
        chapterNum = info.getChapterNum();
        currentChapter = null;
        pages.clear();
        pageAdapter.notifyDataSetChanged();
        titleText.setText(info.getChapterName());
        emptyText.setText(R.string.comic_vip_locked);
        emptyText.setVisibility(View.VISIBLE);
        // After a purchase the same chapter is requested again from its first page; a failed
        // purchase only shows a toast and keeps the locked view.
        if (isAutoBuy()) {
            new BuyChapterRequest(this, comicId, info.getChapterId(), true, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    loadChapter(info.getChapterNum(), 0, true);
                }

                @Override
                public void onMessage(String msg) {
                    CommonUtils.showToast(msg, false);
                }
            });
            return;
        }
        new SubscribeDialog(this, info, new SubscribeDialog.OnSubscribeListener() {
            @Override
            public void onSubscribed(ComicInfo chapter, boolean autoBuy) {
                // The dialog's choice is stored, so when it is true, later locked chapters of this
                // comic are bought without asking.
                setAutoBuy(autoBuy);
                loadChapter(chapter.getChapterNum(), 0, true);
            }
        });
    }

    private void showChapter(final ComicInfo info, final int offset) {
        currentChapter = info;
        chapterNum = info.getChapterNum();
        titleText.setText(info.getChapterName());
        // Cancelling the older page request keeps its result from arriving for the new chapter.
        if (pagesRequest != null) {
            pagesRequest.cancel();
        }
        // No page list: an empty list shows the failure text.
        if (TextUtils.isEmpty(info.getChapterUrl())) {
            showPages(new ArrayList<String>(), 0);
            return;
        }
        pagesRequest = new ChapterPagesRequest(info.getChapterUrl(), new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                // Identity check: if another chapter or a locked view replaced this one before the
                // pages came back, the result is dropped.
                if (currentChapter == info) {
                    showPages((List<String>) result, offset);
                }
            }

            @Override
            public void onMessage(String msg) {
                CommonUtils.showToast(getString(R.string.comic_page_load_failed), false);
            }
        });
    }

    private void showPages(List<String> urls, int offset) {
        pageAdapter.replaceItems(urls);
        emptyText.setVisibility(urls.isEmpty() ? View.VISIBLE : View.GONE);
        if (urls.isEmpty()) {
            emptyText.setText(R.string.comic_page_load_failed);
        }
        // Clamped to the page range: offset 12 with 8 pages opens page 7. With no pages, min gives
        // -1 and max turns it into 0.
        int position = Math.max(0, Math.min(offset, urls.size() - 1));
        layoutManager.scrollToPositionWithOffset(position, 0);
        // Passed explicitly because the scroll lays out later, so findFirstVisibleItemPosition
        // would still report the old page.
        saveReadingPosition(position);
    }

    private void saveReadingPosition() {
        // Gives NO_POSITION (-1) when nothing is laid out, which the check below rejects.
        saveReadingPosition(layoutManager.findFirstVisibleItemPosition());
    }

    /** Sends the reading position to the server when it changed since the last one sent. */
    private void saveReadingPosition(int position) {
        // Nothing is sent before a chapter is shown, for an empty page list, or once the activity
        // is finishing.
        if (currentChapter == null || position < 0 || pages.isEmpty() || isFinishing()) {
            return;
        }
        // Repeated settles on the same page of the same chapter send nothing. Both values are
        // recorded even for a guest, for whom nothing is sent.
        if (position == savedPosition && chapterNum == savedChapterNum) {
            return;
        }
        savedPosition = position;
        savedChapterNum = chapterNum;
        if (new UserInfoStore().isLoggedIn()) {
            long now = SystemClock.elapsedRealtime();
            // Whole seconds since readStart: 95,400 ms elapsed sends 95, and a readStart of 0
            // sends 0.
            long readTime = readStart > 0 ? (now - readStart) / 1000 : 0;
            readStart = now;
            new AddHistoryRequest(this, comicId, chapterNum, position, readTime);
        }
    }

    /** Keeps the position on the shelf record, when the comic is on the shelf. */
    private void saveShelfPosition() {
        if (currentChapter == null) {
            return;
        }
        BookHistoryDao dao = new BookHistoryDao();
        ComicInfo record = dao.getComicInfo(comicId);
        // Only an existing shelf record is updated; a comic not on the shelf gets no record here.
        if (record == null) {
            return;
        }
        fillPosition(record);
        dao.saveBook(record, true);
    }

    private void fillPosition(ComicInfo info) {
        // -1 when nothing is laid out, stored as 0 below.
        int position = layoutManager.findFirstVisibleItemPosition();
        info.setChapterNum(chapterNum);
        info.setChapterId(currentChapter.getChapterId());
        info.setChapterName(currentChapter.getChapterName());
        info.setChapterOffset(Math.max(0, position));
        info.setType(1);
    }

    private void addToShelf() {
        ComicInfo info = new ComicInfo();
        info.setBookId(comicId);
        // Without a loaded chapter, the shelf entry carries only the id, type and time.
        if (currentChapter != null) {
            info.setBookName(currentChapter.getBookName());
            info.setChapterTotalSize(currentChapter.getChapterTotalSize());
            fillPosition(info);
        }
        info.setType(1);
        info.setTime(CommonUtils.getCurrentTime());
        ShelfManager.getInstance().addShelfHistory(info, new ShelfManager.Callback() {
            @Override
            public void onResult(Object o) {
                // Null: newly added, so the server's shelf is told too.
                if (o == null) {
                    new AddBookShelfRequest(ComicReaderActivity.this, comicId);
                    CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                } else {
                    CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                }
            }
        });
    }

    private boolean isAutoBuy() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(PREF_AUTO_BUY + comicId, false);
    }

    private void setAutoBuy(boolean autoBuy) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_AUTO_BUY + comicId, autoBuy).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on every resume, so time spent away is not counted as reading.
        readStart = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, so leaving, backgrounding and finishing all keep the shelf
        // position.
        saveShelfPosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes deliver drop any page result still queued for the main thread.
        if (pagesRequest != null) {
            pagesRequest.cancel();
        }
        super.onDestroy();
    }
}
