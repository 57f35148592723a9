/*
 * Shows one ranking list with a row of selectable labels above a pull-to-refresh list. The ranking
 * title comes from the fragment arguments, and the label set comes from a JSON string stored in
 * preferences. initView wires the views and listeners, builds the labels, then starts the first
 * load. Refresh, retry and tab changes reset pageIndex to 1 before calling loadData, while
 * load-more moves to the next page. The loader's callback replaces or appends adapter rows, then
 * calls finishLoading to close both the refresh and load-more states.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.melrevia.common.request.callback.ResultCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.request.RankDataLoader;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.view.adapter.RankAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelSelectAdapter;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelSelectView;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class RankItemFragment extends BaseFragment {

    /**
     * Fixed for the fragment's lifetime; its class ID and name are sent with every load and passed
     * to the adapter.
     */
    private TabTitleIBean bookTitle;               //类型title
    /**
     * The label currently chosen; while null, loads send an empty tab class ID.
     */
    private TabTitleIBean currentTab;              //类型title
    private List<TabTitleIBean> tabTitles;         //标签列表数据集

    /**
     * 1-based page number; page 1 replaces the adapter's rows, and any higher page appends to
     * them.
     */
    private int pageIndex = 1;
    private LabelSelectView labelSelectView;
    private RecyclerView recyclerView;
    private RankAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    /**
     * Stores the title under the same key that initView reads back.
     */
    public static RankItemFragment newInstance(TabTitleIBean bookTitle) {
        RankItemFragment fragment = new RankItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_bundle_title", bookTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_item_layout;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        // Without arguments bookTitle stays null, so loads send an empty book class ID and the
        // adapter gets an empty name.
        this.bookTitle = args == null ? null : (TabTitleIBean) args.getSerializable("key_bundle_title");
        String tabsGson = PreferenceUtils.getString("key_b_rank_titles");
        // When nothing is stored, tabTitles stays null, and setupTabs then reports a count of zero
        // labels.
        if (!StringUtils.isEmpty(tabsGson)) {
            this.tabTitles = JsonUtils.parseList(tabsGson, TabTitleIBean.class);
        }
        labelSelectView = (LabelSelectView) rootView.findViewById(R.id.lab_select_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.adapter = new RankAdapter(this.getActivity(), this.bookTitle == null ? "" : this.bookTitle.getTitleName());
        recyclerView.setAdapter(adapter);
        this.refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        this.refreshLayout.setOnRefreshListener(this::refresh);
        this.refreshLayout.setOnLoadMoreListener(this::loadMore);
        this.emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        this.emptyLayout.setLoadDataOnClick(this::onEmptyRetry);
        // The loading view stays up until a callback hides it or replaces it with the empty or
        // error view.
        this.emptyLayout.showLoading();
        this.setupTabs(this.tabTitles);
        this.loadData();
    }

    private void loadData() {
        String bookClsID = this.bookTitle == null ? "" : this.bookTitle.getClsID();
        String tabClsID = this.currentTab == null ? "" : this.currentTab.getClsID();
        new RankDataLoader(((AppCompatActivity) this.getActivity()), false, tabClsID, bookClsID,
                this.pageIndex, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result is handled the same way as an empty content list.
                final BookRankBean markBean = data == null ? null : (BookRankBean) data;
                List<BookStoreCellBean> mISDataList = null;
                if (markBean != null) {
                    mISDataList = markBean.getContentList();
                }
                if (mISDataList != null && !mISDataList.isEmpty()) {
                    if (pageIndex == 1) {
                        adapter.setData(mISDataList);
                    } else {
                        adapter.addData(mISDataList);
                    }
                    emptyLayout.hide();
                } else {
                    // An empty later page keeps the rows already shown; only an empty first page
                    // clears the adapter and shows the empty view.
                    if (pageIndex == 1) {
                        emptyLayout.showEmpty();
                        adapter.setData(null);
                    }
                }
                // a full page of 10 items means more data may follow
                finishLoading(mISDataList != null && mISDataList.size() >= 10);
            }

            @Override
            public void onFailure(String errorCode) {
                // Passing true keeps load-more enabled, so the user can pull again after an error.
                emptyLayout.showError();
                finishLoading(true);
            }
        });
    }

    private void onTabSelected(List<TabTitleIBean> titles, int i) {
        // Switching labels restarts from page 1, so the new tab's rows replace the old ones
        // instead of being appended.
        this.currentTab = titles.get(i);
        this.pageIndex = 1;
        loadData();
    }

    private void loadMore(RefreshLayout layout) {
        // The next page is derived from the adapter's own page index rather than the field, so 2
        // becomes 3 here.
        this.pageIndex = adapter.getPageIndex() + 1;
        loadData();
    }

    private void refresh(RefreshLayout layout) {
        this.pageIndex = 1;
        loadData();
    }

    /**
     * Retry shows the loading view again before restarting from page 1.
     */
    private void onEmptyRetry(View view) {
        this.emptyLayout.showLoading();
        this.pageIndex = 1;
        loadData();
    }

    public void setupTabs(List<TabTitleIBean> titles) {
        this.labelSelectView.setAdapter(new LabelSelectAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public String getLabel(int position) {
                return titles.get(position) == null ? "" : titles.get(position).getTitleName();
            }

            @Override
            public boolean isSelected(int i) {
                // Only the first label is reported as selected, and querying it records that title
                // as currentTab, so later loads carry its class ID.
                if (i == 0) {
                    currentTab = titles.get(i);
                }
                return i == 0;
            }
        });
        this.labelSelectView.setOnLabelSelectListener(i -> onTabSelected(titles, i));
    }


    public void finishLoading(boolean canLoadMore) {
        this.refreshLayout.finishRefresh(true);
        this.refreshLayout.finishLoadMore(true);
        // A full page allows more loads; for example, 7 items gives setNoMoreData(true), while 10
        // or more gives false.
        this.refreshLayout.setNoMoreData(!canLoadMore);
    }
}
