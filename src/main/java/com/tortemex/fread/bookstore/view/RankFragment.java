/*
 * Shows a ranked book list for one tab, filtered by a row of labels. newInstance stores the tab
 * title in the arguments. initViews reads it together with the label list cached as JSON under
 * key_b_rank_titles, sets up the list, refresh, load-more and retry handlers and the labels, then
 * requests the first page. Each request sends the tab's clsID, the selected label's clsID and the
 * current page; a reply replaces the adapter data on page 1 and is appended on later pages.
 * Picking a label restarts at page 1.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.RankListRequest;
import com.tortemex.fread.bookstore.view.tab.HorizontalBookAdapter;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelAdapter;
import com.tortemex.fread.commonlib.view.widget.labelselectView.LabelSelectView;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class RankFragment extends BaseFragment {

    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HorizontalBookAdapter adapter;

    private int page = 1;
    private TabTitleIBean tabTitle;
    private static final String titleKey = "key_bundle_title";
    /**
     * Stays null when no rank titles are cached; the label adapter then reports zero labels.
     */
    private List<TabTitleIBean> tabTitles;
    /**
     * Set when the label view asks whether position 0 is the default, and on each label click;
     * while null, requests carry an empty clsId.
     */
    private TabTitleIBean selectedTitle;
    private LabelSelectView labelSelectView;

    private void loadRankData() {
        // The tab's clsID is sent as titleId, while the selected label's clsID is sent as clsId.
        String titleId = tabTitle == null ? "" : tabTitle.getClsID();
        String clsId = selectedTitle != null? selectedTitle.getClsID() : "";
        new RankListRequest((AppCompatActivity) getActivity(), false, clsId, titleId, page, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRankBean bookStoreBookListInfoBean = (BookRankBean) result;

                List<BookStoreCellBean> dataList = bookStoreBookListInfoBean == null ? null : bookStoreBookListInfoBean.getContentList();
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
                // Example: a reply of 10 or more items keeps load-more available; 7 items, or a
                // null list, sets no more data.
                updateLoadState(dataList != null && dataList.size() >= 10);
            }

            @Override
            public void onMessage(String message) {
                // Any failure, including a failed load-more, shows the error view; its retry
                // restarts at page 1.
                emptyLayout.showError();
                updateLoadState(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_item_layout;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // Without arguments tabTitle stays null and requests and the adapter fall back to empty
        // strings.
        tabTitle = bundle == null ? null : (TabTitleIBean) bundle.getSerializable(titleKey);
        String titles = PreferenceUtils.getString("key_b_rank_titles");
        if (!StringUtils.isBlank(titles)) {
            tabTitles = JsonUtils2.parseArray(titles, TabTitleIBean.class);
        }

        labelSelectView = rootView.findViewById(R.id.lab_select_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HorizontalBookAdapter(getActivity(), tabTitle == null ? "" : tabTitle.getTitleName());
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadRankData();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
                // The next page is derived from adapter.getPage() rather than from the field.
                page = adapter.getPage() + 1;
                loadRankData();
        });

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(view -> {
            emptyLayout.showLoading();
            page = 1;
            loadRankData();
        });

        // The loading view stays until the first reply or failure replaces it.
        emptyLayout.showLoading();

        // Labels are set up before the first request, so if the label view asks for the default
        // selection when its adapter is set, that request already carries the first label's clsID.
        setupLabels(tabTitles);

        loadRankData();
    }

    public void setupLabels(List<TabTitleIBean> list) {
        labelSelectView.setAdapter(new LabelAdapter() {

            @Override
            public String getLabelText(int position) {
                return list.get(position) == null ? "" : list.get(position).getTitleName();
            }

            @Override
            public boolean isDefaultSelected(int position) {
                // Also records the first label as selectedTitle; only position 0 is selected by
                // default.
                if (position == 0) {
                    selectedTitle = list.get(position);
                }
                return position == 0;
            }

            @Override
            public int getCount() {
                return (list == null ? 0 : list.size());
            }
        });

        labelSelectView.setOnLabelSelectListener(position -> {
            // Switching labels replaces the list from page 1 with the new label's results.
            selectedTitle = list.get(position);
            page = 1;
            loadRankData();
        });
    }

    public void updateLoadState(boolean hasMoreData) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // Inverted: no more data is set exactly when the last reply held fewer than 10 items.
        refreshLayout.setNoMoreData(!hasMoreData);
    }

    /**
     * Factory that stores the tab title in the arguments, where initViews reads it back.
     */
    public static RankFragment newInstance(TabTitleIBean tabTitle) {
        RankFragment fragment = new RankFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(titleKey, tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

}
