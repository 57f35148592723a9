/*
 * Shows an audiobook album's detail screen: a collapsing header with cover, title, author and
 * anchor, serial state and price, a bookshelf button and a play button, above a tabbed ViewPager
 * built once book data arrives. initView binds a MusicServiceClient. Only when that host reports
 * onCreate does the activity register itself as a playback listener, label the play button from
 * the chapter now playing and ask AlbumDetailPresenter to load the book, so the presenter always
 * gets a bound player. The presenter then calls back setBook, setDirectoryList and the request
 * hooks, while the empty layout switches between loading, error and empty states and can retry the
 * load. Playback callbacks refresh the play button and the first tab's chapter list, except when
 * both this album and the player's current book are known and their ids differ.
 */
package com.tortemex.audiobooklib.audio.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackController;
import com.tortemex.audiobooklib.audio.PlaybackHost;
import com.tortemex.audiobooklib.audio.adapter.AlbumDetailPagerAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.audio.model.BookIBean;
import com.tortemex.audiobooklib.audio.model.Music;
import com.tortemex.audiobooklib.audio.presenter.AlbumDetailPresenter;
import com.tortemex.audiobooklib.audio.chapterlist.ChapterListFragment;
import com.tortemex.audiobooklib.audio.view.activity.purchase.PurchaseView;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TabIndicatorHelper;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.audiobooklib.scheme.AudioNavigator;
import com.tortemex.audiobooklib.widget.BatchBuyDialog;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.base.mvp.presenter.AdPresenter;
import com.tortemex.fread.base.mvp.presenter.ShareBookPresenter;
import com.tortemex.fread.base.mvp.view.AdView2;
import com.tortemex.fread.base.mvp.view.ShareView;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AlbumDetailActivity extends BaseFragmentActivity implements PurchaseView, ShareView, AdView2, OnClickListener, PlaybackController.PlaybackListener {

    /**
     * Intent extra holding the album id; initView reads it, and it is used for the presenter load,
     * the shelf lookups and sharing.
     */
    public static final String BOOK_ID_KEY = "intent_key_book_id";

    private String bookId;
    /**
     * Created at field init with this activity as its view; handed to the base class through
     * createPresenters.
     */
    private AlbumDetailPresenter detailPresenter = new AlbumDetailPresenter(this);
    /**
     * Assigned in initPlayer; the getters below return null before that.
     */
    private PlaybackHost player;

    /**
     * Last app-bar offset seen, so the toolbar title is rewritten only when the offset really
     * changes.
     */
    private int lastScrollOffset;

    //头部信息
    private TextView titleView;
    private ImageView shareButton;
    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private ImageView coverImage, listenIcon;
    private BoldTextView bookNameView;
    private TextView authorView, stateView, priceView;
    private RelativeLayout addBookLayout, subscribeView;
    private ImageView addBookIcon;
    private TextView addBookcaseText;
    private EmptyLayout emptyLayout;
    private TextView readButton;

    /**
     * Set in setBook, with a fallback when the title is blank; stays null until a non-null book
     * arrives. It is shown in the toolbar once the header is fully collapsed and measured for the
     * name view's font shrink.
     */
    private String bookTitle;
    private ShareBookPresenter shareHelper = new ShareBookPresenter(this);
    private AdPresenter statHelper = new AdPresenter(this);
    /**
     * Created in initView; handles purchase prompts and receives refreshed user info.
     */
    private PurchaseManager userHelper;
    private BookIBean bookInfo;
    /**
     * Empty until setDirectoryList replaces it; passed to the subscribe flow.
     */
    private List<BookDirectoryBean> directoryList = new ArrayList<>();
    private AlbumDetailPagerAdapter pagerAdapter;
    private TabIndicatorHelper tabHelper;
    private MagicIndicator magicIndicator;
    private String[] tabTitles;
    private Music music;
    /**
     * Chapter last shown on the play button; only updatePlayButton sets it, and only with a
     * non-null chapter. It goes to the play-detail screen and to the subscribe flow.
     */
    private BookDirectoryBean selectedDirectory;
    /**
     * Set from outside through setReverseOrder and forwarded unchanged as the is_reverse extra.
     */
    private boolean reverseOrder;

    /**
     * Registers click handlers and scroll and page listeners on views that initView has already
     * looked up, so it must run after those findViewById calls.
     */
    private void bindListeners() {
        shareButton.setOnClickListener(this);
        addBookLayout.setOnClickListener(this);
        stateView.setOnClickListener(this);
        subscribeView.setOnClickListener(this);
        readButton.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (lastScrollOffset != verticalOffset) {
                    // verticalOffset is 0 when expanded and grows negative while collapsing. With
                    // a range of 300, an offset of -300 gives 300 >= 300 and shows the book title;
                    // -120 shows the generic detail label.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        titleView.setText(bookTitle);
                    } else {
                        titleView.setText(getString(R.string.string_album_detail));
                    }
                    lastScrollOffset = verticalOffset;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 and every other page log different statistics events when selected.
                if (position == 0) {
                    EventStatistics.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_SHOW_CLICK");
                } else {
                    EventStatistics.onEvent(AlbumDetailActivity.this, "IF_AUDIOBOOK_DETAIL_CLICK");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates and binds the service client, then installs a lifecycle callback whose onCreate runs
     * once the host is ready.
     */
    private void initPlayer() {
        player = new MusicServiceClient(this);
        player.bind();
        player.setCallback(new PlaybackHost.HostLifecycle() {

            @Override
            public void onCreate() {
                // The listener is added here, after the host exists, rather than at construction.
                player.addPlaybackListener(AlbumDetailActivity.this);

                BookDirectoryBean item = player.findPlayingBean(AlbumDetailActivity.this);
                updatePlayButton(item);
                // The album load starts from this point, not from initView, so the presenter
                // receives a ready player.
                loadAlbum();
            }
        });
    }


    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{statHelper, detailPresenter, shareHelper};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    protected void initView() {
        // The host's onCreate callback uses readButton and bookId, which are assigned further down
        // in this method.
        initPlayer();
        // White status bar at zero alpha with dark icons, and content fitted to system windows.
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white).statusBarAlpha(0.0F)
                .statusBarDarkFont(true, 0.2F).fitsSystemWindows(true).init();

        userHelper = new PurchaseManager();
        bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        titleView = (TextView) findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        findViewById(R.id.nva_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips finish when the activity is already finishing.
                if (!isFinishing()) AlbumDetailActivity.this.finish();
            }
        });
        shareButton = (ImageView) findViewById(R.id.iv_share);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        coverImage = (ImageView) findViewById(R.id.iv_book_image);
        listenIcon = (ImageView) findViewById(R.id.iv_listen);
        bookNameView = (BoldTextView) findViewById(R.id.tv_book_name);
        authorView = (TextView) findViewById(R.id.tv_author);
        stateView = (TextView) findViewById(R.id.tv_book_state);
        priceView = (TextView) findViewById(R.id.tv_price);
        addBookLayout = (RelativeLayout) findViewById(R.id.rl_add_book);
        addBookIcon = (ImageView) findViewById(R.id.iv_add_book);
        addBookcaseText = (TextView) findViewById(R.id.tv_add_bookcase);
        subscribeView = (RelativeLayout) findViewById(R.id.rl_subscribe_view);
        readButton = (TextView) findViewById(R.id.tv_read_btn);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty state and tapping the error state both show loading and reload the
        // album.
        emptyLayout.setLoadDataOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadAlbum();
            }
        });
        emptyLayout.setErrorOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadAlbum();
            }
        });
        // Loading stays visible until a request hook hides it or a not-found, off-shelf or error
        // state replaces it.
        emptyLayout.showLoading();

        bindListeners();
    }

    /**
     * Asks the presenter to fetch the book for bookId, passing the current player; runs from the
     * host's onCreate and from both retry taps.
     */
    public void loadAlbum() {
        detailPresenter.onBookSelected(bookId, player);
    }


    /**
     * Fills the header from the book. A null book skips the header but still rebuilds the pager
     * with null.
     */
    @Override
    public void setBook(BookIBean book){
        bookInfo = book;
        if (book != null) {
            bookTitle = TextHelper.isBlank(book.getTitle()) ? getString(R.string.string_no_data) : book.getTitle();
            // A blank cover URL is passed as an empty string; the image is blurred with radius 3
            // and falls back to the default square icon.
            ImageUtils.loadImageWithBlur(coverImage, TextHelper.isBlank(book.getCoverImage()) ? "" : book.getCoverImage(), 3, R.mipmap.fy_square_book_default_icon);
            bookNameView.setText(bookTitle);
            // After each layout pass the measured title width is compared with the view width. For
            // example, 420px of text in a 300px view drops the size to 14sp. The listener is never
            // removed, so the check repeats on later layouts.
            bookNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int textWidth = (int) (bookNameView.getPaint().measureText(bookTitle));
                    if (textWidth > bookNameView.getWidth()) {
                        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            });
            String author = TextHelper.isBlank(book.getAuthor()) ? "" : book.getAuthor();
            String anchor = TextHelper.isBlank(book.getAuchor()) ? "" : book.getAuchor();
            // Builds the author label, author, a bar, then the anchor label and anchor, with a
            // spacer string between each part. A blank author or anchor becomes empty while its
            // label stays.
            authorView.setText(getString(R.string.string_author) +
                    getString(R.string.string_kongge2) + author
                    + getString(R.string.string_kongge2) + "|"
                    + getString(R.string.string_kongge2) + getString(R.string.string_anchor_album)
                    + getString(R.string.string_kongge2) + anchor);
            // A blank serial flag shows the no-data text; any other value is turned into display
            // text by TextHelper.
            stateView.setText(TextHelper.isBlank(book.getIsSerial()) ? getString(R.string.string_no_data) : TextHelper.getSerialStatusText(this, book.getIsSerial()));
            priceView.setText(TextHelper.isBlank(book.getPriceDesc()) ? getString(R.string.string_no_data) : book.getPriceDesc());

            // A non-null lookup result means the book is already on the shelf, so the button turns
            // grey and unclickable. A null result restores the clickable add state. onResume
            // repeats the same check.
            ShelfManager.getInstance().loadBookInfo(bookId, new ShelfManager.Callback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                    } else {
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                        addBookLayout.setClickable(true);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.c22293E));
                        addBookcaseText.setText(getString(R.string.string_add_book));
                    }
                }
            });
        }
        // Every call builds a new adapter and tab helper, replacing the earlier ones.
        initViewPager(book);

    }


    /**
     * Book currently loaded in the player, or null before the player exists.
     */
    public BookIBean getPlayingBook() {
        if (player==null){
            return null;
        }
        return player.getCurrentBook();
    }

    /**
     * Chapter the player reports as playing for this activity, or null before the player exists.
     */
    public BookDirectoryBean getPlayingDirectory() {
        if (player==null){
            return null;
        }
        return player.findPlayingBean(this);
    }

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public BookDirectoryBean getSelectedDirectory() {
        return selectedDirectory;
    }

    public PlaybackHost getPlayer() {
        return player;
    }

    public void hideEmptyLayout() {
        emptyLayout.hide();
    }


    /**
     * Empty state for a book that has been taken off sale, as opposed to showBookNotFound.
     */
    public void showBookOffShelf() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    public void setReverseOrder(boolean reverse) {
        this.reverseOrder = reverse;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to ShareHelper so share flows started from this screen receive them.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_add_book) {
            // Shelf entry of type 2. Each field taken from bookInfo falls back to an empty string
            // when no book has loaded.
            BookInfo shelfBook = new BookInfo();
            shelfBook.setType(2);
            shelfBook.setBookId(bookId == null ? "" : bookId);
            shelfBook.setBookName(bookInfo == null ? "" : bookInfo.getTitle());
            shelfBook.setSerial(CommonUtils.parseSerial((bookInfo == null ? "" : bookInfo.getIsSerial())));
            // The part count is turned into a string and parsed back; with no book, an empty
            // string is parsed.
            shelfBook.setChapterTotalSize(StringUtils.toInteger((bookInfo == null ? "" : bookInfo.getTotalPartNum() + "")));
            shelfBook.setBookCoverPicUrl(bookInfo == null ? "" : bookInfo.getCoverImage());
            shelfBook.setTime(CommonUtils.currentTime());

            // For this call a null result means the add succeeded, the reverse of loadBookInfo,
            // where null means not on the shelf. A non-null result only shows the duplicate toast.
            ShelfManager.getInstance().addShelfHistory(shelfBook, new ShelfManager.Callback() {
                @Override
                public void onResult(Object object) {
                    if (object == null) {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_success, false);
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                        addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                        addBookLayout.setClickable(false);
                        addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                        addBookcaseText.setText(getString(R.string.book_add_detail));
                    } else {
                        CommonUtils.showToast(R.string.fy_add_bookshelf_repeat, false);
                    }

                }
            });
            // Both analytics events are sent as soon as the tap happens, without waiting for the
            // shelf result.
            EventStatistics.onEvent(this, "IF_AUDIOBOOK_ADDSHELF_CLICK");
            Map<String, String> params = new HashMap<>();
            String bId = bookInfo != null && !TextHelper.isBlank(bookInfo.getBookId()) ? bookInfo.getBookId() : "";
            params.put("bookid", bId);
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "audioBookDetail");
            AnalyticsTracker.trackEventWithMap(this, "IF_AUDIOBOOK_ADDSHELF_CLICK", params);
        } else if (v.getId() == R.id.tv_read_btn) {
            EventStatistics.onEvent(this, "IF_AUDIOBOOK_PLAY_CLICK");
            // Play needs the adapter, its first fragment and a non-blank album id, and returns
            // early until that fragment's chapter data has loaded. Otherwise only the click event
            // is logged.
            if (pagerAdapter != null && pagerAdapter.getFragment(0) != null && bookInfo != null && !TextHelper.isBlank(bookInfo.getBookId())) {
                if (!((ChapterListFragment)pagerAdapter.getFragment(0)).dataLoaded) return;
                ((ChapterListFragment)pagerAdapter.getFragment(0)).playAlbum();
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_fromalbum", true);
                bundle.putBoolean("is_fromlist", false);
                bundle.putSerializable("book_info", bookInfo);
                bundle.putSerializable("select_item", selectedDirectory);
                bundle.putBoolean("is_reverse", reverseOrder);
                AudioNavigator.openPlayDetailWithExtras(this, bundle, false);
            }
        } else if (v.getId() == R.id.rl_subscribe_view) {
            EventStatistics.onEvent(this, "IF_AUDIOBOOK_SUSCRIBE_CLICK");
            // Passes the directory list, which stays empty until setDirectoryList runs, along with
            // the player and the selected chapter.
            detailPresenter.showVipChapter(bookInfo, directoryList, player, selectedDirectory);
        }else if (v.getId() == R.id.iv_share) {
            // Share is ignored until a book has loaded; the result comes back through
            // onRequestSuccess as ACTION_SHARE.
            if (bookInfo == null) {
                return;
            }
            EventStatistics.onEvent(this, "IF_AUDIOBOOK_SHARE_CLICK");
            shareHelper.requestShare(2,bookId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service client once the activity is destroyed.
        if (player!=null) player.release2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shelf state is checked again on every resume, so a book added from another screen
        // shows the disabled state on return.
        ShelfManager.getInstance().loadBookInfo(bookId, new ShelfManager.Callback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book_disable);
                    addBookLayout.setClickable(false);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.cBCBEC5));
                    addBookcaseText.setText(getString(R.string.book_add_detail));
                } else {
                    addBookIcon.setImageResource(R.mipmap.ic_album_add_book);
                    addBookLayout.setClickable(true);
                    addBookcaseText.setTextColor(getResources().getColor(R.color.c22293E));
                    addBookcaseText.setText(getString(R.string.string_add_book));
                }
            }
        });

        // Only while the batch purchase dialog is showing is user info requested again. The reply
        // reaches userHelper through ACTION_POST_UPDATE_USERINFO.
        if (userHelper != null) {
            BatchBuyDialog purchaseDialog = userHelper.getPurchaseDialog();
            if (purchaseDialog != null && purchaseDialog.isDialogShowing() && statHelper != null) {
                statHelper.requestUserInfo(this);
            }
        }
    }

    @Override
    public void dismiss() {
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    public void initViewPager(BookIBean book) {
        tabTitles = getResources().getStringArray(R.array.album_detail_tabs);
        tabHelper = new TabIndicatorHelper();
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still kept.
        viewPager.setOffscreenPageLimit(0);
        magicIndicator = (MagicIndicator) findViewById(R.id.view_pager_indicator);
        // The adapter receives the book; page 0 is cast to ChapterListFragment elsewhere in this
        // class.
        pagerAdapter = new AlbumDetailPagerAdapter(getSupportFragmentManager(), this, book);
        viewPager.setAdapter(pagerAdapter);
        tabHelper.setupTabs(this, magicIndicator, viewPager, tabTitles);
    }


    @Override
    protected View createLayoutView() {
        // Returns null; the content comes from getLayoutId instead.
        return null;
    }

    @Override
    protected void updateFloatLayout(boolean cpById, boolean refresh, Intent intent) {
        // The floating layout is hidden and released whenever the base class asks to update it.
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
            floatLayout.release();
        }
    }


    /**
     * The subscribe view becomes clickable only once a directory list has arrived. The list is
     * stored as given, not copied.
     */
    public void setDirectoryList(List<BookDirectoryBean> beanList) {
        subscribeView.setClickable(true);
        directoryList = beanList;
    }

    @Override
    public void onRequestStart(String action, boolean showLoading) {
        Logger.log("action：" + action);
        switch (action) {
            case "ACTION_SHARE":
                Logger.trace();
                break;
            case "API_GET_BOOK":
                break;
        }

    }

    @Override
    public void onRequestSuccess(String action, Object object) {
        switch (action) {
            case "ACTION_SHARE":
                ShareEntity shareEntity = (ShareEntity) object;
                if (shareEntity != null) {
                    Logger.trace();
                    new AdDialog(this, shareEntity.getAdInfo());
                }
                break;
            case "ACTION_POST_UPDATE_USERINFO":
                UserInfoBean userInfoBean = (UserInfoBean) object;
                if (userInfoBean != null && userInfoBean.getUserInfo() != null) {
                    UserInfo userInfo = userInfoBean.getUserInfo();
                    if (userHelper != null)
                        userHelper.onUserInfoUpdated(userInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(String action, int httpStatusCode, String errorMsg) {
        switch (action) {
            case "ACTION_SHARE":
                Logger.trace();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
            case "API_GET_BOOK":
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Left empty; loading progress has no effect here.
     */
    public void onLoadingProgress(int loadingProgress) {
    }

    @Override
    public void onRequestComplete(String action){
        switch (action) {
            case "API_GET_BOOK":
                if (emptyLayout!=null){
                    emptyLayout.hide();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void showBookNotFound() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * With a chapter, player status 3 or 0 picks the continue label and any other value the
     * playing label, followed by a newline and the chapter name. The 0.75 size span runs from
     * index 4 to 5 plus the name length. With a four-character label and a six-character name it
     * covers indexes 4 to 11, the newline and the name, so it assumes a four-character label.
     */
    public void updatePlayButton(BookDirectoryBean v) {
        if (v != null) {
            selectedDirectory = v;
            SpannableStringBuilder spannableString;
            if (player.isPlaying() == 3 || player.isPlaying() == 0) {
                spannableString = new SpannableStringBuilder(getString(R.string.string_play_continue) + "\n" + v.getChapterName());
            } else {
                spannableString = new SpannableStringBuilder(getString(R.string.string_play_ing) + "\n" + v.getChapterName());
            }
            spannableString.setSpan(new RelativeSizeSpan(0.750f), 4, 5 + v.getChapterName().length(), Spannable.SPAN_MARK_MARK);
            readButton.setText(spannableString);
        } else {
            // With no chapter, the generic play label is shown and selectedDirectory keeps its
            // earlier value.
            readButton.setText(getString(R.string.string_play_now));
        }
    }

    /**
     * Asks the first page's chapter list to redraw its playing marks, if that page exists.
     */
    private void refreshPlayingState(){
        if (pagerAdapter != null && pagerAdapter.getFragment(0) != null) {
            ((ChapterListFragment)pagerAdapter.getFragment(0)).refreshChapterAdapter();
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing, boolean normal){
        if (bookInfo != null && bookInfo.getBookId() != null && player != null && player.getCurrentBook() != null
                && !bookInfo.getBookId().equals(player.getCurrentBook().getBookId())){
            return;
        }
        refreshPlayingState();
    }

    /**
     * Left empty; this screen reacts only to play-state and chapter-state changes.
     */
    @Override
    public void onChapterStarted(BookDirectoryBean item){

    }

    @Override
    public void onChapterPrepared(BookDirectoryBean item){

    }

    @Override
    public void showBuyInfo(int code, boolean autoBuy, BookIBean book, BookDirectoryBean item, int referrer){
        userHelper.checkPlayBuyInfo(code, false, this, book, item, referrer);
    }

    @Override
    public void onSeekComplete(long position, boolean success){

    }

    public void onChapterCompleted(BookDirectoryBean item){

    }

    @Override
    public void onChapterError(BookDirectoryBean item){

    }

    @Override
    public void onProgressChanged2(long position, long duration){

    }

    @Override
    public void onSpeedChanged(float newSpeed){

    }

    @Override
    public void onChapterStateChanged(BookDirectoryBean item, int state){
        if (bookInfo != null && bookInfo.getBookId() != null && player != null && player.getCurrentBook() != null
                && !bookInfo.getBookId().equals(player.getCurrentBook().getBookId())){
            return;
        }
        updatePlayButton(item);
        refreshPlayingState();
    }

    @Override
    public void onPositionChanged(long position){

    }
    /**
     * Left empty; player events have no effect on this screen.
     */
    public void onPlayerEvent(String action, String errorCode, String errorMessage, int offset, int limit) {

    }

    /**
     * Left empty; the end of the queue does not change this screen.
     */
    public void onQueueFinished(){

    }
}
