/*
 * Shows one book-store tab as a three-column grid of books for the category named by the tab title
 * at a given index. newInstance packs the shared data bean and the tab index into the arguments.
 * initViews unpacks them, seeds the field list only for index 0, wires pull-to-refresh, load-more
 * and the retry button, then calls loadData. loadData either renders the seeded list without a
 * request or asks BookRoomListRequest for the page in `page`, then fills the adapter and
 * EmptyLayout from the reply. Every path ends in updateLoadState, which stops both refresh
 * animations.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.BookRoomListRequest;
import com.tortemex.fread.bookstore.view.tab.BookRoomAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BookRoomFragment extends BaseFragment {

    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BookRoomAdapter adapter;
    /**
     * Items preloaded from the arguments. While this list is non-empty and page is 1, loadData
     * shows it instead of requesting, so refresh and retry clear it first to force a network load.
     */
    private List<BookRoomIBean> dataList = new ArrayList<>();
    /**
     * Starts at 1 and is only ever set back to 1 by refresh and retry; nothing in this class
     * raises it, so every request asks for page 1.
     */
    private int page = 1;
    private TabTitleIBean tabTitle;
    private final static String bundleIndexKey = "key_bundle_index";
    private final static String bundleDataKey = "key_bundle_data";

    private void loadData() {
        // Seeded-list path: the bundled items are shown and no request is made.
        if (page == 1 && dataList != null && !dataList.isEmpty()) {
            adapter.setData(dataList);
            // Posted to refreshLayout so the refresh state is finished from the view's message
            // queue rather than inline during this call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    updateLoadState(true);
                }
            });
            return;
        }

        // With no tab title the request is sent with an empty category ID.
        new BookRoomListRequest((AppCompatActivity) getActivity(), false, tabTitle == null ? "" : tabTitle.getClsID(), page, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRoomDataBean bookRoomDataBean = (BookRoomDataBean) result;
                // This local list from the response shadows the field of the same name; network
                // results never touch the field.
                List<BookRoomIBean> dataList = bookRoomDataBean == null ? null : bookRoomDataBean.getContentList();
                if (dataList != null && !dataList.isEmpty()) {
                    if (page == 1) {
                        adapter.setData(dataList);
                    } else {
                        adapter.addData(dataList);
                    }
                    emptyLayout.showContent();
                } else if (page == 1) {
                    emptyLayout.showEmpty();
                    adapter.setData(null);
                }
                // Example: a reply of 16 items passes true, while 15 items or a null list passes
                // false.
                updateLoadState(dataList != null && dataList.size() >= 16);
            }

            @Override
            public void onMessage(String message) {
                // Any failed request replaces the content with the error view, whose retry click
                // restarts at page 1.
                emptyLayout.showError();
                updateLoadState(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_room_item_layout;
    }

    @Override
    protected void initViews() {
        dataList.clear();

        Bundle bundle = getArguments();
        // Relies on arguments set by newInstance; both keys are written there.
        BookRoomDataBean bookStoreLabelInfoBean = (BookRoomDataBean) bundle.getSerializable(bundleDataKey);
        int index = bundle.getInt(bundleIndexKey);

        if (bookStoreLabelInfoBean != null) {
            // The index picks this tab's title; if the bean has no title items, tabTitle stays
            // null and requests and the adapter fall back to empty strings.
            tabTitle = bookStoreLabelInfoBean.getTitleItems() == null ? null : bookStoreLabelInfoBean.getTitleItems().get(index);
            // Only the first tab reuses the content list that arrived together with the titles.
            if (index == 0 && bookStoreLabelInfoBean.getContentList() != null) {
                dataList.addAll(bookStoreLabelInfoBean.getContentList());
            }
        }

        recyclerView = rootView.findViewById(R.id.recycler_view);
        adapter = new BookRoomAdapter(getActivity(), tabTitle == null? "" : tabTitle.getTitleName());
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                dataList.clear();
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // 不再请求下一页，直接结束加载更多
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(true);
            }
        });

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataList.clear();
                emptyLayout.showLoading();
                page = 1;
                loadData();
            }
        });

        // First load, which for tab 0 with bundled items shows them without a request.
        loadData();
    }

    public void updateLoadState(boolean hasMoreData) {
        // 无论是否还有数据，都结束刷新和加载更多
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }

    /**
     * Factory that stores the whole data bean plus the tab index, so each tab fragment can pick
     * its own title and, for index 0, its initial items.
     */
    public static BookRoomFragment newInstance(BookRoomDataBean bookStoreLabelInfoBean, int index) {
        BookRoomFragment fragment = new BookRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleIndexKey, index);
        bundle.putSerializable(bundleDataKey, bookStoreLabelInfoBean);

        fragment.setArguments(bundle);
        return fragment;
    }

}
