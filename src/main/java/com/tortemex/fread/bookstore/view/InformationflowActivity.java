/*
 * Shows a feed of HotSpotInfo items loaded page by page through HotSpotRequest, starting from page
 * 0 in initViews. Pull-to-refresh and reaching the end of the list both call loadData, which
 * shares pageNumber, isRefresh and isLoading with the listeners. isRefresh decides whether results
 * go through addItems with a jump to the top or through addAll. isLoading blocks a second
 * scroll-triggered load while one is running. Tapping an item sends a count request and opens
 * either a book or a web page. When the network is down, an error layout with a retry button
 * replaces the list.
 */
package com.tortemex.fread.bookstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.JsonUtils;
import com.melrevia.common.view.base.BaseRecyclerAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.request2.BiCountInfoRequest;
import com.tortemex.fread.bookstore.request2.HotSpotRequest;
import com.tortemex.fread.bookstore.view.message.MessageToast;
import com.tortemex.fread.bookstore.view.tab.InformationFlowAdapter;
import com.tortemex.fread.bookview.shelf.BookViewHelper;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class InformationflowActivity extends FYBaseFragmentActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View errorLayout;
    private View loadingLayout;
    private FrameLayout container;
    /**
     * Page sent to HotSpotRequest. It starts at 0 and grows by one for each non-empty result, and
     * pull-to-refresh does not reset it. Example: after pages 0 and 1 returned items, a refresh
     * requests page 2.
     */
    private int pageNumber = 0;
    private boolean isRefresh = true;
    /**
     * Set before each scroll or pull load and cleared in onResult and onMessage. The scroll
     * listener starts a load only while it is false.
     */
    private boolean isLoading = false;
    private InformationFlowAdapter adapter;
    /**
     * Index of the last visible row. It is updated on every scroll so onScrollStateChanged can
     * test whether the end of the list is reached.
     */
    private int lastVisiblePosition = 0;

    private void initListeners() {
        findViewById(R.id.information_flow_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationflowActivity.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                isLoading = true;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                HotSpotInfo hotSpotInfo = (HotSpotInfo) data;
                // Logs the whole tapped item as JSON at error level.
                Log.e("HotSpotInfo", JsonUtils.toJson(data));
                BiCountInfoRequest.start(InformationflowActivity.this, hotSpotInfo.getId());
                // Type 1 opens the book by its book id. Every other type opens the item's URL in a
                // web page with an empty subtitle and the default style.
                if (hotSpotInfo.getItemType() == 1) {//书籍
                    BookViewHelper.startBookView((Context) InformationflowActivity.this, hotSpotInfo.getBookID());
                } else {
                    AppConfig.openPageWithSubtitle(InformationflowActivity.this, hotSpotInfo.getUrl(), "", AppConfig.defaultStyleName);
                }

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                //判断newState状态,确认recyclerview是静止还是滑动,0是静止,1是滑动
                //判断滑动到最后一条数据(lastVisiblePosition + 1 == adapter.getItemCount()),并且有更多数据时加载数据
                if (newState == 0 && lastVisiblePosition + 1 == adapter.getItemCount()
                        && !isLoading && adapter.isHasMore()) {
                    // Example: with 20 items loaded and row 19 the last visible, 19 + 1 == 20, so
                    // the next page is fetched and appended rather than refreshed.
                    isLoading = true;
                    isRefresh = false;
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the activity's field, not the callback argument. The cast holds because
                // initViews installs a LinearLayoutManager.
                lastVisiblePosition = ((LinearLayoutManager) InformationflowActivity.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });

    }

    private void loadData() {
        // When the load is a retry from the error layout, both the error and loading layouts are
        // hidden before the new request starts.
        if (errorLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
        new HotSpotRequest(this, new HotSpotRequest.HotSpotCallback() {

            @Override
            public void onResult(Object data) {
                // The first page makes the list visible again, since onMessage hides it when it
                // shows the error layout.
                if (pageNumber == 0) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                finishRefreshing();
                isLoading = false;
                ArrayList<HotSpotInfo> listBean = (ArrayList<HotSpotInfo>) data;
                // count is 0 for a null list. A non-empty result shows a toast with the count
                // formatted into the string resource and advances pageNumber. An empty result
                // shows a no-data toast and calls setHasMoreAndRefresh(false) on the adapter.
                int count = listBean != null ? listBean.size() : 0;
                if (listBean != null && count > 0) {
                    String mess = AppContext.application.getString(R.string.fy_recommendb_book);
                    mess = String.format(mess, "" + count);
                    MessageToast.showMessage(container, mess, 200L);
                    pageNumber++;
                } else {
                    MessageToast.showMessage(container, AppContext.application.getString(R.string.fy_no_data), 200L);
                    adapter.setHasMoreAndRefresh(false);
                }
                // Refresh results go through addItems and the list jumps back to the top. Load
                // results are appended with addAll.
                if (isRefresh) { //刷新
                    Logger.log("isPush");
                    adapter.addItems(listBean);
                    recyclerView.scrollToPosition(0);
                } else { //加载
                    Logger.trace();
                    adapter.addAll(listBean);
                }
                // The loading layout covers the list only until the first answer arrives. Once it
                // is hidden, the list is shown in its place.
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMessage2(String s) {
                // Closes the animations, marks the adapter as having no more data, and shows the
                // message as a toast.
                finishRefreshing();
                adapter.setHasMoreAndRefresh(false);
                MessageToast.showMessage(container, s, 200L);
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMessage(String s) {
                Logger.trace();
                isLoading = false;
                finishRefreshing();
                adapter.setHasMoreAndRefresh(false);
                // The error layout replaces the list only when it is not already shown and the
                // network is unavailable. Any other failure just shows the message as a toast.
                if (errorLayout.getVisibility() == View.GONE && !CommonUtils.getInstance().isNetworkAvailable()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    MessageToast.showMessage(container, s, 200L);
                }
            }
        }, pageNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informationflow;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        container = findViewById(R.id.information_flow_parent);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Built-in load-more is off, which is why its listener stays empty. The end-of-list scroll
        // listener set in initListeners fetches further pages instead.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.information_flow_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        errorLayout = findViewById(R.id.errer_layout);
        adapter = new InformationFlowAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        errorLayout.findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击重新加载
                // Retry turns paging back on in the adapter before loading again, since every
                // failure path set it to no more data.
                adapter.setHasMore(true);
                loadData();
            }

        });
        loadingLayout = findViewById(R.id.loading_progress_layout);
        // Listeners are attached only after refreshLayout, recyclerView, errorLayout and adapter
        // exist, because initListeners uses all of them. The first loadData comes last so its
        // callbacks find every view set.
        initListeners();
        loadData();
    }

    public void finishRefreshing() {
        // Closes both the refresh and load-more animations after an answer.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
    }

    @Override
    protected View createLayoutView() {
        return null;
    }
}
