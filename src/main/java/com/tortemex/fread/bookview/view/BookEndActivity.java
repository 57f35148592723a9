/*
 * Shows the end-of-book page for the BookInfo passed in the intent under BOOK_INFO_KEY. initViews
 * points every button at one shared click listener and calls loadBookEnd. loadBookEnd's
 * BookEndRequest fills bookEndInfo and then reveals either the content layout or the error layout
 * with a reload button. The content layout shows module badges, up to eight recommended books and
 * one chat book. The refresh button replaces the recommended list through BookEndChangeRequest,
 * guarded by isLoading. Sharing and the reward dialog go through the two presenters, whose answers
 * arrive, keyed by action name, in onActionData, onActionError, onShareAction and onShareFinished.
 */
package com.tortemex.fread.bookview.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.OnCancelCallback;
import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.bookview.netrequest.BookEndChangeRequest;
import com.tortemex.fread.bookview.netrequest.BookEndRequest;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.external.ActivityManager2;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.ShareEntity;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.other.AdDialog;
import com.tortemex.fread.common.mvp.presenter.FirstRechargePresenter;
import com.tortemex.fread.common.mvp.presenter.ShareBookPresenter;
import com.tortemex.fread.common.mvp.view.FirstRechargeView;
import com.tortemex.fread.common.mvp.view.ShareView;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;

public class BookEndActivity extends FYBaseFragmentActivity implements FirstRechargeView, ShareView {
    /**
     * Intent extra key under which the caller puts a serializable BookInfo. initViews reads it,
     * and every request here uses its book id.
     */
    public static final String BOOK_INFO_KEY = "bookInfo";

    /**
     * Both presenters are handed to the base class through getPresenters.
     */
    private FirstRechargePresenter rewardPresenter = new FirstRechargePresenter(this);

    /**
     * Set by the reward callback before the first-recharge check starts, and read when that check
     * answers.
     */
    private RewardInfo rewardInfo;

    private ShareBookPresenter sharePresenter = new ShareBookPresenter(this);

    private BookInfo bookInfo;

    /**
     * Null until the first BookEndRequest succeeds; the click handlers and refreshBook read it.
     */
    private BookEndInfo bookEndInfo;

    private View refreshIcon;
    private View shareButton;
    /**
     * True while a recommendation refresh is in flight, so repeated taps start only one request.
     */
    private boolean isLoading;

    @Override
    protected BasePresenter[] getPresenters() {
        return new BasePresenter[]{rewardPresenter, sharePresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_book_end_layout;
    }

    @Override
    protected void initViews() {
        bookInfo = (BookInfo) getIntent().getSerializableExtra(BOOK_INFO_KEY);
        bindClick(R.id.nva_back);
        bindClick(R.id.nva_bookshelf);
        bindClick(R.id.nva_bookstore);
        bindClick(R.id.book_end_share_btn);
        bindClick(R.id.book_end_comment_btn);
        bindClick(R.id.book_end_reward_btn);
        bindClick(R.id.chat_book);
        bindClick(R.id.book_end_refresh_book);
        refreshIcon = findViewById(R.id.book_end_refresh_icon);
        shareButton = findViewById(R.id.book_end_share_btn);

        // Runs after bookInfo is read, because the request needs its book id.
        loadBookEnd();
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    private void bindClick(@IdRes int id) {
        // Every bound view shares clickListener, which dispatches on the view id.
        findViewById(id).setOnClickListener(clickListener);
    }

    private void refreshBook() {
        // Ignore taps while a refresh is running; both callbacks reset the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // The icon spins until either callback clears its animation.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fy_rotate_anim);
        refreshIcon.startAnimation(anim);

        new BookEndChangeRequest(bookInfo.getBookId(), this, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                BookEndInfo info = (BookEndInfo) data;
                // Replaces the list contents in place, so the modules and chat books from the
                // first load stay as they were.
                bookEndInfo.recommendBooks.clear();
                bookEndInfo.recommendBooks.addAll(info.recommendBooks);
                bindRecommendBooks();

                isLoading = false;
                refreshIcon.clearAnimation();
            }

            @Override
            public void onMessage(String msg) {
                CommonUtils.showToast(msg, false);
                isLoading = false;
                refreshIcon.clearAnimation();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each id is tested with a separate if; since the ids differ, only one branch matches
            // a given view.
            if (id == R.id.nva_back) {
                BookEndActivity.this.finish();
            }
            if (id == R.id.nva_bookshelf) {
                ActivityManager2.openBookshelf();
            }

            if (id == R.id.nva_bookstore) {
                ActivityManager2.openBookstore();
            }

            if (id == R.id.book_end_comment_btn) {
                // Comments open only if the loaded page lists a module of type "comment". A null
                // bookInfo gives an empty id in the link.
                for (int i = 0; i < bookEndInfo.modules.size(); i++) {
                    BookEndInfo.Module module = bookEndInfo.modules.get(i);
                    if (module.type.equals("comment")) {
                        String comUrl = "fread://fyreader?type=bookComment&id="
                                + (bookInfo == null ? "" : bookInfo.getBookId());
                        UriRouter.getInstance().dispatch(BookEndActivity.this, Uri.parse(comUrl));
                        break;
                    }
                }
            }

            if(id == R.id.book_end_share_btn){
                // The button stays disabled until ACTION_SHARE data, an error or a finish arrives;
                // each of these enables it again.
                shareButton.setEnabled(false);
                sharePresenter.requestShare(0, bookInfo != null && bookInfo.getBookId()!=null ? bookInfo.getBookId(): "");
            }

            if (id == R.id.book_end_reward_btn) {
                // Keeps the reward info and starts a first-recharge check; the reward dialog is
                // built when that check answers in onActionData or onActionError.
                BookViewHelper.requestReward(BookEndActivity.this, bookInfo.getBookId(), new BookViewHelper.RewardCallback() {
                    @Override
                    public void onReward(RewardInfo rewardInfo) {
                        BookEndActivity.this.rewardInfo = rewardInfo;
                        if (rewardPresenter != null) {
                            rewardPresenter.checkFirstRecharge(BookEndActivity.this);
                        }
                    }
                });
            }

            if(id == R.id.recommend_book_cover) {
                // Slot index stored by bindRecommendBook. The size check skips a cover whose index
                // is past the end of the current list.
                int index = (Integer) v.getTag(R.id.tag_book_end_recommend_book_cover);
                if (bookEndInfo.recommendBooks.size() > index) {
                    BookEndInfo.RecommendBook book = bookEndInfo.recommendBooks.get(index);
                    openBookDetail(book.bookId);
                }
            }

            if (id == R.id.chat_book) {
                // Only the first chat book is used, as in showContent.
                if (bookEndInfo.chatBooks.size() > 0) {
                    BookEndInfo.ChatBook book = bookEndInfo.chatBooks.get(0);
                    openBookDetail(book.bookId);
                }
            }

            // The reload button gets this listener only in showError.
            if (id == R.id.webview_reload_btn) {
                loadBookEnd();
            }

            if (id == R.id.book_end_refresh_book) {
                EventStatistics.onEvent(BookEndActivity.this, "IF_CONTENT_CHANGE_CLICK");
                refreshBook();
            }
        }
    };

    @Override
    public void onActionData(String action, Object data) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                IsFirstRechargeBean bean = (IsFirstRechargeBean) data;
                rewardInfo.setCurrentChapterId("");
                // With both an answer and book info, the dialog uses the server's first-recharge
                // flag; otherwise it is built with false.
                if (bean != null && bookInfo != null) {
                    BookViewHelper.createRewardDialog(this, rewardInfo, bookInfo.getBookId() != null ? bookInfo.getBookId() : "", bean.getIsFirstRecharge(),
                            1, false);
                    return;
                }
                BookViewHelper.createRewardDialog(this, rewardInfo, bookInfo.getBookId() != null ? bookInfo.getBookId() : "", false, 1, false);
                break;
            case "ACTION_SHARE":
                // Enables the button again and drops the progress dialog; an ad dialog opens only
                // when the share result carries ad info.
                shareButton.setEnabled(true);
                dismissDialog();
                ShareEntity shareEntity = (ShareEntity) data;
                if (null != shareEntity && null != shareEntity.getAdInfo()) {
                    new AdDialog(BookEndActivity.this, shareEntity.getAdInfo());
                }
                break;
        }
    }

    @Override
    public void onActionError(String action, int code, String msg) {
        switch (action) {
            case "ACTION_POST_IS_FIRST_RECHARGE":
                // A failed check still shows the reward dialog, with first-recharge set to false,
                // as long as book info exists.
                rewardInfo.setCurrentChapterId("");
                if (bookInfo != null) {
                    BookViewHelper.createRewardDialog(this, rewardInfo, bookInfo.getBookId() != null ? bookInfo.getBookId() : "", false, 1, false);
                }
                break;
            case "ACTION_SHARE":
                shareButton.setEnabled(true);
                dismissDialog();
                Logger.trace();
                CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
                break;
        }
    }

    @Override
    public void onShareAction(String action, boolean isNetwork) {
        switch (action) {
            case "ACTION_SHARE":
                // Both actions show a cancellable progress dialog whose cancel only dismisses it.
                showMessageDialog("1", true, new OnCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
            case "ACTION_GET_VOTE":
                showMessageDialog("1", true, new OnCancelCallback() {
                    @Override
                    public void cancel() {
                        dismissDialog();
                    }
                });
                break;
        }
    }

    @Override
    public void onShareFinished(String action) {
        switch (action) {
            case "ACTION_SHARE":
                // Same reset as when share data arrives, but without the ad check.
                shareButton.setEnabled(true);
                dismissDialog();
                break;
        }
    }

    private void loadBookEnd() {
        // Both layouts stay hidden while the request runs; the callback reveals one of them.
        findViewById(R.id.book_end_content_layout).setVisibility(View.GONE);
        findViewById(R.id.book_end_error_layout).setVisibility(View.GONE);

        new BookEndRequest(bookInfo.getBookId(), this, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                bookEndInfo = (BookEndInfo) data;
                showContent();
            }

            @Override
            public void onMessage(String msg) {
                showError();
            }
        });
    }

    private void showError() {
        findViewById(R.id.book_end_error_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.webview_reload_btn).setOnClickListener(clickListener);
    }

    private void showContent() {
        findViewById(R.id.book_end_content_layout).setVisibility(View.VISIBLE);
        // Badge images load only for share, comment and reward modules that have a non-empty badge
        // URL; other module types are skipped.
        for (int i = 0; i < bookEndInfo.modules.size(); i++) {
            BookEndInfo.Module module = bookEndInfo.modules.get(i);
            switch (module.type) {
                case "share":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageUtils.loadImage((ImageView) findViewById(R.id.book_end_share_badge), module.badgeUrl);
                    }
                    break;
                case "comment":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageUtils.loadImage((ImageView) findViewById(R.id.book_end_comment_badge), module.badgeUrl);
                    }
                    break;

                case "reward":
                    if (!TextUtils.isEmpty(module.badgeUrl)) {
                        ImageUtils.loadImage((ImageView) findViewById(R.id.book_end_reward_badge), module.badgeUrl);
                    }
                    break;
            }
        }

        bindRecommendBooks();

        // The chat block is made visible only when at least one chat book exists; otherwise its
        // visibility stays as the layout sets it.
        if (bookEndInfo.chatBooks.size() > 0) {
            findViewById(R.id.chat_book).setVisibility(View.VISIBLE);
            BookEndInfo.ChatBook chatBook = bookEndInfo.chatBooks.get(0);
            ImageUtils.loadImage((ImageView) findViewById(R.id.chat_book_cover), chatBook.bookCoverUrl);
            ((TextView) findViewById(R.id.chat_book_name)).setText(chatBook.bookName);
            ((TextView) findViewById(R.id.chat_book_author)).setText(chatBook.author);
            ((TextView) findViewById(R.id.chat_book_recommend)).setText(chatBook.recommend);
        }
    }

    private void bindRecommendBooks() {
        // At most eight slots are filled, in order. With five books only slots 1 to 5 are bound,
        // and slots past the list length are left untouched.
        for (int i = 0; i < 8; i++) {
            if (i >= bookEndInfo.recommendBooks.size()) {
                break;
            }
            // Slot views are looked up by name at run time: index i maps to recommend_book_(i+1),
            // so i=0 gives recommend_book_1.
            bindRecommendBook(findViewById(getResourceId(this, "id", "recommend_book_" + (i + 1))),
                    bookEndInfo.recommendBooks.get(i), i);
        }
    }

    /**
     * Android's getIdentifier returns 0 when no resource of that name and type exists in this
     * package.
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private void bindRecommendBook(View itemView,BookEndInfo.RecommendBook book, int index) {
        ImageView bookCover = (ImageView) itemView.findViewById(R.id.recommend_book_cover);
        TextView bookName = (TextView) itemView.findViewById(R.id.recommend_book_title);
        ImageUtils.loadImage(bookCover, book.bookCoverUrl);
        // Storing the slot index on the cover lets the shared click listener find the matching
        // book.
        bookCover.setTag(R.id.tag_book_end_recommend_book_cover, index);
        bookCover.setOnClickListener(clickListener);
        bookName.setText(book.bookName);
    }

    private void openBookDetail(String bookId) {
        // Posts a BVMessageEvent with code 1 on the default EventBus before routing to the detail
        // page.
        EventBus.getDefault().post(new BVMessageEvent(1));
        // The detail link always opens at chapter 1.
        String uri = "fread://fyreader?type=bookDetail&id=" + bookId + "&chapter=1";
        UriRouter.getInstance().dispatch(BookEndActivity.this, Uri.parse(uri));
    }
}
