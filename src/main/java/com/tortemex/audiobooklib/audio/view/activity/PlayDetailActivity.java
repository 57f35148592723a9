/*
 * Runs the audiobook play screen. It creates and binds a playback host, then waits for that host's
 * onCreate callback before reading the intent. From there it either renders the book it already
 * has through initData, or asks PlayDetailPresenter to load the book by id; the result arrives in
 * onBookDataLoaded, which hands the chapters to the player, starts playback and calls initData to
 * redraw. Playback callbacks keep the seek bar, chapter title, play/pause icon, speed, skip
 * buttons and timer text in step with the player. EventBus events open the batch-purchase flow,
 * reload the directory after a purchase and refresh the open chapter popup. The static
 * currentChapterId publishes the chapter last reported as started or failed.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.circle.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackController;
import com.tortemex.audiobooklib.audio.PlaybackHost;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.BuySuccessEvent;
import com.tortemex.audiobooklib.audio.model.NeedLoginEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailShowDialogEvent;
import com.tortemex.audiobooklib.audio.model.PlayDetailsRefreshEvent;
import com.tortemex.audiobooklib.audio.model.SetOrderEvent;
import com.tortemex.audiobooklib.audio.model.TimeEntry;
import com.tortemex.audiobooklib.audio.presenter.PlayDetailPresenter;
import com.tortemex.audiobooklib.audio.view.activity.purchase.PlayDetailView;
import com.tortemex.audiobooklib.config.DeviceUtils;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.RxTimer;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.audiobooklib.widget.ChapterListPopup;
import com.tortemex.audiobooklib.widget.TimingPopup;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.common.mvp.presenter.AdPresenter;
import com.tortemex.fread.common.mvp.presenter.ShareBookPresenter;
import com.tortemex.fread.common.mvp.view.AdView2;
import com.tortemex.fread.common.mvp.view.ShareView;
import com.tortemex.mvp.presenter.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for playback, the chapter-list popup and the timing popup, so
 * every callback works on the same fields below.
 */
public class PlayDetailActivity extends BaseFragmentActivity
        implements PlayDetailView, ShareView, AdView2,
        View.OnClickListener, PlaybackController.PlaybackListener,
        ChapterListPopup.ChapterListener, TimingPopup.TimeListener {
    /**
     * Starts null, is set to an empty string in the host's onCreate callback, then holds the id of
     * the chapter last reported as started or failed; a null bean or blank id is stored as an
     * empty string.
     */
    public static String currentChapterId;
    /**
     * Extra holding a serialized BookIBean; it is only read when the screen comes from an album
     * and the book id is empty or matches the player's current book.
     */
    public static final String BOOK_INFO_KEY = "book_info";

    /**
     * Extra holding a serialized BookDirectoryBean; it is only read when fromList or fromAlbum is
     * set.
     */
    public static final String SELECT_ITEM_KEY = "select_item";
    public static final String FROM_ALBUM_KEY = "is_fromalbum"; // 是否是从专辑点进来
    public static final String FROM_LIST_KEY = "is_fromlist"; // 是否是从章节列表点进来
    /**
     * Read together with SELECT_ITEM_KEY and applied to the chapter popup each time it is opened.
     */
    public static final String IS_REVERSE_KEY = "is_reverse"; // 是否是倒序

    private ImageView backButton;
    private TextView titleText;
    private ImageView shareButton;
    private ImageView coverImage;
    private CircleImageView headImage;
    private TextView anchorText;
    private TextView chapterNameText;
    private ImageView speedImage;
    private TextView speedText;
    private ProgressBar loadingBar;
    private TextView progressText;
    private SeekBar seekBar;
    private TextView totalTimeText;
    private LinearLayout timingLayout;
    private TextView timingText;
    private LinearLayout speedLayout;
    private LinearLayout chapterListLayout;
    private LinearLayout addBookcaseLayout;
    private ImageView addBookcaseIcon;
    private TextView addBookcaseText;
    private ImageView lastButton;
    private ImageView playPauseButton;
    private ImageView nextButton;

    /**
     * Book shown in the header; it comes from the intent, from the player's current book or from
     * the presenter's load result. While it is null the header stays unfilled, and share and
     * add-to-shelf are refused.
     */
    private BookIBean bookInfo;
    private EmptyLayout mEmptyLayout;

    /**
     * Created and bound in initPlayer; the handlers below dereference it without a null check.
     */
    private PlaybackHost player;

    /**
     * Replaced by a new PurchaseManager on each PlayDetailShowDialogEvent that asks to be shown;
     * onResume and user-info updates reach the most recent purchase flow through it.
     */
    private PurchaseManager batchDialog;
    private ShareBookPresenter sharePresenter = new ShareBookPresenter(this);
    /**
     * Constructed with this activity as its view; its load results come back through
     * onBookDataLoaded, getState and getVolume.
     */
    private PlayDetailPresenter chapterPresenter = new PlayDetailPresenter(this);
    private AdPresenter adPresenter = new AdPresenter(this);

    /**
     * Created lazily on the first chapter-list tap, with the player's chapter list at that moment;
     * later data reaches it through refresh or setChapters.
     */
    private ChapterListPopup chapterListDialog;
    /**
     * Created lazily like the chapter popup, but its entries are reset from the player on every
     * tap.
     */
    private TimingPopup timingDialog;

    /**
     * Listening guide overlay, shown at most once per install, gated by a preference flag in
     * playChapter.
     */
    private ConstraintLayout guideView;

    /**
     * Together with fromList, this decides whether initData starts playback and whether a purchase
     * reloads the directory.
     */
    private boolean fromAlbum; // 是否是从专辑进来
    private boolean fromList; // 是否点击过列表
    private BookDirectoryBean selectItem;
    /**
     * Empty when the intent carries no id; a blank id sends the host callback straight to initData
     * instead of a network load.
     */
    private String bookId;
    private boolean isReverse; // 是否是倒序

    @Override
    protected Presenter[] createPresenters() {
        // Presenters handed to the base activity, all created at field initialisation with this
        // activity as their view.
        return new Presenter[]{adPresenter, sharePresenter, chapterPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_detail;
    }

    @Override
    public void initViews() {
        // Registered before any view lookup; onDestroy unregisters it, so event handlers only run
        // while the activity lives.
        EventBus.getDefault().register(this);
        // White, fully transparent status bar with dark icons, and the layout fits the system
        // windows.
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0.0F).statusBarDarkFont(true, 0.2F).fitsSystemWindows(true).init();

        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        shareButton = findViewById(R.id.iv_share);

        chapterNameText = findViewById(R.id.tv_chapter_name);
        coverImage = findViewById(R.id.iv_pic_bg);
        anchorText = findViewById(R.id.tv_anchor);

        speedImage = findViewById(R.id.iv_speed);
        speedText = findViewById(R.id.tv_speed);

        progressText = findViewById(R.id.tv_progress);
        seekBar = findViewById(R.id.seek_bar);
        totalTimeText = findViewById(R.id.tv_total_time);

        timingLayout = findViewById(R.id.ll_timing);
        speedLayout = findViewById(R.id.ll_speed);
        chapterListLayout = findViewById(R.id.ll_chapter_list);
        addBookcaseLayout = findViewById(R.id.ll_add_bookcase);
        addBookcaseIcon = findViewById(R.id.iv_add_bookcase);
        addBookcaseText = findViewById(R.id.tv_add_bookcase);

        lastButton = findViewById(R.id.btn_play_last);
        playPauseButton = findViewById(R.id.btn_play_pause);
        loadingBar = findViewById(R.id.pb_loading); // 加载等待的动画
        nextButton = findViewById(R.id.btn_play_next);
        timingText = findViewById(R.id.tv_timing);
        headImage = findViewById(R.id.iv_head);
        guideView = findViewById(R.id.fy_guide_listen_view);

        mEmptyLayout = findViewById(R.id.empty_layout);

        // Both the empty-state tap and the error-state tap retry the same load; with a blank
        // bookId the layout switches to loading and no request is made.
        mEmptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.showLoading();
                if (!TextHelper.isBlank(bookId)) {
                    chapterPresenter.loadBookInfo(true, bookId);
                }
            }
        });

        mEmptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.showLoading();
                if (!TextHelper.isBlank(bookId)) {
                    chapterPresenter.loadBookInfo(true, bookId);
                }
            }
        });

        // Listeners are bound before the player exists, but both calls run in the same method, so
        // no click can reach a null player.
        bindClickListeners();
        // Called last because the host callback it installs writes to the views found above.
        initPlayer();
    }

    /**
     * Only releasing a drag seeks, so a drag issues one seek for the whole gesture. The progress
     * units are those of the player, because initData sets the maximum from getDuration2 and the
     * progress from getPosition.
     */
    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // initData installs this listener again every time it runs; each call replaces the
                // previous one.
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    protected void onNetworkChanged(boolean connected, boolean wifi, Intent intent) {
        // A network change reloads no data; this screen has no network tip to reset.
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share helper so that share flows started from this screen
        // can finish.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        addBookcaseLayout.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        chapterListLayout.setOnClickListener(this);
        timingLayout.setOnClickListener(this);
    }

    private void initPlayer() {
        // Data work waits for the host's onCreate callback, so getCurrentBook and findPlayingBean
        // are only queried once the host reports it is ready.
        player = new MusicServiceClient(this);
        player.bind();
        player.setCallback(new PlaybackHost.HostLifecycle() {
            @Override
            public void onCreate() {
                // Cleared before this screen starts listening, so a stale id from an earlier
                // screen is not kept.
                currentChapterId = "";
                player.addPlaybackListener(PlayDetailActivity.this);
                // The extras are read here, not in initViews, because readIntentExtras compares
                // the intent's book id with the player's current book.
                readIntentExtras();
                // A blank id renders whatever readIntentExtras picked up. The other two branches
                // run identical code, a presenter load by id with a loading indicator, and differ
                // only in their log text.
                if (TextHelper.isBlank(bookId)) {
                    Logger.debug("-----onCreate", "从非书架页面进来");
                    initData();
                } else if (bookId.equals(player.getCurrentBook() != null ? player.getCurrentBook().getBookId() : "")) {
                    Logger.debug("-----onCreate", "书架页面的书正好是当前正在播放的" + player.isPlaying());
                    mEmptyLayout.showLoading();
                    chapterPresenter.loadBookInfo(true, bookId);
                } else {
                    Logger.debug("-----onCreate", "进入书架并且非正在播放");
                    mEmptyLayout.showLoading();
                    chapterPresenter.loadBookInfo(true, bookId);
                }
            }
        });
    }

    /**
     * bookId defaults to an empty string. bookInfo is only assigned when the id is empty or equals
     * the playing book's id. For example, with id "42" and the player on book "42", not from an
     * album, bookInfo becomes the player's current book; with id "7" it stays null until
     * onBookDataLoaded.
     */
    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            bookId = getIntent().getExtras().getString("intent_key_book_id", "");

            fromAlbum = getIntent().getExtras().getBoolean(FROM_ALBUM_KEY, false);
            fromList = getIntent().getExtras().getBoolean(FROM_LIST_KEY, false);

            if (TextUtils.isEmpty(bookId) || bookId.equals(
                    player.getCurrentBook() != null ? player.getCurrentBook().getBookId() : "")) {
                if (fromAlbum) {
                    bookInfo = (BookIBean) getIntent().getExtras().getSerializable(BOOK_INFO_KEY);
                } else {
                    bookInfo = player.getCurrentBook();
                }
            }

            // Without either flag, selectItem stays null and isReverse keeps its previous value,
            // false on a fresh activity.
            if (fromList || fromAlbum) {
                selectItem =
                        (BookDirectoryBean) getIntent().getExtras().getSerializable(SELECT_ITEM_KEY);
                isReverse = getIntent().getExtras().getBoolean(IS_REVERSE_KEY);
                Logger.debug("====PlayDetail:", isReverse + "--getExtraData");
            }
        }

    }

    /**
     * Runs either directly from the host callback (blank bookId) or at the end of
     * onBookDataLoaded. It checks the book for updates, decides whether to start playback, fills
     * the header and then syncs every control from the player.
     */
    private void initData() {
        if (bookInfo != null) {
            // Builds the same type-2 shelf record as the add-to-shelf tap; a blank serial flag
            // becomes false here.
            BookInfo book = new BookInfo();
            book.setType(2);
            book.setBookId(TextHelper.isBlank(bookInfo.getBookId()) ? "" : bookInfo.getBookId());
            book.setBookName(TextHelper.isBlank(bookInfo.getTitle()) ? "" : bookInfo.getTitle());
            book.setSerial(TextHelper.isBlank(bookInfo.getIsSerial()) ? false
                    : CommonUtils.toBoolean(bookInfo.getIsSerial()));
            book.setChapterTotalSize(StringUtils.toInteger("" + bookInfo.getTotalPartNum()));
            book.setBookCoverPicUrl(bookInfo.getCoverImage());
            book.setTime(CommonUtils.getCurrentTime());
            List<BookInfo> shelfBookList = new ArrayList<>();
            shelfBookList.add(book);
            final BookUpdateChecker bookUpdateChecker = new BookUpdateChecker();
            // A single-book update check; only when it reports an update does the chapter total
            // get synced.
            bookUpdateChecker.checkUpdates(this, shelfBookList, new BookUpdateChecker.UpdateCallback() {
                @Override
                public void onUpdated() {
                    bookUpdateChecker.syncChapterTotal(book, 2, null);
                }
            });
        }
        // Captured before the playback decision so that it reflects what was playing when the
        // screen opened.
        BookDirectoryBean playingBean = player.findPlayingBean(this);
        // For example, if the selected chapter is "c5" and "c5" is already playing, state 2 leaves
        // playback alone and state 3 calls play(). A selection with no chapter id also calls
        // play(). Any other chapter is started with playChapter(selectItem).
        if (fromList || fromAlbum) { // 来自于专辑专辑页面的点击
            if (selectItem == null || TextHelper.isBlank(selectItem.getChapterId())) {
                Logger.debug("-----initData", "点击立刻播放不是播放状态就去播放");
                playChapter(null);
            } else if (playingBean != null && playingBean.getChapterId() != null && playingBean.getChapterId()
                    .equals(selectItem.getChapterId())) {
                // 1、2 为缓冲中和播放中，此时不用重新播放
                if (player.isPlaying() != 1 && player.isPlaying() != 2) {
                    Logger.debug("-----initData", "暂停状态就要立刻播放");
                    playChapter(null);
                }
            } else {
                playChapter(selectItem);
            }
        } else {// 来自于书架或者悬浮弹窗进入播放页面
            Logger.debug("-----initData", "来自于书架或者悬浮弹窗");
        }

        if (bookInfo != null) {
            refreshShelfState(bookInfo);

            // Looked up again after the playback decision, so the title shows the new chapter if
            // the player already switched to it.
            playingBean = player.findPlayingBean(this);
            titleText.setText(TextHelper.isBlank(bookInfo.getTitle()) ? getString(R.string.string_no_data)
                    : bookInfo.getTitle());
            ImageUtils.loadImageWithBlur(coverImage, bookInfo.getCoverImage(), 8, R.mipmap.ic_pic_bg);
            ImageUtils.loadImageWithSize(headImage, bookInfo.getAuchorUrl(), R.mipmap.fy_hearder_default_icon,
                    R.mipmap.fy_hearder_default_icon);
            chapterNameText.setText(playingBean == null || TextHelper.isBlank(playingBean.getChapterName())
                    ? getString(R.string.string_no_data) : playingBean.getChapterName());
            // The anchor line is the label, then a spacer string, then the name, or the no-data
            // text when the name is blank.
            anchorText.setText(getString(R.string.string_anchor_album) + getString(R.string.string_kongge2)
                    + (TextHelper.isBlank(bookInfo.getAuchor()) ? getString(R.string.string_no_data)
                    : bookInfo.getAuchor()));
        }

        // Every control is filled from the player's current values here, so the screen is correct
        // before any playback callback arrives.
        updatePlayButton(player.isPlaying());

        float speed = player.getSpeed();
        onSpeedChanged(speed);

        boolean hasPre = player.hasPrevious(true);
        boolean hasNext = player.hasNext(true);
        updateSkipButtons(hasPre, hasNext);

        initSeekBarListener();

        progressText.setText(DeviceUtils.formatDuration(player.getPosition()));
        // Position and duration are longs cast to int for the seek bar; the maximum is set before
        // the progress so the progress is not clamped to an older maximum.
        seekBar.setMax((int) player.getDuration2());
        seekBar.setProgress((int) player.getPosition());
        totalTimeText.setText(DeviceUtils.formatDuration(player.getDuration2()));
        // A timer state of 0 shows the plain timing label; any other state shows the formatted
        // remaining time.
        timingText.setText(player.getState() == 0 ?
                getResources().getString(R.string.string_timing) :
                DeviceUtils.formatDuration(player.getRemainingTime()));
    }

    /**
     * Shows the empty state with the low-frame text and the search-empty icon; the null check
     * covers a call made before initViews.
     */
    public void showLowFrameEmpty() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            mEmptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            mEmptyLayout.showEmpty();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch matches one view id and returns, so a tap runs exactly one action.
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }

        if (view.getId() == R.id.iv_share) {
            // The statistics event is sent even when the share is then refused for a missing book
            // id.
            EventStatistics.onEvent(this, "IF_PLAYDETAIL_SHARE_CLICK");
            if (bookInfo == null || TextHelper.isBlank(bookInfo.getBookId())) {
                return;
            }
            sharePresenter.share(2, bookInfo.getBookId());
            return;
        }

        if (view.getId() == R.id.ll_speed) {
            EventStatistics.onEvent(this, "IF_PLAYDETAIL_SPEED_CLICK");
            // Only advances the speed on the player; the label and icon change when onSpeedChanged
            // comes back.
            player.nextSpeed();
            return;
        }

        if (view.getId() == R.id.ll_add_bookcase) {
            EventStatistics.onEvent(this, "IF_PLAYDETAIL_ADDSHELF_CLICK");
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.getBookId())) {
                CommonUtils.showToast(R.string.fy_add_bookshelf_faild, false);
                return;
            }

            BookInfo book = new BookInfo();
            book.setType(2);
            book.setBookId(TextHelper.isBlank(bookInfo.getBookId()) ? "" : bookInfo.getBookId());
            book.setBookName(TextHelper.isBlank(bookInfo.getTitle()) ? "" : bookInfo.getTitle());
            // Unlike initData, a blank serial flag is passed to toBoolean as an empty string.
            book.setSerial(CommonUtils.toBoolean(
                    TextHelper.isBlank(bookInfo.getIsSerial()) ? "" : bookInfo.getIsSerial()));
            book.setChapterTotalSize(StringUtils.toInteger("" + bookInfo.getTotalPartNum()));
            book.setBookCoverPicUrl(bookInfo.getCoverImage());
            book.setTime(CommonUtils.getCurrentTime());
            // A null result means the book was added, and the control is then greyed out like the
            // "already on shelf" look in refreshShelfState; a non-null result shows the repeat
            // toast and leaves the control unchanged.
            ShelfManager.getInstance().addShelfHistory(book, new ShelfManager.Callback() {
                @Override
                public void onResult(Object o) {
                    if (o == null) {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                        addBookcaseLayout.setClickable(false);
                        addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                        addBookcaseText
                                .setTextColor(getResources().getColor(R.color.cBCBEC5));
                    } else {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }
                }
            });

            // Analytics are sent straight away, whatever the shelf result, with empty url and
            // chapter fields.
            Map<String, String> analydata = new HashMap<>();
            analydata.put("bookid", TextHelper.isBlank(bookInfo.getBookId()) ? "" : bookInfo.getBookId());
            analydata.put("url", "");
            analydata.put("chapter", "");
            analydata.put("type", "audioBookDetail");
            AnalyticsTracker.trackEventWithMap(PlayDetailActivity.this,
                    "IF_PLAYDETAIL_ADDSHELF_CLICK", analydata);
            return;
        }

        if (view.getId() == R.id.btn_play_last) {
            player.playPrevious();
            return;
        }

        if (view.getId() == R.id.btn_play_pause) {
            // States 1 and 2 pause and state 3 plays; a tap in any other state, such as 0, does
            // nothing.
            if (player.isPlaying() == 1 || player.isPlaying() == 2) {
                player.pause();
            } else if (player.isPlaying() == 3) {
                player.play();
            }
            return;
        }

        if (view.getId() == R.id.btn_play_next) {
            player.playNext(true);
            return;
        }

        if (view.getId() == R.id.ll_chapter_list) {
            EventStatistics.onEvent(this, "IF_PLAYDETAIL_CATEGORY_CLICK");
            // The popup keeps the list it was built with; on every tap it is toggled, then given
            // the current order and this listener.
            if (chapterListDialog == null) {
                chapterListDialog = new ChapterListPopup(this, player.getChapterList());
            }
            chapterListDialog.toggle();
            chapterListDialog.applyOrder(isReverse);
            chapterListDialog.setListener(this);
            return;
        }

        if (view.getId() == R.id.ll_timing) {
            EventStatistics.onEvent(this, "IF_PLAYDETAIL_TIMING_CLICK");
            if (timingDialog == null) {
                // The entries are pushed again after toggling, so a reused popup shows the
                // player's current list.
                timingDialog = new TimingPopup(this, player.getTimingEntries());
            }
            timingDialog.setListener(this);
            timingDialog.toggle();
            timingDialog.setTimeEntries(player.getTimingEntries());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer through a static call, releases the player and unregisters from
        // EventBus before the base class tears down.
        RxTimer.cancel();
        player.release2();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(PlayDetailShowDialogEvent event) {
        if (event.isNeedShow()) {
            int playPosition = event.getPlayPosition();
            BookDirectoryBean chapter = event.getPlayingBean();
            AudioBatchListInfo batchListInfo = event.getBatchListInfo();
            batchDialog = new PurchaseManager();
            batchDialog.startBatchBuy(this, PurchaseManager.AUTO_BUY_MODE, batchListInfo, bookInfo, chapter, playPosition);
        }
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (batchDialog != null) {
            BatchBuyDialog batchBuyDialog = batchDialog.getPurchaseDialog();
            if (batchBuyDialog != null && batchBuyDialog.isDialogShowing()) {
                if (adPresenter != null) {
                    adPresenter.requestUserInfo(this);
                }
            }
        }
    }

    /**
     * A non-null lookup result means the book is on the shelf, which greys out and disables the
     * control; null restores the normal icon, colour and clickability.
     */
    private void refreshShelfState(BookIBean book) {
        //刷新书架是否已收藏
        ShelfManager.getInstance().loadBookInfo(book.getBookId(), new ShelfManager.Callback() {
            @Override
            public void onResult(Object o) {
                if (o != null) {
                    addBookcaseLayout.setClickable(false);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase_dis);
                    addBookcaseText
                            .setTextColor(getResources().getColor(R.color.cBCBEC5));
                } else {
                    addBookcaseLayout.setClickable(true);
                    addBookcaseIcon.setImageResource(R.mipmap.ic_add_bookcase);
                    addBookcaseText
                            .setTextColor(getResources().getColor(R.color.c646977));
                }
            }
        });
    }

    /**
     * 标题显示
     */
    private void updateChapterUi(BookDirectoryBean bean) {
        // Clears the secondary progress for the new chapter before the main progress and the texts
        // are reset.
        onPositionChanged(0L);
        chapterNameText.setText(bean == null || TextHelper.isBlank(bean.getChapterName()) ?
                "暂无数据" :
                bean.getChapterName());
        progressText.setText(DeviceUtils.formatDuration(0));
        // This maximum is the duration, as in initData and onProgressChanged2.
        seekBar.setMax((int) player.getDuration2());
        seekBar.setProgress(0);
        totalTimeText.setText(DeviceUtils.formatDuration(player.getDuration2()));
    }

    public void playChapter(BookDirectoryBean bean) {
        Logger.trace();
        // The flag is written before the overlay is shown, so the guide appears only on the first
        // play ever, even if the screen closes at once.
        if (!PreferenceUtils.getBoolean("guide_audio_play_key", false)) {
            PreferenceUtils.putBoolean("guide_audio_play_key", true);
            guideView.setVisibility(View.VISIBLE);
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    guideView.setVisibility(View.GONE);
                }
            });
        }

        // A null bean resumes the player's current chapter; any other bean is played explicitly.
        if (bean == null) {
            player.play();
        } else {
            player.playChapter(bean);
        }
    }

    @Override
    public void getState() {
        if (mEmptyLayout != null) {
            mEmptyLayout.showError();
        }
    }

    @Override
    public void getVolume() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            mEmptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            mEmptyLayout.showEmpty();
        }
    }

    @Override
    public void onChapterPrepared(BookDirectoryBean bean) {
        Logger.debug("----playDetailActivity", "onComplete" + (bean == null));
        // Passes 3, which updatePlayButton draws as the play icon, like every state except 1 and
        // 2.
        updatePlayButton(3);
    }

    @Override
    public void onChapterStarted(BookDirectoryBean bean) {
        updateChapterUi(bean);
        currentChapterId = bean == null || TextHelper.isBlank(bean.getChapterId()) ? "" : bean.getChapterId();
    }

    @Override
    public void onChapterError(BookDirectoryBean bean) {
        updateChapterUi(bean);
        currentChapterId = bean == null || TextHelper.isBlank(bean.getChapterId()) ? "" : bean.getChapterId();
    }

    @Override
    public void onChapterClick(int position, BookDirectoryBean chapter) {
        if (chapterListDialog != null) {
            chapterListDialog.dismiss();
        }
        updateChapterUi(chapter);
        playChapter(chapter);
    }

    @Override
    public void onChapterAction(int position, BookDirectoryBean chapter) {
        if (chapterListDialog != null) {
            chapterListDialog.dismiss();
        }
        updateChapterUi(chapter);
        playChapter(chapter);
    }

    @Override
    public void onOrderChanged(boolean isReverse) {
        this.isReverse = isReverse;
        Logger.debug("====PlayDetail:", this.isReverse + "--setOrder");
        EventBus.getDefault().post(new SetOrderEvent(isReverse));
    }

    @Override
    public void onChapterChanged(BookDirectoryBean bean) {
        updateChapterUi(bean);
    }

    @Override
    public void onChapterStateChanged(BookDirectoryBean chapter, int playbackState) {
        Logger.debug("----playDetailActivity", "onPlayStatusChanged:" + playbackState);
        if (playbackState == 0) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        updatePlayButton(playbackState);
        //监测进度条是否支持拖动
        if (chapter != null && chapter.getIsVipChapter() && !chapter.getIsPay() && !chapter.isPrepared) {
            seekBar.setEnabled(false);
            seekBar.setClickable(false);
        } else {
            seekBar.setEnabled(true);
            seekBar.setClickable(true);
        }
        // Refreshed on every state change so the popup's playing marker follows the player.
        if (chapterListDialog != null) {
            chapterListDialog.refresh();
        }
    }

    @Override
    public void onActionReceived(String action) {
        final int ACTION_SHARE = 0;
        int actionType = -1;
        switch (action) {
            case "ACTION_SHARE":
                actionType = ACTION_SHARE;
                break;
        }
        switch (actionType) {
            case ACTION_SHARE:
                dismissDialog();
                break;
        }
    }

    @Override
    public void onActionEvent2(String action, Object object) {
        final int ACTION_SHARE = 0;
        final int ACTION_POST_UPDATE_USERINFO = 1;
        int actionType = -1;
        switch (action) {
            case "ACTION_SHARE":
                actionType = ACTION_SHARE;
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                actionType = ACTION_POST_UPDATE_USERINFO;
                break;
        }
        switch (actionType) {
            case ACTION_SHARE:
                ShareEntity entity = (ShareEntity) object;
                if (entity != null) {
                    Logger.trace();
                    new AdDialog(this, entity.getAdInfo());
                }
                break;
            case ACTION_POST_UPDATE_USERINFO:
                UserInfoBean infoBean = (UserInfoBean) object;
                if (infoBean != null && infoBean.getUserInfo() != null) {
                    UserInfo userInfo = infoBean.getUserInfo();
                    if (batchDialog != null) {
                        batchDialog.onUserInfoUpdated(userInfo);
                    }
                }
                break;
        }
    }

    @Override
    public void onActionEvent(String action, boolean actionS) {
        Logger.info("action：" + action);
        final int ACTION_SHARE = 0;
        int actionType = -1;
        switch (action) {
            case "ACTION_SHARE":
                actionType = ACTION_SHARE;
                break;
        }
        switch (actionType) {
            case ACTION_SHARE:
                Logger.trace();
                break;
        }
    }

    @Override
    public void onActionFailed(String action, int failCode, String errorMsg) {
        final int ACTION_SHARE = 0;
        int actionType = -1;
        switch (action) {
            case "ACTION_SHARE":
                actionType = ACTION_SHARE;
                break;
        }
        switch (actionType) {
            case ACTION_SHARE:
                Logger.trace();
                CommonUtils.showToastMessage(getResources().getString(R.string.fy_no_net_work), false);
                break;
        }
    }

    public void updatePlayButton(int state) {
        // 1、2 为缓冲中和播放中
        if (state == 0) {
            playPauseButton.setImageResource(R.drawable.selector_btn_play);
        } else if (state != 1 && state != 2) {
            playPauseButton.setImageResource(R.drawable.selector_btn_play);
        } else {
            playPauseButton.setImageResource(R.drawable.selector_btn_pause);
        }
    }

    @Override
    public void onBookDataLoaded(List<BookDirectoryBean> chapters, BookDirectoryBean chapter,
                                 BookIBean summary) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        bookInfo = summary;

        BookIBean playingBook = player.getCurrentBook();
        // When the loaded book is the one already playing, the chapter to start becomes the entry
        // that markPlayingChapter picks for the playing bean, so reopening the screen does not
        // jump to another chapter.
        if (playingBook != null && !TextHelper.isBlank(playingBook.getBookId()) && bookInfo != null && !TextHelper.isBlank(bookInfo.getBookId())) {
            if (playingBook.getBookId().equals(bookInfo.getBookId())) {
                BookDirectoryBean playingBean = player.findPlayingBean(this);
                if (playingBean != null && !TextHelper.isBlank(playingBean.getChapterId())) {
                    int index = chapterPresenter.markPlayingChapter(chapters, playingBean);
                    // The presenter's returned index is used directly, so it must lie inside the
                    // chapters list.
                    chapter = chapters.get(index);
                }
            }
        }
        // The book and chapters are handed to the player and saved before playback starts, so
        // playChapter works on the new list.
        player.setBook(summary);
        player.updateChapters(chapters);
        player.saveState();

        if (chapter == null) {
            playChapter(null);
        } else {
            playChapter(chapter);
        }

        // Redraws the header and controls from the new bookInfo, which also runs initData's
        // playback decision for album or list entries.
        initData();

        if (chapterListDialog != null) {
            Logger.debug("-----PlayDetails", "刷新popwindow数据");
            chapterListDialog.refresh();
        }
    }

    @Subscribe
    public void onEventMainThread(BuySuccessEvent event) {
        if (event != null) {
            bookInfo = bookInfo == null ? player.getCurrentBook() : bookInfo;
            if (!fromList && !fromAlbum && bookInfo != null) {
                if (chapterPresenter != null) {
                    chapterPresenter.loadDirectory(bookInfo);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(PlayDetailsRefreshEvent event) {
        if (chapterListDialog != null) {
            Logger.debug("-----PlayDetailActivity", "专辑页面更新了数据弹窗也要更新数据");
            if (player.getChapterList() == null || player.getChapterList().size() <= 0) {
                return;
            }

            chapterListDialog.setChapters(player.getChapterList());
        }
    }

    @Subscribe
    public void onEventMainThread(NeedLoginEvent event) {
        AppConfig.checkBookCache(this);
        seekBar.setEnabled(false);
        seekBar.setClickable(false);
    }

    @Override
    public void onProgressChanged2(long bufferedPosition, long duration) {
        progressText.setText(DeviceUtils.formatDuration(bufferedPosition));
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) bufferedPosition);
        totalTimeText.setText(DeviceUtils.formatDuration(duration));
    }

    @Override
    public void onPositionChanged(long position) {
        seekBar.setSecondaryProgress((int) position);
    }

    @Override
    public void onSpeedChanged(float speed) {
        speedText.setText(speed + getString(R.string.string_speed));
        if (speed == 1.0f) {
            speedImage.setImageResource(R.mipmap.ic_speed);
        } else if (speed == 1.25f) {
            speedImage.setImageResource(R.mipmap.ic_speed125);
        } else if (speed == 1.5f) {
            speedImage.setImageResource(R.mipmap.ic_speed15);
        } else if (speed == 2.0) {
            speedImage.setImageResource(R.mipmap.ic_speed200);
        }
    }

    @Override
    public void onTimeSelected(int count, TimeEntry entry) {
        if (entry == null) {
            return;
        }
        player.setTimer(entry, false);
    }

    @Override
    public void onSeekComplete(long duration, boolean interrupted) {
        timingText.setText(
                interrupted ? getResources().getString(R.string.string_timing) : DeviceUtils
                        .formatDuration(duration));
    }

    @Override
    public void onPlayStateChanged(boolean canSkipPrevious, boolean canSkipNext) {
        updateSkipButtons(canSkipPrevious, canSkipNext);
    }

    //处理上一首，下一首按钮可用不可用
    public void updateSkipButtons(boolean canSkipPrevious, boolean canSkipNext) {
        lastButton.setClickable(canSkipPrevious);
        lastButton.setImageResource(
                canSkipPrevious ? R.drawable.selector_play_last : R.drawable.ic_play_last_disable);
        nextButton.setClickable(canSkipNext);
        nextButton.setImageResource(
                canSkipNext ? R.drawable.selector_play_next : R.drawable.ic_play_next_disable);
    }

    @Override
    public void onErrorCode(int code) {
    }

    @Override
    public void onPlayInfoUpdated(String bookId, String chapterId, String chapterName, int position, int duration) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }
}
