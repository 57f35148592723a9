/*
 * Drives a new-books store page with an author card, two topic buttons, a grid of recommended
 * books and a paged daily-update list inside a pull-to-refresh layout. initViews wires every click
 * and refresh listener, then loads page 1 through loadEverydayUpdate. That method fetches the page
 * held in the page field and, on page 1 only, hands the whole response to bindNewBookData to fill
 * the header parts. The change button spins an icon while a separate request stores a new
 * recommendation batch in potentialBooks, and the grid takes that batch when the spin ends. The
 * click handlers read authorInfo and the two topics, which stay null until bindNewBookData has
 * run.
 */
package com.tortemex.fread.bookstore.view.fragment;

import android.app.Activity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.delegate.BookCellDelegate;
import com.tortemex.fread.bookstore.model.AuthorInfo;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.NewBookBean;
import com.tortemex.fread.bookstore.model.SelectedBook;
import com.tortemex.fread.bookstore.router.BookStoreRouter;
import com.tortemex.fread.bookstore.view.adapter.RecommendBookAdapter;
import com.tortemex.fread.bookstore.viewmodel.NewBookViewModel;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView;
import com.tortemex.fread.commonlib.view.widget.recycler.ItemViewDelegate;
import com.tortemex.fread.commonlib.view.widget.recycler.RecyclerViewHelper;
import com.tortemex.http.ktnet.HttpObserver;
import com.tortemex.http.ktnet.HttpResult;
import com.tortemex.http.ktnet.ResponseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class NewBookFragment extends BaseFragment {

    /**
     * Maps a view id to the View found under getView(); filled lazily by findCachedView and
     * emptied in onDestroyView, so a rebuilt view hierarchy gets fresh lookups.
     */
    private HashMap viewCache;

    private NewBookViewModel newBookViewModel;

    private RotateAnimation rotateAnimation;

    /**
     * One-based page number of the daily-update list: reset to 1 on refresh, raised by one on
     * load-more and stepped back when a later page fails.
     */
    private int page = 1;

    private RecyclerViewHelper<BookStoreCellBean> recyclerHelper;

    private AuthorInfo authorInfo;
    private SelectedBook leftTopic;
    private SelectedBook rightTopic;
    /**
     * Latest recommendation batch from the potentialExchange request; null until one succeeds, and
     * set back to null at the start of each success.
     */
    private List<? extends BookStoreCellBean> potentialBooks;
    private RecommendBookAdapter recommendAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_book_layout;
    }


    @Override
    protected void initViews() {

        // The ViewModel is scoped to this fragment, so each load below is requested through the
        // same instance.
        newBookViewModel = ViewModelProviders.of(this).get(NewBookViewModel.class);

        ((CircleImageView) baseView.findViewById(R.id.iv_author_header)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AuthorInfo info = getAuthorInfo(NewBookFragment.this);
                // authorInfo stays null until page 1 has loaded, so an early tap passes a null url
                // to the router.
                BookStoreRouter.openUrl((Activity) mActivity, info != null ? info.getUrl() : null);
            }
        });

        ((RelativeLayout) baseView.findViewById(R.id.rl_left_topic_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SelectedBook book = getLeftTopic(NewBookFragment.this);
                BookStoreRouter.openUrl((Activity) mActivity, book != null ? book.getUrl() : null);
            }
        });

        ((RelativeLayout) baseView.findViewById(R.id.rl_right_topic_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SelectedBook book = getRightTopic(NewBookFragment.this);
                BookStoreRouter.openUrl((Activity) mActivity, book != null ? book.getUrl() : null);
            }
        });

        ((LinearLayout) baseView.findViewById(R.id.ll_change_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The spin and the request start together; the grid is only updated in the
                // animation's end callback, not when the response arrives.
                restartChangeAnimation(NewBookFragment.this);
                refreshPotentialExchange(NewBookFragment.this);
            }
        });
        this.initAnimation();

        ((TextView) baseView.findViewById(R.id.tv_master_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BookStoreRouter.openMasterList((Context) (NewBookFragment.this.mActivity));
            }
        });

        recommendAdapter = (new RecommendBookAdapter((Activity) mActivity));
        ((NoScrollGridView) baseView.findViewById(R.id.recommend_book_grid_view)).setAdapter((ListAdapter) this.recommendAdapter);
        ((RecyclerView) baseView.findViewById(R.id.recycler_view)).setNestedScrollingEnabled(false);
        // Each cell of the daily-update list is bound by BookCellDelegate; recyclerHelper is what
        // later receives setData or addData.
        recyclerHelper = (new RecyclerViewHelper.Builder()).setRecyclerView((RecyclerView) baseView.findViewById(R.id.recycler_view)).setItemDelegate((ItemViewDelegate) (new BookCellDelegate((Activity) mActivity, 1, "新书"))).build();

        ((SmartRefreshLayout) baseView.findViewById(R.id.smart_refresh_layout)).setOnRefreshListener(new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout it) {
                // Resetting to 1 makes the success handler replace the list instead of appending,
                // and rebind the header data.
                page = 1;
                loadEverydayUpdate();
            }
        });
        ((SmartRefreshLayout) baseView.findViewById(R.id.smart_refresh_layout)).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout it) {
                // For example page 2 becomes 3 before the request; if it fails, onFailure sets it
                // back to 2.
                page = page + 1;
                loadEverydayUpdate();
            }
        });
        ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ((EmptyLayout) (findCachedView(R.id.empty_layout))).showLoading();
                // page is not reset here, so the retry reloads whatever page failed, usually page
                // 1 when the error view is shown.
                loadEverydayUpdate();
            }
        });
        ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).showLoading();
        page = 1;
        // Initial load: the empty layout shows its loading state until the first response arrives.
        loadEverydayUpdate();
    }

    /**
     * Static accessors take the fragment explicitly; the anonymous listeners below reach the
     * private fields through them.
     */
    private static final int getPage(NewBookFragment $this) {
        return $this.page;
    }

    private static final void setPage(NewBookFragment $this, int set) {
        $this.page = set;
    }

    private static final List getPotentialBooks(NewBookFragment $this) {
        return $this.potentialBooks;
    }

    private static final void setPotentialBooks(NewBookFragment $this, List potentialBooks) {
        $this.potentialBooks = potentialBooks;
    }

    /**
     * isDrag is true when the page returned items; false sets no-more-data on the layout. Both the
     * refresh and load-more indicators are finished whichever one started the request.
     */
    private final void updateRefreshState(boolean isDrag) {
        ((SmartRefreshLayout) baseView.findViewById(R.id.smart_refresh_layout)).finishRefresh(true);
        ((SmartRefreshLayout) baseView.findViewById(R.id.smart_refresh_layout)).finishLoadMore(true);
        ((SmartRefreshLayout) baseView.findViewById(R.id.smart_refresh_layout)).setNoMoreData(!isDrag);
    }

    /**
     * Public static entry to updateRefreshState, called from the HTTP observers.
     */
    public static final void applyRefreshState(NewBookFragment fragment,
                                               boolean b) {
        fragment.updateRefreshState(b);
    }

    private static final AuthorInfo getAuthorInfo(NewBookFragment $this) {
        return $this.authorInfo;
    }

    private static final SelectedBook getLeftTopic(NewBookFragment $this) {
        return $this.leftTopic;
    }

    private static final SelectedBook getRightTopic(NewBookFragment $this) {
        return $this.rightTopic;
    }

    /**
     * Forwards to startChangeAnimation on the given fragment.
     */
    private final void restartChangeAnimation(NewBookFragment $this) {
        $this.startChangeAnimation();
    }

    private final void refreshPotentialExchange(NewBookFragment $this) {
        $this.observePotentialExchange();
    }

    private final void initAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5F pivots the view turns one full
        // circle about its own center.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.rotateAnimation.setInterpolator(((Interpolator) (new LinearInterpolator())));
        this.rotateAnimation.setDuration(500L);
        // Half a second, played once with no repeat.
        this.rotateAnimation.setRepeatCount(0);
    }

    private final void startChangeAnimation() {
        // A rotation already started is cancelled first so a new tap restarts it from zero.
        if (this.rotateAnimation.hasStarted()) {
            this.rotateAnimation.cancel();
        }

        // A new listener replaces the old one on every start, so only one end callback acts per
        // spin.
        this.rotateAnimation.setAnimationListener((Animation.AnimationListener) (new Animation.AnimationListener() {
            // The change button is made unclickable while spinning, so no second request or spin
            // starts mid-turn.
            @Override
            public void onAnimationStart(Animation animation) {
                ((LinearLayout) baseView.findViewById(R.id.ll_change_btn)).setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The grid shows whatever batch is held at this moment; a null or empty
                // potentialBooks leaves the current grid as it is.
                animation.cancel();
                if (getPotentialBooks(NewBookFragment.this) != null) {
                    List books = getPotentialBooks(NewBookFragment.this);

                    if (!books.isEmpty()) {
                        updateRecommendList(getPotentialBooks(NewBookFragment.this));
                    }
                }
                ((LinearLayout) baseView.findViewById(R.id.ll_change_btn)).setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
        ((ImageView) baseView.findViewById(R.id.iv_recommend_change)).startAnimation((Animation) this.rotateAnimation);
    }

    private final void observePotentialExchange() {
        // A fresh observer is attached on every tap, and it only writes potentialBooks; the grid
        // is updated by the animation callback.
        newBookViewModel.loadData("potentialExchange").observe((LifecycleOwner) this, (Observer) (new HttpObserver<HttpResult<NewBookBean>>() {
            @Override
            public void onSuccess(HttpResult<NewBookBean> t) {
                // Clearing first means a success with no data leaves potentialBooks null, so the
                // next spin end keeps the grid unchanged.
                potentialBooks = (List) null;
                NewBookBean newBookBean = ((NewBookBean) t.getData());
                if ((newBookBean != null)) {
                    NewBookFragment.setPotentialBooks(NewBookFragment.this, newBookBean.getPotentialNewBooks());
                }
            }

            // A failure leaves potentialBooks as it was, so the spin end re-shows the previous
            // batch.
            @Override
            public void onFailure(ResponseException t) {
            }
        }));
    }


    public final void loadEverydayUpdate() {
        // Requests the page currently held in page; the success branch decides between replacing
        // and appending by checking that same field.
        newBookViewModel.loadPagedData("everydayUpdate", page).observe((LifecycleOwner) this, (Observer) (new HttpObserver<HttpResult<NewBookBean>>() {
            @Override
            public void onSuccess(HttpResult<NewBookBean> t) {
                NewBookBean newBookBean = t.getData();
                // A null bean yields a null list, which counts as empty below.
                List data = (newBookBean != null) ? newBookBean.getEverydayUpdateBook() : null;
                Collection collection = (Collection) data;
                boolean isEmpty = false;
                if (collection == null || collection.isEmpty()) {
                    isEmpty = true;
                }

                if (!isEmpty) {
                    // Page 1 replaces the list (first load, refresh or retry); any later page is
                    // appended.
                    if (NewBookFragment.getPage(NewBookFragment.this) == 1) {
                        NewBookFragment.getRecyclerHelper(NewBookFragment.this).setData(data);
                    } else {
                        NewBookFragment.getRecyclerHelper(NewBookFragment.this).addData(data);
                    }
                    // Items arrived, so load-more stays enabled; an empty page sets no-more-data
                    // instead.
                    NewBookFragment.applyRefreshState(NewBookFragment.this, true);
                } else {
                    NewBookFragment.applyRefreshState(NewBookFragment.this, false);
                }

                // The empty view appears only when page 1 has no bean at all; a bean whose update
                // list is empty still hides the overlay so the header parts can show.
                if (t.getData() == null && NewBookFragment.getPage(NewBookFragment.this) == 1) {
                    ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).showEmpty();
                } else {
                    ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).hide();
                }

                if (NewBookFragment.getPage(NewBookFragment.this) == 1) {
                    // Author, topics and recommendations come with page 1 only; later pages never
                    // touch them.
                    bindNewBookData(t.getData());
                }
            }

            @Override
            public void onFailure(ResponseException t) {
                // On page 1 there is nothing to show, so the error view offers a retry; on later
                // pages the overlay is hidden and the list loaded so far stays.
                if (NewBookFragment.getPage(NewBookFragment.this) == 1) {
                    ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).showError();
                } else {
                    ((EmptyLayout) baseView.findViewById(R.id.empty_layout)).hide();
                }

                // Step back so the next load-more requests the failed page again.
                if (NewBookFragment.getPage(NewBookFragment.this) > 1) {
                    NewBookFragment.setPage(NewBookFragment.this, NewBookFragment.getPage(NewBookFragment.this) - 1);
                }
                // Stops both indicators and marks no more data after any failure.
                NewBookFragment.applyRefreshState(NewBookFragment.this, false);
            }
        }));
    }

    private static final RecyclerViewHelper getRecyclerHelper(NewBookFragment $this) {
        return $this.recyclerHelper;
    }

    public final void bindNewBookData(NewBookBean bean) {
        // A null bean returns at once and the header keeps what it showed before.
        if (bean == null) {
            return;
        }
        this.authorInfo = bean.getSimpleAuthorInfo();
        CircleImageView headerView = ((CircleImageView) this.findCachedView(R.id.iv_author_header));
        AuthorInfo headerInfo = getAuthorInfo(this);
        // The mipmap image is passed as the default for the author picture.
        headerView.setImageUrl(headerInfo != null?headerInfo.getImageUrl():null, R.mipmap.author_headers_default);
        BoldTextView nickNameView = (BoldTextView) this.findCachedView(R.id.tv_author_nick_name);
        AuthorInfo nickNameInfo = getAuthorInfo(this);
        String penName = nickNameInfo != null?nickNameInfo.getPenName():null;
        nickNameView.setText(penName);
        TextView authorDescView = (TextView) this.findCachedView(R.id.tv_author_desc);
        // The representative work is shown after a fixed label prefix.
        StringBuilder authorDescBuilder = (new StringBuilder()).append("代表作：");
        AuthorInfo workInfo = getAuthorInfo(this);
        String representativeWork = workInfo != null?workInfo.getRepresentativeWork():null;
        authorDescView.setText(authorDescBuilder.append(representativeWork).toString());
        List selectTopicList = bean.getNewBookTopic();
        // The first topic fills the left button and the second the right; with fewer topics the
        // missing side keeps its earlier value.
        if (selectTopicList != null && !selectTopicList.isEmpty()) {
            this.leftTopic = (SelectedBook)selectTopicList.get(0);
        }

        if (selectTopicList != null && selectTopicList.size() > 1) {
            this.rightTopic = (SelectedBook)selectTopicList.get(1);
        }
        TextView leftDescView = (TextView)this.findCachedView(R.id.tv_left_topic_desc);
        StringBuilder leftDescBuilder = (new StringBuilder()).append("#");
        SelectedBook leftBook = getLeftTopic(this);
        String leftIntroduction = leftBook != null?leftBook.getIntroduction():null;
        // The introduction is wrapped in hash marks, e.g. "#Spring reads#".
        leftDescView.setText(leftDescBuilder.append(leftIntroduction).append("#").toString());
        TextView rightDescView = (TextView)this.findCachedView(R.id.tv_right_topic_desc);
        StringBuilder rightDescBuilder = (new StringBuilder()).append("#");
        SelectedBook rightBook = getRightTopic(this);
        String rightIntroduction = rightBook != null?rightBook.getIntroduction():null;
        rightDescView.setText(rightDescBuilder.append(rightIntroduction).append("#").toString());
        // The recommendation grid is first filled from the same bean; later batches come through
        // the change button.
        this.updateRecommendList(bean.getPotentialNewBooks());
    }

    /**
     * Replaces the adapter's data and redraws the whole grid.
     */
    public final void updateRecommendList(List<? extends BookStoreCellBean> data) {
        this.recommendAdapter.setData(data);
        this.recommendAdapter.notifyDataSetChanged();
    }

    // Looks views up under the fragment's root view once and keeps them by id.
    public View findCachedView(int viewId) {
        // The map is created on first use, so calls before any lookup cost nothing.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)viewCache.get(viewId);
        if (view == null) {
            View rootView = this.getView();
            // Without a root view (before the view exists or after it is destroyed) null is
            // returned and nothing is cached.
            if(rootView == null) {
                return null;
            } else {
                view = rootView.findViewById(viewId);
                // A null result from findViewById is stored too, but the null check above repeats
                // the lookup on the next call.
                viewCache.put(viewId, view);
            }
        }
        return view;
    }

 public void clearCachedViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn down the view, so no cached View from the old
        // hierarchy survives.
        clearCachedViews();
    }

}
