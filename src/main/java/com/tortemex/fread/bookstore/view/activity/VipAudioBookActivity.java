/*
 * Shows the VIP audio-book list page by page. initViews shows the loading state and requests page
 * 1. The screen's load-more listener raises page and requests the next one. onLoadSuccess replaces
 * the adapter's data on page 1 and appends on later pages. The page field is shared by the
 * load-more listener, the retry handler and both callbacks, so the callbacks read it as the page
 * of the request most recently sent. After each result, screen.onPageLoaded is told whether the
 * page came back full.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.view.View;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.presenter.VipAudioPresenter;
import com.tortemex.fread.bookstore.view.contract.VipAudioView;
import com.tortemex.fread.bookstore.view.tab.HorizontalBookAdapter;
import com.tortemex.fread.bookstore.view.widget.BookListScreen;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.mvp.presenter.Presenter;

import java.util.List;

/**
 * VIP 有声书 (RouteLauncher.startVipAudioBook): VipAudioPresenter loads
 * /api/audiobook/vipBookList, 15 a page; scrolling to the end asks for the next page.
 */
public class VipAudioBookActivity extends FYBaseFragmentActivity implements VipAudioView {
    private static final int PAGE_SIZE = 15;

    private VipAudioPresenter presenter;
    private BookListScreen screen;
    private HorizontalBookAdapter adapter;
    /**
     * Current page, starting at 1. It is raised before a load-more request and lowered again when
     * that request fails.
     */
    private int page = 1;

    @Override
    protected Presenter[] createPresenters() {
        presenter = new VipAudioPresenter(this);
        return new Presenter[]{presenter};
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        screen = new BookListScreen(this, "VIP有声书");
        return screen.root;
    }

    @Override
    protected void initViews() {
        adapter = new HorizontalBookAdapter(this, "VIP有声书");
        screen.recyclerView.setAdapter(adapter);
        screen.setLoadMoreListener(new BookListScreen.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the call, so onLoadFailure has to step it back if the
                // request fails.
                page++;
                presenter.loadVipAudioBooks(page);
            }
        });
        screen.emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.emptyLayout.showLoading();
                // Retry restarts from page 1, so its success replaces the list instead of
                // appending to it.
                page = 1;
                presenter.loadVipAudioBooks(page);
            }
        });
        screen.emptyLayout.showLoading();
        screen.setLoading(true);
        presenter.loadVipAudioBooks(page);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadSuccess(String action, Object data) {
        List<BookStoreCellBean> list = (List<BookStoreCellBean>) data;
        if (page == 1) {
            adapter.setData(list);
            if (list == null || list.isEmpty()) {
                screen.emptyLayout.showEmpty();
            } else {
                screen.emptyLayout.hide();
            }
        } else {
            adapter.addData(list);
        }
        // The flag is true only for a full page: 15 or more items give true, while 9 items or a
        // null list give false.
        screen.onPageLoaded(list != null && list.size() >= PAGE_SIZE);
    }

    @Override
    public void onLoadFailure(String action, int code, String msg) {
        // A failed later page rolls back, so the next scroll asks for it again; for example, a
        // failure on page 3 resets page to 2, and the next onLoadMore raises it back to 3. A
        // failed first page instead shows the error state with its retry.
        if (page > 1) {
            page--;
        } else {
            screen.emptyLayout.showError();
        }
        // true is passed after any failure, including a failed first page.
        screen.onPageLoaded(true);
    }
}
