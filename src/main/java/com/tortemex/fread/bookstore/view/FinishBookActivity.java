/*
 * Shows one list of books that IntentBookViewModel fetches for the id passed in the launching
 * intent under INTENT_KEY_ID. initViews sets up the title bar, list, refresh layout and empty
 * layout, then shows the loading state and calls loadBooks once. Pull-to-refresh and the empty
 * layout's retry button both set pageIndex back to 1 and call loadBooks again. loadBooks observes
 * the view model's result with this activity as lifecycle owner and switches between the filled
 * list, the empty view and the error view. Load-more never fetches anything: it ends at once and
 * marks the list as having no more data.
 */
package com.tortemex.fread.bookstore.view;

import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.tab.BookStoreTypeAdapter;
import com.tortemex.fread.bookstore.viewmodel.IntentBookViewModel;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.http.ktnet.HttpResult;
import com.tortemex.http.ktnet.HttpResultObserver;
import com.tortemex.http.ktnet.ResponseException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public class FinishBookActivity extends FYBaseFragmentActivity {
    public static final String INTENT_KEY_ID = "intent_key_id";

    // 列表
    private RecyclerView recyclerView;
    // 适配器
    private BookStoreTypeAdapter adapter;
    // 刷新布局
    private SmartRefreshLayout refreshLayout;
    // 空数据布局
    private EmptyLayout emptyLayout;

    private IntentBookViewModel viewModel;

    /**
     * 1-based page sent with each request. Refresh and retry set it back to 1. On success, page 1
     * replaces the adapter data and any other page is appended.
     */
    private int pageIndex = 1;

    /**
     * getStringExtra returns null when the extra is absent, so loadBooks sends an empty string in
     * that case.
     */
    private String bookId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_book_layout;
    }

    @Override
    protected void initViews() {
        viewModel = ViewModelProviders.of(this).get(IntentBookViewModel.class);
        bookId = getIntent().getStringExtra(INTENT_KEY_ID);
        TextView title = findViewById(R.id.nva_title);
        TextPaint textPaint = title.getPaint();
        // Fake bold draws the title heavier without needing a bold typeface.
        textPaint.setFakeBoldText(true);
        title.setText(getResources().getString(R.string.fy_book_finish_title));

        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops finish from being called again while the activity is already closing.
                if (!isFinishing()) {
                    FinishBookActivity.this.finish();
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        adapter = new BookStoreTypeAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadBooks();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No further page is requested: the load-more animation closes and the footer
                // switches to its no-more-data state.
                FinishBookActivity.this.refreshLayout.finishLoadMore(true);
                FinishBookActivity.this.refreshLayout.setNoMoreData(true);
            }
        });

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyLayout.showLoading();
                pageIndex = 1;
                loadBooks();
            }
        });
        // The loading state is shown before the first request so the screen is not blank while it
        // waits.
        emptyLayout.showLoading();
        loadBooks();
    }

    private void loadBooks() {
        // A null bookId is sent as "", so the request never gets a null id.
        viewModel.fetchIntentBooks(bookId == null ? "" : bookId, pageIndex).observe(this, new
                HttpResultObserver<HttpResult<List<BookStoreTypeIBean>>>() {
                    @Override
                    public void onSuccess(HttpResult<List<BookStoreTypeIBean>> httpResult) {
                        List<BookStoreTypeIBean> list = httpResult.getData();
                        // A null or empty list counts as no data. On page 1 that shows the empty
                        // view and clears the adapter by passing null. On a later page the current
                        // items stay.
                        if (list != null && !list.isEmpty()) {
                            if (pageIndex == 1) {
                                adapter.setData(list);
                            } else {
                                adapter.appendData(list);
                            }
                            emptyLayout.hide();
                            finishRefresh(true);
                        } else {
                            if (pageIndex == 1) {
                                emptyLayout.showEmpty();
                                adapter.setData(null);
                            }
                            finishRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable ResponseException e) {
                        // Steps the page back after a failure: a failure while pageIndex is 3
                        // leaves it at 2, and at 1 it stays 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        emptyLayout.showError();
                        finishRefresh(true);
                    }
                });
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks keep these lifecycle calls away from the adapter before initViews has
        // created it. Auto-scroll starts on resume and stops in onStop.
        if (adapter != null) {
            adapter.startAutoScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.stopAutoScroll();
        }
    }

    /**
     * Every outcome in loadBooks ends here. It closes both the refresh and load-more animations
     * and leaves the footer in its no-more-data state.
     */
    public void finishRefresh(boolean success) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(true);
    }
}
