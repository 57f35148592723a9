/*
 * Shows one book's detail page and lets the user act on it: add it to the shelf, vote, reward,
 * comment, share, read and download. The book id comes from the launching intent, and
 * bookDetailPresenter re-requests the detail on every resume. The result arrives in
 * bindBookDetail, where the detailDirty, recommendDirty and descriptionDirty flags decide which
 * sections are rebuilt and which keep their last rendering. The other presenters report back
 * through onRequestStart, onRequestSuccess, onRequestFailure and onRequestEnd, each switching on a
 * string tag. EventBus and the MessageBus "event_web_refresh" subscription are registered in
 * initViews and must be released in onDestroy.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.MessageBus;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.OnCancelCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.presenter.BookDetailPresenter;
import com.tortemex.fread.bookstore.presenter.CommentPresenter;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.view.contract.BookDetailView;
import com.tortemex.fread.bookstore.view.widget.BookTypeTextView;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;
import com.tortemex.fread.bookstore.view.widget.CountDownView;
import com.tortemex.fread.bookstore.view.widget.VBookDetailItemView;
import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.model.AddShelftEvent;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.presenter.VotePresenter;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.bookview.helper.DownloadHelper;
import com.tortemex.fread.bookview.view.batchbuy.BatchBuyDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadDialog;
import com.tortemex.fread.bookview.view.batchbuy.DownloadQueueState;
import com.tortemex.fread.bookview.view.batchbuy.VoteDialog;
import com.tortemex.fread.bookview.view.download.bean.DownloadTask;
import com.tortemex.fread.bookview.view.download.event.DownloadStateEvent;
import com.tortemex.fread.bookview.view.download.directory.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.directory.DownloadPopupManager;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.ShareAdDialog;
import com.tortemex.fread.commonlib.view.widget.AutoScaleTextView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ExpandTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.common.listener.OnScrollListener;
import com.tortemex.fread.common.mvp.presenter.AdPresenter;
import com.tortemex.fread.common.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.common.mvp.presenter.ShareBookPresenter;
import com.tortemex.fread.common.mvp.view.AdView2;
import com.tortemex.fread.common.mvp.view.FirstRechargeView;
import com.tortemex.fread.common.mvp.view.ShareView;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.http.model.State;
import com.tortemex.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Book details
 */
public class BookDetailActivity extends FYBaseFragmentActivity implements View.OnClickListener, AdView2, FirstRechargeView, VoteView, BookDetailView, ShareView, DownloadDialog.DownloadDialogListener, DownloadHelper.DownloadHelperListener, VoteDialog.DismissListener {
    /**
     * Intent extra key for the book id; initViews reads it with getStringExtra, so a launch
     * without it leaves bookId null, which most uses below turn into "" before passing it on.
     */
    public static final String INTENT_KEY_BOOK_ID = "intent_key_book_id";
    /**
     * Presenters are built at construction with this activity as their view; createPresenters
     * hands six of them to the base class, while downloadPresenter is created separately in
     * initViews and is not in that array.
     */
    private BookDetailPresenter bookDetailPresenter = new BookDetailPresenter(this);
    /**
     * Starts as "" but is overwritten in initViews by the intent extra, so after that it can be
     * null.
     */
    private String bookId = "";
    /**
     * Used in this class only to call updateUserInfo; the reply comes back under the
     * ACTION_POST_UPDATE_USERINFO tag in onRequestSuccess or onRequestFailure.
     */
    private AdPresenter loginPresenter = new AdPresenter(this);

    /**
     * Book recommendation
     */
    private FlowLayout recommendBookLayout;


    private SmartRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private TextView navTitle;
    private ExpandTextView tvContent;//Book Profile
    private LinearLayout emptyView;
    private RelativeLayout rlLookDirRoot;//View content items
    private RelativeLayout rlSubscribeContent;
    private RelativeLayout rlDownloadView;
    private TextView tvDownloadTips;
    private TextView tvDownloadStatus;
    private ImageView addShelfIcon;
    private TextView addShelfText;
    private EmptyLayout emptyLayout;
    private FirstRechargePresenter rewardPresenter = new FirstRechargePresenter(this);
    /**
     * Set by the reward callback in onClick and read again when the first-recharge check answers,
     * so the reward dialog is built from the info captured at click time.
     */
    private RewardInfo rewardInfo;


    /**
     * Book Cover fields
     */
    private ImageView bookCover;//book image
    private BookTypeTextView bookTypeText;//book type
    private AutoScaleTextView bookNameText;//book name
    private TextView bookAuthor;//author
    private TextView bookClassify;//category
    private TextView bookState;//serial status
    private TextView bookContentNum;//Total number of words
    private TextView singlePrice;//Price per character
    private CountDownView countDownView;//countdown
    private TextView rewardNum;//reward
    private LinearLayout llShareBtn;//Share
    private RelativeLayout rlVipDesc;
    private ImageView ivVipDesc;
    private TextView tvVipDesc;
    private ImageView ivArrowYellow;

    private TextView tvChapterName;//chapter name
    private TextView tvChapterUpdateTime;//Chapter Update Time

    //author information
    private RelativeLayout rlAuthorLay;
    private TextView tvAuthorName;//Author Name
    private TextView tvAuthorBooks;//Author works
    private ImageView authorIcon;//author avatar
    //  votes
    private RelativeLayout rlWeeksVote;
    private RelativeLayout rlMonthlyVote;
    private TextView tvWeeksVote;
    private TextView tvMonthlyVote;
    private TextView tvMonthlyVoteDesc;
    private TextView tvWeeksVoteDesc;
    private ImageView ivTicketWeek;
    private ImageView ivTicketMonthly;
    private TextView tvCommentNum;//Number of comments
    private LinearLayout commentFloatLayout;//comment list
    private LinearLayout llMoreComment;//view more
    private CommentItemView commentOne;
    private CommentItemView commentTwo;
    private CommentItemView commentThree;
    private RelativeLayout rlSubscribeView;
    private ImageView imgGive;

    //Copyright Information
    private LinearLayout moduleFiveRoot;//Copyright Information
    private TextView copyrightAuthor;//author
    private TextView copyrightName;//copyright owner


    /**
     * Book Data Bean
     */
    private BookIBean bookBean;
    private UserBean userBean;
    /**
     * Each of the three flags below lets bindBookDetail skip a section on reloads that don't need
     * it; the section is rebuilt only while its flag is true and the flag is then cleared.
     */
    private boolean recommendDirty = true;//The recommendation module needs to be redrawn
    /**
     * Set true by pull-to-refresh, the error retry, the "event_web_refresh" message and
     * VoteSuccessEvent; plain onResume reloads leave it false, so votes, author and comments keep
     * their last values.
     */
    private boolean detailDirty = true;//The book details part is dirty
    /**
     * Pull-to-refresh and the retry button reset the other two flags but not this one, so the
     * description keeps its first text across those reloads.
     */
    private boolean descriptionDirty = true;//The book profile field is dirty

    private VotePresenter votePresenter = new VotePresenter(this);
    private VoteDialog voteDialog;
    /**
     * Sent to VoteDialog as "position": the weekly button stores 0 and the monthly button stores
     * 1, while loadVote itself receives the opposite numbers (1 and 0).
     */
    private int selectedVoteType;
    private CommentPresenter dataPresenter = new CommentPresenter(this);
    private ShareBookPresenter sharePresenter = new ShareBookPresenter(this);
    /**
     * Created in initViews rather than at field init and released in onDestroy; it is attached to
     * this activity only right before a batch download starts.
     */
    private DownloadHelper downloadPresenter;
    /**
     * Set when the user picks "download all"; the next successful ACTION_POST_UPDATE_USERINFO
     * consumes it to restart the download, and a failure of that request clears it.
     */
    private boolean pendingDownloadAfterLogin = false;


    @Override
    protected BasePresenter[] createPresenters() {
        // Only these presenters are handed to the base class; downloadPresenter is managed by hand
        // in this class.
        return new BasePresenter[]{loginPresenter, bookDetailPresenter, rewardPresenter, votePresenter, dataPresenter, sharePresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_detail_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Needed for the @Subscribe handlers below (download state, login, vote success, shelf
        // events); onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // A "event_web_refresh" message forces the author, vote and comment sections to rebuild by
        // setting detailDirty before reloading; onDestroy drops every subscriber of this key with
        // unregisterAll.
        MessageBus.getInstance().register("event_web_refresh", new MessageBus.Subscriber() {
            @Override
            public void onEvent(Object msg) {
                detailDirty = true;
                loadBookDetail();
            }
        });
        downloadPresenter = new DownloadHelper();
        // May yield null when the extra is absent; the directory preload on the next line receives
        // that value as it is.
        bookId = getIntent().getStringExtra(INTENT_KEY_BOOK_ID);
        /** Preloading of directories */
        DirectoryLoader.getInstance().loadDirectory(this, bookId);

        navTitle = (TextView) findViewById(R.id.nva_title);
        navTitle.getPaint().setFakeBoldText(true);
        // The title is hidden until the scroll listener shows it; it is filled with the book name
        // in bindBookDetail.
        navTitle.setVisibility(View.INVISIBLE);
        navTitle.setText("");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avoids calling finish a second time if the activity is already finishing.
                if (!BookDetailActivity.this.isFinishing()) {
                    finish();
                }
            }
        });

         //Subscribe
        rlSubscribeView = (RelativeLayout) findViewById(R.id.rl_subscribe_view);
        // Starts the subscribe/download flow handled in onClick; startDownload disables this view
        // and enableSubscribeButton turns it back on.
        findViewById(R.id.rl_subscribe_view).setOnClickListener(this);

        imgGive = (ImageView) findViewById(R.id.img_give);
        //Subscribe
        rlSubscribeContent = (RelativeLayout) findViewById(R.id.rl_subscribe_content);
        //Download
        rlDownloadView = (RelativeLayout) findViewById(R.id.rl_download_view);
        tvDownloadTips = (TextView) findViewById(R.id.tv_download_tips);
        tvDownloadStatus = (TextView) findViewById(R.id.tv_download_status);

        findViewById(R.id.tv_read_btn).setOnClickListener(this);
        addShelfIcon = (ImageView) findViewById(R.id.iv_add_shelf);
        addShelfText = (TextView) findViewById(R.id.tv_add_shelf);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        // A pull marks both recommendations and details dirty so the whole page rebuilds;
        // stopRefreshing ends the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                recommendDirty = true;
                detailDirty = true;
                loadBookDetail();
            }
        });

        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Shows the nav title once the content has scrolled past 20dp and hides it again
                // above that; after scrolling back the title becomes GONE, not the INVISIBLE state
                // it started in.
                if (y > CommonUtils.dp2px(20.0F)) {
                    navTitle.setVisibility(View.VISIBLE);
                } else {
                    navTitle.setVisibility(View.GONE);
                }
            }
        });

        initBookCoverViews();
        //chapter part
        initChapterViews();
        initAuthorViews();
        //Recommended books Book comments
        initRecommendViews();
        //Copyright Information
        initCopyrightViews();
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Clicking the empty state does nothing; only the error state offers a retry.
        emptyLayout.setEmptyOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state again and forces a full rebuild of details and
                // recommendations before reloading.
                emptyLayout.showLoading();
                recommendDirty = true;
                detailDirty = true;
                loadBookDetail();
            }
        });

        // The loading state stays up until bindBookDetail dismisses it or one of the empty/error
        // methods replaces it.
        emptyLayout.showLoading();
        // Sets the shelf button's look before any detail arrives, since it depends only on bookId
        // and the shelf store.
        refreshAddShelfButton();
    }

    public void initBookCoverViews() {

        bookCover = findViewById(R.id.iv_book_image);
        bookTypeText = findViewById(R.id.tv_book_type);
        bookNameText = findViewById(R.id.tv_book_name);
        // Fake bold draws the name bold without needing a bold font file.
        bookNameText.getPaint().setFakeBoldText(true);
        bookAuthor = findViewById(R.id.tv_book_author);
        bookClassify = findViewById(R.id.tv_book_classify);
        bookState = findViewById(R.id.tv_book_state);
        bookContentNum = findViewById(R.id.tv_book_content_num);
        singlePrice = findViewById(R.id.tv_single_price);
        rewardNum = findViewById(R.id.tv_reward_num);
        countDownView = findViewById(R.id.count_down_view);
        rlVipDesc = findViewById(R.id.rl_vip_desc);
        rlVipDesc.setOnClickListener(this);
        ivVipDesc = findViewById(R.id.iv_vip_desc);
        tvVipDesc = findViewById(R.id.tv_vip_desc);
        ivArrowYellow = findViewById(R.id.iv_arrow_yellow);
        //Share
        llShareBtn =  findViewById(R.id.ll_share_btn);
        //catalogue
        findViewById(R.id.ll_directory_btn).setOnClickListener(this);
        //reward
        findViewById(R.id.ll_reward_btn).setOnClickListener(this);
        //Add to bookshelf
        findViewById(R.id.ll_add_shelf_btn).setOnClickListener(this);
        //Share
        findViewById(R.id.ll_share_btn).setOnClickListener(this);
    }

    public void initChapterViews() {
        tvChapterName = findViewById(R.id.tv_chapter_name);
        tvChapterUpdateTime = findViewById(R.id.tv_chapter_update_time);
        tvContent = (ExpandTextView) findViewById(R.id.tv_content);
        // Collapses the description to four lines; the expand button swaps between the fold and
        // expand icons as it toggles.
        tvContent.setMaxLines(4);
        ImageView imgExpand =  findViewById(R.id.iv_expand_btn);
        tvContent.setExpandButton(imgExpand, R.mipmap.fy_fold_arrow_icon, R.mipmap.fy_expand_arrow_icon);

        rlLookDirRoot =  findViewById(R.id.rl_look_dir_root);
        // The latest-chapter row opens the reader at chapter 0; bindBookDetail hides it when the
        // book has no latest chapter.
        rlLookDirRoot.setOnClickListener(this);
    }

    public void initAuthorViews() {
        rlAuthorLay = (RelativeLayout) findViewById(R.id.author_lay);

        tvAuthorName = (TextView) findViewById(R.id.author_name);
        tvAuthorBooks = (TextView) findViewById(R.id.author_books);
        authorIcon = (ImageView) findViewById(R.id.author_icon);

        rlWeeksVote = (RelativeLayout) findViewById(R.id.rl_weeks_vote);
        rlMonthlyVote = (RelativeLayout) findViewById(R.id.rl_monthly_vote);
        tvWeeksVote = (TextView) findViewById(R.id.tv_weeks_vote);
        tvMonthlyVote = (TextView) findViewById(R.id.tv_monthly_vote);
        tvWeeksVoteDesc = (TextView) findViewById(R.id.tv_weeks_vote_dec);
        tvMonthlyVoteDesc = (TextView) findViewById(R.id.tv_monthlys_vote_dec);
        ivTicketWeek = (ImageView) findViewById(R.id.iv_ticket_week);
        ivTicketMonthly = (ImageView) findViewById(R.id.iv_ticket_monthlyek);
        // Both vote rows route to onClick, which disables the tapped row until the vote request
        // ends, fails or the dialog is dismissed.
        rlWeeksVote.setOnClickListener(this);
        rlMonthlyVote.setOnClickListener(this);

        tvCommentNum = (TextView) findViewById(R.id.tv_comment_num);
        commentFloatLayout = findViewById(R.id.comment_float_layout);
        emptyView = findViewById(R.id.empty_view);
        llMoreComment = (LinearLayout) findViewById(R.id.ll_more_comment);
        llMoreComment.setOnClickListener(this);

        findViewById(R.id.tv_send_comment).setOnClickListener(this);
    }

    public void initRecommendViews() {
        recommendBookLayout = (FlowLayout) findViewById(R.id.recommend_book_float_layout);
    }

    public void initCopyrightViews() {
        moduleFiveRoot = findViewById(R.id.ll_module5_root);
        copyrightAuthor = (TextView) findViewById(R.id.tv_copyright_author);
        copyrightName = (TextView) findViewById(R.id.tv_copyright_name);
    }

    /**
     * Finishes the pull-to-refresh animation and marks it successful; safe to call before
     * initViews because of the null check.
     */
    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Shows the empty state with the no-book message; differs from showLowFrameEmpty only in the
     * string used.
     */
    public void showNoBookEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_no_book_empty_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    public void showLowFrameEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setEmptyMsg(getResources().getString(R.string.fy_book_low_frame_desc));
            emptyLayout.setImgEmptyIcon(R.mipmap.fy_search_empty_icon);
            emptyLayout.showEmpty();
        }
    }

    /**
     * Despite the name, switches emptyLayout to its error view, whose click handler reloads the
     * page.
     */
    public void hideEmptyLoading() {
        if (emptyLayout != null) {
            emptyLayout.showError();
        }
    }

    /**
     * Re-enables the subscribe row that startDownload disables while a batch download is being set
     * up.
     */
    @Override
    public void enableSubscribeButton() {
        rlSubscribeView.setEnabled(true);
    }


    @Override
    public void onDownloadAllClick() {
        // Marks a download as wanted, then calls AppConfig.checkBookCache; the download itself is
        // restarted in onRequestSuccess when the user info update succeeds.
        pendingDownloadAfterLogin = true;
        AppConfig.checkBookCache(this);
        trackEvent("IF_BOOK_DETAIL_DOWN_POPUP_ALL");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to ShareHelper so share flows launched from this page get their
        // outcome.
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered with this listener by view id; ids not listed here
        // fall through without effect.
        if (v.getId() == R.id.ll_directory_btn) {
            //cover catalog
            EventStatistics.onEvent(this, "IF_BOOKCOVER_CATALOG_CLICK");
            // Opens the chapter list at index 0, passing "" when no book id came in.
            BookViewHelper.openBookChapter(getSupportFragmentManager(), bookId == null ? "" : bookId, 0);

        } else if (v.getId() == R.id.ll_reward_btn) {
            //Home-Rewards
            EventStatistics.onEvent(this, "IF_BOOKCOVER_REWARD_CLICK");
            // Rewarding is two-step: the helper returns RewardInfo, which is stored, then the
            // first-recharge check runs and its answer in onRequestSuccess or onRequestFailure
            // opens the reward dialog.
            BookViewHelper.requestReward(this, bookId == null ? "" : bookId, new BookViewHelper.RewardCallback() {
                @Override
                public void onReward(RewardInfo rewardinfo) {
                    BookDetailActivity.this.rewardInfo = rewardinfo;
                    if (rewardPresenter != null) {
                        rewardPresenter.checkFirstRecharge(BookDetailActivity.this);
                    }
                }
            });
        } else if (v.getId() == R.id.ll_add_shelf_btn) {
            //Join book
            BookInfo bookRecord = new BookInfo();
            // Builds the shelf record from bookBean; if the detail has not loaded yet every field
            // except the id and time falls back to "" or its parsed form.
            bookRecord.setBookId(bookId == null ? "" : bookId);
            bookRecord.setBookName(bookBean == null ? "" : bookBean.getBookName());
            bookRecord.setSerial(CommonUtils.toSerial(bookBean == null ? "" : bookBean.getStatus()));
            bookRecord.setChapterTotalSize(StringUtils.toInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
            bookRecord.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
            bookRecord.setTime(CommonUtils.currentTime()); //Update time
            // A null result is taken as a successful add and shows the toast; in every case the
            // shelf button is refreshed afterwards.
            ShelfManager.getInstance().addShelfHistory(bookRecord, new ShelfManager.Callback() {
                @Override
                public void onResult(Object result) {
                    if (result == null) {
                        ToastUtils.showMessage(AppContext.application.getString(com.tortemex.android.common.R.string.fy_add_bookshelf_success));
                    }
                    refreshAddShelfButton();
                }
            });
            //Home-Add shelf statistics
            EventStatistics.onEvent(this, "IF_BOOKCOVER_ADDSHELF_CLICK");
            // Same four-key parameter map as trackEvent, but the book id comes from the bookId
            // field, so a null id is sent as the text "null".
            Map<String, String> params = new HashMap<>();
            params.put("bookid", bookId + "");
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsTracker.trackEventWithMap(BookDetailActivity.this, "IF_BOOKCOVER_ADDSHELF_CLICK", params);

        } else if (v.getId() == R.id.ll_share_btn) {
            //Share
            sharePresenter.share(0, bookId == null ? "" : bookId);

        } else if (v.getId() == R.id.rl_look_dir_root) {
            //Direct reading
            BookViewHelper.startBookViewAtChapter(this, bookId == null ? "" : bookId, 0);
        } else if (v.getId() == R.id.tv_send_comment) {
            //Comment Box
            EventStatistics.onEvent(this, "IF_BOOKCOVER_COMMENT_CLICK");
            BookViewHelper.showCommentDialog(this, bookId == null ? "" : bookId);
        } else if (v.getId() == R.id.rl_weeks_vote) {
            //Weekly tickets
            if (AppConfig.checkBookCache(BookDetailActivity.this)) {
                // Runs only when AppConfig.checkBookCache returns true; the row stays disabled
                // until onRequestEnd, onRequestFailure or onDismiss re-enables it, which stops
                // double requests.
                trackEvent("IF_BOOK_DETAIL_RECOMMEND_TICKE_CLICK");
                if (rlWeeksVote != null) {
                    rlWeeksVote.setEnabled(false);
                }
                // Weekly tickets request loadVote(1) but record selectedVoteType 0; the stored
                // value, not the request argument, becomes the dialog's "position".
                votePresenter.loadVote( 1);
                selectedVoteType = 0;
            }
        } else if (v.getId() == R.id.rl_monthly_vote) {
            //Monthly ticket
            if (AppConfig.checkBookCache(BookDetailActivity.this)) {
                trackEvent("IF_BOOK_DETAIL_MONTH_TICKE_CLICK");
                if (rlMonthlyVote != null) {
                    rlMonthlyVote.setEnabled(false);
                }
                // Monthly tickets request loadVote(0) and record selectedVoteType 1, the mirror of
                // the weekly branch.
                votePresenter.loadVote(0);
                selectedVoteType = 1;
            }
        } else if (v.getId() == R.id.ll_more_comment) {
            //View more comments
            RouteLauncher.startCommentAndReply(this, "", bookId == null ? "" : bookId);

        } else if (v.getId() == R.id.rl_subscribe_view) {
            //Subscribe
            saveBookRecord();
            // The book is saved to the shelf and both events are logged before the bookBean check,
            // so they happen even when no detail has loaded and no download is offered.
            EventStatistics.onEvent(this, "IF_BOOKDETAIL_SUSCRIBE_CLICK");

            EventStatistics.onEvent(this, "IF_BOOK_DETAIL_DOWN_CLICK");
            Map<String, String> params = new HashMap<>();
            params.put("bookid", bookId + "");
            params.put("url", "");
            params.put("chapter", "");
            params.put("type", "bookDetail");
            AnalyticsTracker.trackEventWithMap(BookDetailActivity.this, "IF_BOOK_DETAIL_DOWN_CLICK", params);
            // Without the detail there is no book type to build the task from, so the flow stops
            // after the tracking above.
            if(bookBean==null){
                return;
            }
            final  String bookType=bookBean.getBookType()==null?"":bookBean.getBookType();
            // The task copies the id, name and type captured now; the anonymous listener below
            // keeps this exact task even if the detail reloads before the user confirms.
            final  DownloadTask downTask = new DownloadTask();
            downTask.setBookId(bookId==null?"":bookId);
            downTask.setBookName(bookBean==null?"":bookBean.getBookName());
            downTask.setBookType(bookType);
            downTask.setDownloadType(1);
            downTask.setDownloadMode(1);

            // Of the four popup callbacks only onConfirmDownload starts anything; the rest only
            // log which button was used.
            DownloadPopupManager.getInstance().show(this,new DownloadPopupManager.DownloadPopupListener() {
                @Override
                public void onClose() {
                    trackEvent("IF_FLOW_POPUP_CLOSE");
                }
                @Override
                public void onNoRemind() {
                    trackEvent("IF_FLOW_POPUP_NO_REMIND");
                }

                @Override
                public void onConfirmDownload() {
                    startDownload(downTask);

                }
                @Override
                public void onContinue() {
                    trackEvent("IF_FLOW_POPUP_CONTINUE");
                }
            });

        } else if (v.getId() == R.id.tv_read_btn) {
            //Open
            EventStatistics.onEvent(this, "IF_BOOKCOVER_OPENREAD_CLICK");
            BookViewHelper.startBookView(this, bookId == null ? "" : bookId);

        } else if (v.getId() == R.id.rl_vip_desc) {
            EventStatistics.onEvent(this, "IF_EQUITY_ENTER_READER_CLICK");
            AnalyticsTracker.trackEvent(this, "IF_EQUITY_ENTER_READER_CLICK");
            // The VIP row's click only logs two events and calls AppConfig.updateBookCache.
            AppConfig.updateBookCache(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: close an open vote dialog, release the download helper, stop the
        // countdown timer, then unregister both event buses so no callback reaches a destroyed
        // activity.
        super.onDestroy();
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.getDialog().dismiss();
        }

        if (downloadPresenter != null) {
            downloadPresenter.release();
        }
        if (countDownView != null) {
            countDownView.stopCountDown();
        }
        // Matches the register in initViews; without it EventBus would keep this activity
        // reachable after it is destroyed.
        EventBus.getDefault().unregister(this);

        // Removes every subscriber of this key, not only the one added in initViews.
        MessageBus.getInstance().unregisterAll("event_web_refresh");

        // isDestroyed exists only from API 17, so older devices check isFinishing alone; Glide is
        // paused only on the main thread and only while the activity still reports itself alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (com.bumptech.glide.util.Util.isOnMainThread() && !this.isFinishing() && !this.isDestroyed()) {
                com.bumptech.glide.Glide.with(this).pauseRequests();
            }
        } else {
            if (com.bumptech.glide.util.Util.isOnMainThread() && !this.isFinishing()) {
                com.bumptech.glide.Glide.with(this).pauseRequests();
            }
        }

    }

    @Override
    public void onDismiss() {
        // Called when the vote dialog closes; re-enables both vote rows that the click handler
        // disabled.
        rlMonthlyVote.setEnabled(true);
        rlWeeksVote.setEnabled(true);
    }

    /**
     * ASYNC delivery runs on a background thread, which is why updateDownloadState posts its view
     * changes with runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(DownloadStateEvent downLoadEvent) {
        updateDownloadState(downLoadEvent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested on every resume; only the always-bound header fields change
        // unless some flag was set dirty meanwhile.
        loadBookDetail();
        refreshAddShelfButton();
        if (downloadPresenter != null) {
            BatchBuyDialog batchBuyDialog = downloadPresenter.getBatchBuyDialog();
            DownloadQueueState queueState = downloadPresenter.getDownloadQueueState();
            // When either the batch-buy dialog or the download queue reports a recharge in
            // progress, the user info is fetched again so balances reflect what happened while the
            // activity was in the background.
            if(((batchBuyDialog != null) && (batchBuyDialog.isRecharging())) || ((queueState != null) && (queueState.isRecharging()))){
                if (loginPresenter != null) {
                    loginPresenter.updateUserInfo(this);
                }
            }
        }
    }

    /**
     * Adds the book to the shelf if it is not there yet
     */
    private void saveBookRecord() {
        // Looks the book up first and adds it only when the lookup returns null, so an existing
        // shelf entry is not overwritten.
        ShelfManager.getInstance().loadBookInfo(bookId, new ShelfManager.Callback() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    BookInfo bookRecord = new BookInfo();
                    bookRecord.setBookId(bookId == null ? "" : bookId);
                    bookRecord.setBookName(bookBean == null ? "" : bookBean.getBookName());
                    bookRecord.setSerial(CommonUtils.toSerial(bookBean == null ? "" : bookBean.getStatus()));
                    bookRecord.setChapterTotalSize(StringUtils.toInteger(bookBean == null ? "" : bookBean.getChapterTotal()));
                    bookRecord.setBookCoverPicUrl(bookBean == null ? "" : bookBean.getImageUrl());
                    bookRecord.setTime(CommonUtils.currentTime()); //Update time
                    ShelfManager.getInstance().addShelfHistory(bookRecord, new ShelfManager.Callback() {
                        @Override
                        public void onResult(Object result) {
                            refreshAddShelfButton();
                        }
                    });
                }
            }
        });
    }


    /**
     * Bookshelf button status
     */
    private void refreshAddShelfButton() {
        // A non-null lookup means the book is already on the shelf and selects the "added"
        // drawable, text and colour; null selects the add-to-shelf look.
        ShelfManager.getInstance().loadBookInfo(bookId, new ShelfManager.Callback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_gray_icon));
                    addShelfText.setText(R.string.book_add_detail);
                    addShelfText.setTextColor(Color.parseColor("#BCBEC5"));
                } else {
                    addShelfIcon.setImageDrawable(getResources().getDrawable(R.mipmap.book_detail_add_shelf_icon));
                    addShelfText.setText(R.string.string_add_book);
                    addShelfText.setTextColor(Color.parseColor("#646977"));
                }
            }
        });
    }

    private void bindComments(List<CommetIBean> commetList) {
        // Does nothing for a null or empty list, leaving the previous comment views as they were.
        if (commetList != null && commetList.size() > 0) {
            commentOne = (CommentItemView) findViewById(R.id.v_commet_one);
            commentTwo = (CommentItemView) findViewById(R.id.v_commet_two);
            commentThree = (CommentItemView) findViewById(R.id.v_commet_three);
            // Shows one item per comment up to three: a list of two gives VISIBLE, VISIBLE, GONE,
            // and any comments past the third are ignored.
            commentOne.setVisibility(commetList.size() > 0 ? View.VISIBLE : View.GONE);
            commentTwo.setVisibility(commetList.size() > 1 ? View.VISIBLE : View.GONE);
            commentThree.setVisibility(commetList.size() > 2 ? View.VISIBLE : View.GONE);
            if (commentOne != null && commentOne.getVisibility() == View.VISIBLE) {
                commentOne.setMaxLines(3);
                commentOne.setCommentIBean(commetList.get(0));
                commentOne.setDividerVisiable(View.VISIBLE);
                // Each item's jump target uses bookBean's id, not the bookId field, and "" when no
                // detail is bound.
                commentOne.setItemJumpClickListener(bookBean==null?"":bookBean.getBookId());
            }
            if (commentTwo != null && commentTwo.getVisibility() == View.VISIBLE) {
                commentTwo.setMaxLines(3);
                commentTwo.setCommentIBean(commetList.get(1));
                commentTwo.setDividerVisiable(View.VISIBLE);
                commentTwo.setItemJumpClickListener(bookBean==null?"":bookBean.getBookId());
            }
            if (commentThree != null && commentThree.getVisibility() == View.VISIBLE) {
                commentThree.setMaxLines(3);
                commentThree.setCommentIBean(commetList.get(2));
                // The third item is always last, so its divider is hidden while the first two keep
                // theirs.
                commentThree.setDividerVisiable(View.INVISIBLE);
                commentThree.setItemJumpClickListener(bookBean==null?"":bookBean.getBookId());
            }
        }
    }

    /**
     * Statistical events
     *
     * @param eventId
     */
    private void trackEvent(String eventId) {
        EventStatistics.onEvent(this, eventId);
        Map<String, String> params = new HashMap<>();
        // Takes the id from bookBean rather than the bookId field; before the detail loads or when
        // it has an empty id, "bookid" is sent as "".
        params.put("bookid", "" + (bookBean != null && !TextUtils.isEmpty(bookBean.getBookId()) ? bookBean.getBookId() : ""));
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        AnalyticsTracker.trackEventWithMap(BookDetailActivity.this, eventId, params);
    }


    @Override
    public void onRequestEnd(String tag) {
        // Only the vote and share tags need cleanup here: closing the progress dialog and
        // re-enabling the buttons disabled for the request.
        switch (tag) {
            case "ACTION_GET_VOTE":
                dismissDialog();
                rlMonthlyVote.setEnabled(true);
                rlWeeksVote.setEnabled(true);
                break;

            case "ACTION_SHARE":
                dismissDialog();
                llShareBtn.setEnabled(true);
                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent loginInOutEvent) {
        // Only a login triggers a user info refresh; logout events are ignored here.
        if (loginInOutEvent.isLogin()) {
            if (loginPresenter != null) {
                loginPresenter.updateUserInfo(this);
            }
        }
    }

    /**
     * These callbacks are required by the implemented interfaces but need no action on this page.
     */
    @Override
    public void onVoteSelected(int tag) {
    }

    @Override
    public void onVoteResult(VoteBean voteBean) {
    }

    @Override
    public void onDownloadRange(String first, String second, String third, int start, int count) {
    }

    @Override
    public void onDownloadCanceled() {
    }

    @Override
    public void onRequestStart(String type, boolean isCache) {
        // Vote and share requests show a cancellable progress dialog; cancelling only closes it,
        // the request itself is not stopped here.
        switch (type) {
            case "ACTION_GET_VOTE":
                showMessageDialog("1", true, new OnCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;

            case "ACTION_SHARE":
                // The share button stays disabled until onRequestEnd, onRequestSuccess or
                // onRequestFailure for ACTION_SHARE re-enables it.
                llShareBtn.setEnabled(false);
                showMessageDialog("1", true, new OnCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestSuccess(String tag, Object object) {
         switch (tag) {
            case "ACTION_POST_UPDATE_USERINFO":
                // The saved user info is stored first, then either the pending download resumes or
                // the download helper is just told about the new user info.
                UserInfoBean userInfoBean = (UserInfoBean) object;
                if (userInfoBean != null) {
                    UserInfoStore userInfoStore = new UserInfoStore();
                    userInfoStore.saveUserInfo(userInfoBean.getUserInfo());
                    // The flag is cleared before use so one user info update resumes at most one
                    // pending download.
                    if (pendingDownloadAfterLogin) {
                        pendingDownloadAfterLogin = false;
                        if (downloadPresenter != null) {
                            DownloadDialog downloadDialog = downloadPresenter.getDownloadDialog();
                            // The restart only happens while the download dialog is still on
                            // screen; if the user closed it, the flag is cleared and nothing
                            // starts.
                            if ((downloadDialog != null) && (downloadDialog.isShowing())) {
                                downloadDialog.dismiss();
                                final String bookType = bookBean.getBookType() == null ? "" : bookBean.getBookType();
                                final DownloadTask downTask = new DownloadTask();
                                downTask.setBookId(bookId == null ? "" : bookId);
                                downTask.setBookName(bookBean == null ? "" : bookBean.getBookName());
                                downTask.setBookType(bookType);
                                downTask.setDownloadType(1);
                                downTask.setDownloadMode(1);
                                downloadPresenter.attach(this);
                                // Same arguments as startDownload uses on its first branch: start
                                // 0, count 10, false.
                                downloadPresenter.startBatchDownload(0, 10, false, this, downTask);
                            }
                        }
                    }else {
                        if (object != null && userInfoBean.getUserInfo() != null) {
                            UserInfo userInfo = userInfoBean.getUserInfo();
                            if (downloadPresenter != null) {
                                // The second argument is true only when the loaded book's type is
                                // exactly "4"; a missing bean or empty type gives false.
                                downloadPresenter.updateUserInfo(userInfo, (bookBean != null) && (!TextHelper.isEmptyString(bookBean.getBookType())) && (bookBean.getBookType().equals("4")));
                            }
                        }
                    }
                }

                break;

            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean isFirstRechargeBean = (IsFirstRechargeBean) object;
                // The chapter id is cleared because the reward opens from the detail page, not
                // from a chapter.
                rewardInfo.setCurrentChapterId("");
                if (isFirstRechargeBean != null) {
                    // A null reply is handled as "not first recharge", which is the same value the
                    // failure path uses.
                    BookViewHelper.createRewardDialog(this, rewardInfo, bookId == null ? "" : bookId, isFirstRechargeBean.getIsFirstRecharge(), 0, true);
                } else {
                    BookViewHelper.createRewardDialog(this, rewardInfo, bookId == null ? "" : bookId, false, 0, true);
                }
                break;

            case "ACTION_GET_VOTE":
                dismissDialog();
                VoteBean voteBean = (VoteBean) object; //Vote information
                if (voteBean != null) {
                    // Any dialog still showing is closed first, so only one vote dialog exists and
                    // voteDialog always points to the newest one.
                    if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
                        voteDialog.dismiss();
                    }
                    voteDialog = new VoteDialog();
                    Bundle args = new Bundle();
                    // "position" carries the tab chosen by the button pressed, and "is_refresh" is
                    // always true from this page.
                    args.putInt("position", selectedVoteType);
                    args.putString("bookId", bookId);
                    args.putBoolean("is_refresh", true);
                    args.putSerializable("key_bundle", voteBean);
                    voteDialog.setArguments(args);
                    voteDialog.setDismissListener(this);
                    voteDialog.show(getSupportFragmentManager(), "");
                }
                break;

            case "ACTION_GET_COMMENT_LIST":
                // Comment list replies rebind the three comment views directly, without going
                // through bindBookDetail or detailDirty.
                ArrayList<CommetIBean> comList = (ArrayList<CommetIBean>) object;
                bindComments(comList);
                break;
            case "ACTION_SHARE":
                dismissDialog();
                llShareBtn.setEnabled(true);
                ShareEntity entity = (ShareEntity) object;
                // The ad dialog is created only when the reply carries ad info; a reply without it
                // just re-enables the button.
                if (entity != null && entity.getAdInfo() != null) {
                    new ShareAdDialog(BookDetailActivity.this, entity.getAdInfo());
                }

                break;

        }
    }

    @Override
    public void onRequestFailure(String type, int code, String msg) {
        // A failed first-recharge check still opens the reward dialog, treating the user as not a
        // first recharger, as long as reward info was captured.
        switch (type) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                if (rewardInfo != null) {
                    rewardInfo.setCurrentChapterId("");
                    BookViewHelper.createRewardDialog(this, rewardInfo, bookId == null ? "" : bookId, false, 0, true);
                }
                break;
            case "ACTION_GET_VOTE":
                dismissDialog();
                ToastUtils.showMessage(msg);
                rlMonthlyVote.setEnabled(true);
                rlWeeksVote.setEnabled(true);
                break;

            case "ACTION_POST_UPDATE_USERINFO":
                // A failed user info update drops the pending download, so the download is not
                // restarted by a later success.
                pendingDownloadAfterLogin = false;
                break;

            case "ACTION_SHARE":
                dismissDialog();
                llShareBtn.setEnabled(true);
                Logger.logFailure();
                String message = getResources().getString(R.string.fy_no_net_work);
                CommonUtils.showToast(message, false);

                break;
            default:
        }
    }


    /**
     * Load book details data
     */
    private void loadBookDetail() {
        // Requests the detail with "" when no id arrived; bindBookDetail receives the result.
        bookDetailPresenter.requestBookDetail(bookId == null ? "" : bookId);
    }

    /**
     * bind book details
     */
    public void bindBookDetail(BookIBean d) {
        // A null detail only hides the loading state; nothing is bound and the previous bookBean
        // stays.
        if (d == null) {
            //No data
            emptyLayout.dismiss();
            return;
        }
        boolean isMonthly = false;
        bookBean = d;
        // The cover and the author avatar below both go through the same blurred loader with
        // radius 3 and a default placeholder.
        ImageUtils.loadImageWithBlur(bookCover, d.getImageUrl(), 3, R.mipmap.fy_big_book_default_icon);
        bookTypeText.setType(StringUtils.toInteger(d.getBookType()));
        bookNameText.setText(d.getBookName());
        navTitle.setText(d.getBookName());
        bookAuthor.setText(bookDetailPresenter.formatCommentCount(d.getAuthor()));
        bookClassify.setText(d.getCategory() == null ? "" : d.getCategory().getName());
        bookState.setText(bookDetailPresenter.formatStatus(d.getStatus()));
        bookContentNum.setText(bookDetailPresenter.formatWordCount(StringUtils.toLong(d.getFontTotal())));
        singlePrice.setText(d.getPerWordPrice());
        rewardNum.setText(bookDetailPresenter.formatCoinPrice(d.getScrollsCount()));

        // Types "1" and "3" show the countdown: freeDate minus currentTime is divided by 1000, so
        // a gap of 90000 starts it at 90 and a gap of 1999 at 1; a past freeDate yields a negative
        // number.
        if ("1".equals(d.getBookType()) || "3".equals(d.getBookType())) {
            long surplus = StringUtils.toLong(d.getFreeDate()) - StringUtils.toLong(d.getCurrentTime());
            countDownView.startCountDown(surplus / 1000);
            countDownView.setVisibility(View.VISIBLE);
            rlVipDesc.setVisibility(View.GONE);
            RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) singlePrice.getLayoutParams();
            if (svParams != null) {
                svParams.topMargin = CommonUtils.dp2px(8.0F);
            }
        } else if ("2".equals(d.getBookType())) {
            rlVipDesc.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            rlVipDesc.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) singlePrice.getLayoutParams();
            if (svParams != null) {
                svParams.topMargin = CommonUtils.dp2px(20.0F);
            }
        }
        // The read-from-chapter row appears only when the detail includes a latest chapter.
        if (d.getLastestChapter() != null){
            rlLookDirRoot.setVisibility(View.VISIBLE);
        } else {
            rlLookDirRoot.setVisibility(View.GONE);
        }

        if (descriptionDirty) {//Book description field is dirty
            tvContent.setTextStr(d.getDesc());
            descriptionDirty = false;
        }
        tvChapterName.setText(d.getLastestChapter() == null ? "" : d.getLastestChapter().getTitle());
        // A missing chapter gives 0 as the update date, and both values go to the presenter to
        // produce the relative update text.
        long updateDate = d.getLastestChapter() == null ? 0 : StringUtils.toLong(d.getLastestChapter().getUpdateDate());
        long current_time = StringUtils.toLong(d.getCurrentTime());//current time
        tvChapterUpdateTime.setText(bookDetailPresenter.formatUpdateTime(updateDate, current_time));

        //Author Information
        if (detailDirty) {
            // Author info is bound only on dirty passes, together with votes and comments.
            bindAuthorInfo();
            // The same WRAP_CONTENT parameters are set on both ticket icons in all four branches,
            // so the icon size never depends on the vote counts.
            LinearLayout.LayoutParams mLayoutParamsMatch = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A vote count of 0 or missing vote info shows the plain weekly-vote label with no
            // description; any other count shows the count plus a unit and the "voted"
            // description.
            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getWeeksVote() == 0) {
                ivTicketWeek.setLayoutParams(mLayoutParamsMatch);
                tvWeeksVoteDesc.setVisibility(View.GONE);
                this.tvWeeksVote.setText(getString(R.string.fy_weeks_vote));
            } else {
                ivTicketWeek.setLayoutParams(mLayoutParamsMatch);
                tvWeeksVoteDesc.setVisibility(View.VISIBLE);
                // The count goes through a string and a double before StringUtils.formatWan, then
                // R.string.string_vote is appended to the formatted number.
                this.tvWeeksVote.setText((bookBean != null && bookBean.getVoteInfo() != null ? StringUtils.formatWan(StringUtils.toDouble("" + bookBean.getVoteInfo().getWeeksVote())) : "0") + getString(R.string.string_vote));
                tvWeeksVoteDesc.setText(getString(R.string.fy_weeks_have_vote));
            }

            // Same rule as the weekly row, applied to the monthly count and its own strings.
            if (bookBean.getVoteInfo() == null || bookBean.getVoteInfo().getMonthlyVote() == 0) {
                ivTicketMonthly.setLayoutParams(mLayoutParamsMatch);
                tvMonthlyVoteDesc.setVisibility(View.GONE);
                this.tvMonthlyVote.setText(getString(R.string.fy_monthly_vote));
            } else {
                ivTicketMonthly.setLayoutParams(mLayoutParamsMatch);
                this.tvMonthlyVote.setText((bookBean != null && bookBean.getVoteInfo() != null ? StringUtils.formatWan(StringUtils.toDouble("" + bookBean.getVoteInfo().getMonthlyVote())) : "0") + getString(R.string.string_vote));
                tvMonthlyVoteDesc.setVisibility(View.VISIBLE);
                tvMonthlyVoteDesc.setText(getString(R.string.fy_monthly_have_vote));
            }

            //Comment module
            tvCommentNum.setText(bookDetailPresenter.formatTicketCount(d.getTotalCommentCount()));
            // Comments embedded in the detail fill the three item views; a separate
            // ACTION_GET_COMMENT_LIST reply can later refill them.
            final List<CommetIBean> commentData = d.getCommetList();
            if (commentData != null && !commentData.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                commentFloatLayout.setVisibility(View.VISIBLE);
                // The "more" link appears only with at least three embedded comments: a list of 2
                // hides it, a list of 3 shows it.
                llMoreComment.setVisibility(commentData.size() < 3 ? View.GONE : View.VISIBLE);
                // The three comment item views are looked up here and again in bindComments.
                commentOne = (CommentItemView) findViewById(R.id.v_commet_one);
                commentTwo = (CommentItemView) findViewById(R.id.v_commet_two);
                commentThree = (CommentItemView) findViewById(R.id.v_commet_three);
                bindComments(commentData);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                commentFloatLayout.setVisibility(View.GONE);
                llMoreComment.setVisibility(View.GONE);
            }
            // Cleared only after every detail section is bound, so the next plain reload skips
            // them all.
            detailDirty = false;
        }
        //You may like
        if (recommendDirty) {
            // Old items are removed before adding new ones so a refresh does not append a second
            // copy of the list.
            recommendBookLayout.removeAllViews();
            List<BookStoreCellBean> recommendBookDataList = d.getRecommList();
            if ((recommendBookDataList != null) && (!recommendBookDataList.isEmpty())) {
                for (int i = 0; i < recommendBookDataList.size(); i++) {
                    //You may like
                    VBookDetailItemView recommendView = new VBookDetailItemView(this);
                    recommendView.setBookStoreCellBean(this, recommendBookDataList.get(i));
                    recommendView.setIsFromBookDetail(true);
                    recommendBookLayout.addView(recommendView);
                }
            }

            recommendDirty = false;
        }
        //Copyright Information
        if (bookBean != null && !StringUtils.isBlank(bookBean.getCopyright())) {
            moduleFiveRoot.setVisibility(View.VISIBLE);
            copyrightAuthor.setText(getResources().getString(R.string.fy_author) + "：" + bookBean.getAuthor());
            copyrightName.setText(getResources().getString(R.string.fy_copyright_name) + "：" + bookBean.getCopyright());
        } else {
            moduleFiveRoot.setVisibility(View.GONE);
        }
        // The page is revealed only after binding, and this runs on every non-null detail, not
        // just dirty passes.
        emptyLayout.dismiss();
        refreshLayout.setVisibility(View.VISIBLE);
        //vip information

        if(bookBean!=null){
            String bookType= bookBean.getBookType();

            // userBean is set only by bindMonthlyInfo, so before that call every user counts as
            // not monthly.
            if(userBean!=null && userBean.getIsMonthly()){
                isMonthly=true;
            }
            if(!TextUtils.isEmpty(bookType)){
                // The give icon shows for type "5", and for type "4" only when the user is not
                // monthly; with a null or empty type the icon keeps its previous visibility.
                if(("4".equals(bookType) && !isMonthly) || "5".equals(bookType)){
                    imgGive.setVisibility(View.VISIBLE);

                }else {
                    imgGive.setVisibility(View.GONE);
                }

            }

        }

    }

    /**
     * Author data is bound only when the bean has simple author info; otherwise the author views
     * keep what they had.
     */
    private void bindAuthorInfo() {
        if (bookBean != null && bookBean.getSimpleAuthorInfo() != null) {
            tvAuthorName.setText(bookBean.getSimpleAuthorInfo().getPenName());
            tvAuthorBooks.setText(bookBean.getSimpleAuthorInfo().getRepresentativeWork());
            ImageUtils.loadImageWithBlur(authorIcon, bookBean.getSimpleAuthorInfo().getImageUrl(), 3, R.mipmap.author_headers_default);
            // Only original authors get a click handler; it reads the URL at click time and opens
            // it only when it is not empty.
            if (bookBean.getSimpleAuthorInfo().isOriginal()) {
                rlAuthorLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = bookBean.getSimpleAuthorInfo().getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            AppConfig.openPageSimple(BookDetailActivity.this, url, AppConfig.defaultStyleName, true);
                        }
                    }
                });
            }
        }
    }

    /**
     * bind monthly information
     *
     * @param userBean
     */
    public void bindMonthlyInfo(UserBean userBean) {
        // Stored for the give-icon rule in bindBookDetail, which runs on the next detail bind, so
        // the icon is not updated by this call itself.
        this.userBean = userBean;
        // An empty monthly description is replaced by the no-data string.
        tvVipDesc.setText(TextHelper.isEmptyString(userBean.getMonthlyDes()) ? getString(R.string.fy_no_data) : userBean.getMonthlyDes());
        rlVipDesc.setClickable(true);
    }


    private void updateDownloadState(final DownloadStateEvent downLoadEvent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (downLoadEvent != null) {
                    String bookId = downLoadEvent.getBookId();
                    // Events for other books are ignored; the comparison uses the activity's
                    // bookId, which the local variable of the same name shadows.
                    if (!TextUtils.isEmpty(BookDetailActivity.this.bookId) && BookDetailActivity.this.bookId.equals(bookId)) {
                        // A finished state restores the subscribe content; every other state swaps
                        // in the download progress view.
                        if (State.FINISH == downLoadEvent.getState()) {//The download state is downloaded
                            rlSubscribeContent.setVisibility(View.VISIBLE);
                            rlDownloadView.setVisibility(View.GONE);
                        } else {
                            rlSubscribeContent.setVisibility(View.GONE);
                            rlDownloadView.setVisibility(View.VISIBLE);
                            int type = downLoadEvent.getType();
                            int progress = downLoadEvent.getProgress();

                            // Type 0 shows the in-progress text with the percentage, for example
                            // progress 37 shows "37%".
                            if (type == 0) {//Active download
                                tvDownloadTips.setText(AppContext.application.getString(com.tortemex.android.common.R.string.fy_batch_download_doing_text));
                                tvDownloadStatus.setText(progress + "%");
                            } else if (type == 1) {//Download Complete
                                // Type 1 shows the finished text only at exactly 100; any other
                                // progress hides the download view and brings back the subscribe
                                // content.
                                if (progress == 100) {
                                    tvDownloadTips.setText(AppContext.application.getString(com.tortemex.android.common.R.string.fy_download_finish_tips));
                                    tvDownloadStatus.setText(progress + "%");
                                } else {
                                    rlSubscribeContent.setVisibility(View.VISIBLE);
                                    rlDownloadView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void startDownload(DownloadTask task) {
        // With routing enabled, the batch download starts at once and the subscribe row is
        // disabled until enableSubscribeButton; otherwise the download dialog is shown with flags
        // for book types "2" and "3".
        if(AppConfig.isRouteEnabled())
        {
            rlSubscribeView.setEnabled(false);
            downloadPresenter.attach(this);
            downloadPresenter.startBatchDownload(0,10,false,this,task);

        }else {
            downloadPresenter.showDownloadDialog(this, task, "2".equals(bookBean.getBookType()), "3".equals(bookBean.getBookType()), this);
        }

    }

    @Subscribe
    public void onEventMainThread(VoteSuccessEvent event) {
        // A successful vote closes the vote dialog if it is still showing.
        if (voteDialog != null && voteDialog.getDialog() != null && voteDialog.getDialog().isShowing()) {
            voteDialog.dismiss();
        }
        // Both branches mark details dirty, but only an event that posted a comment reloads at
        // once; otherwise the rebuild waits for the next reload such as onResume.
        if (event.isPostComment()) {
            detailDirty = true;
            if (bookDetailPresenter != null) {
                bookDetailPresenter.requestBookDetail(bookId);
            }
        } else {
            detailDirty = true;
        }

    }

    @Subscribe
    public void onEventMainThread(AddShelftEvent addShelftEvent) {
        // Shelf changes made elsewhere refresh this page's shelf button.
        refreshAddShelfButton();
    }
}
