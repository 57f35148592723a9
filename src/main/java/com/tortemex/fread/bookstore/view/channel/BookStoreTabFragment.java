/*
 * Shows one bookstore tab as a grid feed with pull-to-refresh, load-more and an empty/retry
 * layout. initViews reads the tab bean and a show-top flag from the arguments. It then wires
 * refresh, load-more and retry to reset or advance the shared page field, and starts the first
 * load. loadData requests an index list on page 0 and a paged list on every page, and both results
 * flow into onDataLoaded, which replaces or appends adapter data and can chain the next page. List
 * failures go through onLoadError, which rolls the page back or falls back to a cached list.
 * Because responses read page when they arrive, the order in which page changes matters.
 */
package com.tortemex.fread.bookstore.view.channel;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.viewmodel.BookStoreTypeViewModel;
import com.tortemex.fread.bookstore.view.tab.HomeTabAdapter;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.LoadMoreRecycleView;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.http.ktnet.HttpResult;
import com.tortemex.http.ktnet.HttpResultObserver;
import com.tortemex.http.ktnet.ResponseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class BookStoreTabFragment extends BaseFragment {
    /**
     * Tab id compared with the tab's title ID: on this tab load-more never fetches another page,
     * and a page 0 list response does not chain page 1.
     */
    public static final String HOME_TAB_ID = "9";
    /**
     * Argument key for the serialized TabTitleIBean that newInstance stores and initViews reads
     * back.
     */
    private static final String KEY_BUNDLE = "key_bundle";
    /**
     * Argument key for the top-title-bar flag; when it is absent, initViews treats it as false and
     * hides the bar.
     */
    private static final String KEY_SHOW_TOP = "KEY_BUNDLE_IS_SHOW_TOP";
    private SmartRefreshLayout refreshLayout;
    private MyRefreshAnimHeader refreshHeader;
    private LoadMoreRecycleView recyclerView;
    private HomeTabAdapter adapter;
    private TabTitleIBean tabTitle;
    private EmptyLayout emptyLayout;
    private BookStoreTypeViewModel viewModel;
    /**
     * Zero-based index of the list page being requested. Refresh and retry reset it to 0,
     * load-more and the page 0 chain increment it, and a failed later page decrements it.
     */
    private int page = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_home_tab_layout;
    }

    @Override
    protected void initViews() {
        viewModel = ViewModelProviders.of(this).get(BookStoreTypeViewModel.class);
        Bundle bundle = getArguments();
        // Without arguments tabTitle stays null, and most later reads fall back to an empty title
        // or ID.
        tabTitle = bundle == null ? null : (TabTitleIBean) bundle.getSerializable(KEY_BUNDLE);
        boolean isShowTop = bundle != null && bundle.getBoolean(KEY_SHOW_TOP, false);
        rootView.findViewById(R.id.rl_top_title).setVisibility(isShowTop ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.home_search).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

                // Opens a page whose subtitle is the search key last saved under
                // "home_search_key".
                String searchKey = PreferenceUtils.getString("home_search_key");
                AppConfig.openPageWithSubtitle(getActivity(), "" + searchKey
                        , "", AppConfig.defaultStyleName);
            }
        });

        adapter = new HomeTabAdapter(getActivity(), tabTitle == null ? "" : tabTitle.getTitleName());
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The grid has 6 columns. Item types 7 and 12 take 2 spans, so three fit in a row; type 8
        // takes 3 spans, so two fit; every other type fills the row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 7 || adapter.getItemViewType(position) == 12) {
                    return 2;
                } else if (adapter.getItemViewType(position) == 8) {
                    return 3;
                }
                return 6;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 0 makes loadData send the index request again and replace the
                // adapter data rather than append to it.
                page = 0;
                loadData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // On the home tab, load-more only finishes the spinner and marks no more data, and
                // page is left unchanged.
                if (HOME_TAB_ID.equals(tabTitle == null ? "" : tabTitle.getTitleID())) {
                    updateLoadState(false);
                } else {
                    page++;
                    loadData();
                }
            }
        });
        refreshHeader = new MyRefreshAnimHeader(getActivity());
        refreshLayout.setRefreshHeader(refreshHeader);

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        // Retry from the empty layout restarts from page 0, just as the first load does.
        emptyLayout.setLoadDataOnClick(v -> {
                    emptyLayout.showLoading();
                    page = 0;
                    loadData();
                }
        );
        // The first load shows the loading state until a response calls updateLoadState or
        // showEmpty.
        emptyLayout.showLoading();
        page = 0;
        loadData();
    }

    /**
     * On page 0 two requests run: the index request (loadType 1) and the list request (loadType
     * 0). The index response always counts as page 0. The list response reads page when it
     * arrives, not when it is sent.
     */
    public void loadData() {
        if (page == 0) {
            viewModel.fetchTitleBooksByIndex(
                    tabTitle == null ? "" : tabTitle.getTitleID(),
                    page).observe(this, new HttpResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
                @Override
                public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                    // An empty or missing index response is ignored, which leaves the list
                    // response to fill the adapter or show the empty state.
                    if (result == null || result.getData() == null || result.getData().isEmpty()) {
                        return;
                    }
                    // Passed as loadType 1 with curPage 0, so it replaces the adapter data and
                    // finishes loading without chaining another page.
                    onDataLoaded(result.getData(), 1, 0);
                }

                // Index failures are ignored; only the list request's failure reaches onLoadError.
                @Override
                public void onFailure(@org.jetbrains.annotations.Nullable
                                              ResponseException exception) {
                }
            });
        }
        viewModel.fetchTitleBooks(
                tabTitle != null ? tabTitle.getTitleID() : "",
                page).observe(this, new HttpResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
            @Override
            public void onSuccess(HttpResult<List<BookStoreTypeIBean>> result) {
                onDataLoaded(result.getData(), 0, page);
            }

            @Override
            public void onFailure(@org.jetbrains.annotations.Nullable
                                          ResponseException exception) {
                // The tab ID picks which cached list onLoadError falls back to; a null exception
                // becomes an empty message.
                onLoadError(tabTitle == null ? "" : tabTitle.getTitleID(), exception == null ? "" : exception.getErrorMsg());
            }
        });
    }


    /**
     * Brings the UI to rest after any load. It stops both the refresh and load-more animations and
     * sets the no-more-data state on both the refresh layout and the recycler view from isHasMore.
     */
    public void updateLoadState(boolean isHasMore) {
        //根据adapter中是否有数据来决定显示什么界面
        if (adapter == null || adapter.getItemCount() <= 0) {
            emptyLayout.showEmpty();
        } else {
            emptyLayout.hide();
        }

        // Both animations are finished because this method is reached from refresh, load-more and
        // the first load alike.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        //无更多
        refreshLayout.setNoMoreData(!isHasMore);
        recyclerView.setHasMore(isHasMore);
        recyclerView.setIsLoadingMore(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is only created in initViews, so the check covers lifecycle calls that come
        // before it has run.
        if (adapter != null) {
            adapter.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stop();
        }
    }

    /**
     * Undoes the page increment. A failed later page returns to the previous one and keeps the
     * current data. A failed first page clears the "key_b_store_list_" entry and shows the cached
     * "key_b_store_list_v2_" list as loadType 1, so no further page is chained.
     */
    public void onLoadError(String channelId, String errorMsg) {
        if (page > 0) {
            page--;
        } else {
            PreferenceUtils.putString("key_b_store_list_" +
                    channelId, "");
            // If the cached list is empty, onDataLoaded sees curPage 0, clears the adapter and
            // shows the empty layout.
            onDataLoaded(JsonUtils2.parseArray(PreferenceUtils.getString("key_b_store_list_v2_" +
                    channelId), BookStoreTypeIBean.class), 1, page);
        }
        // This runs after the fallback, so load-more stays enabled even when the fallback had
        // reported no more data.
        updateLoadState(true);
        // getResources() needs the fragment to be attached to an activity, so the toast is skipped
        // once it is detached.
        if (BookStoreTabFragment.this.isAdded()) {
            CommonUtils.showToast(getResources().getString(R.string.fy_no_net_work), false);
        }
    }

    /**
     * 创建对象
     */
    public static BookStoreTabFragment newInstance(TabTitleIBean tab) {
        BookStoreTabFragment fragment = new BookStoreTabFragment();
        Bundle bundle = new Bundle();
        // The tab bean is stored as a Serializable argument so initViews can read it back under
        // KEY_BUNDLE.
        bundle.putSerializable(KEY_BUNDLE, tab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 创建对象
     *
     * @param isShowTop 是否显示顶部title
     */
    public static BookStoreTabFragment newInstance(TabTitleIBean tab, boolean isShowTop) {
        BookStoreTabFragment fragment = new BookStoreTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE, tab);
        // Only this overload stores the show-top flag; the single-argument one leaves it absent,
        // which means hidden.
        bundle.putBoolean(KEY_SHOW_TOP, isShowTop);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 数据加载完毕
     *
     * @param loadType 类型
     * @param curPage  分页
     */
    public void onDataLoaded(List<BookStoreTypeIBean> dataList, int loadType, int curPage) {
        if (dataList != null && !dataList.isEmpty()) {
            // curPage 0 replaces all adapter data, and any later page appends to it.
            if (curPage == 0) {
                adapter.setData(dataList);
                // Only a list response (loadType 0) on a non-home tab chains the next page. For
                // example, page 0 returns 10 items, page becomes 1, and loadData requests page 1,
                // whose items are appended. Index results and home-tab lists just finish loading.
                if (loadType == 0 && !HOME_TAB_ID.equals(tabTitle.getTitleID())) {
                    page++;
                    loadData();
                } else {
                    updateLoadState(true);
                }
            } else {
                // Later pages append and keep load-more enabled until a page comes back empty.
                adapter.addData(dataList);
                updateLoadState(true);
            }
        } else {
            // An empty page 0 clears the adapter and shows the empty layout. An empty later page
            // keeps the current items and only turns load-more off.
            if (curPage == 0) {
                emptyLayout.showEmpty();
                adapter.setData((List<BookStoreTypeIBean>) null);
            }
            updateLoadState(false);
        }
    }
}
