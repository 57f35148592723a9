/*
 * Shows the full list of one audio-book section. The screen is a BookListScreen built in code.
 * initViews puts a HorizontalBookAdapter into its recycler view and starts the first load. The
 * presenter's callbacks then switch the empty layout between its loading, empty, error and hidden
 * states. The section id is read from the intent again on every load, so a retry from the empty
 * layout asks for the same section. load relies on the presenter field set in createPresenters,
 * and onDestroy cancels the presenter before the base teardown.
 */
package com.tortemex.fread.bookstore.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.presenter.AudioBookListPresenter;
import com.tortemex.fread.bookstore.view.iview.IAudioBookListView;
import com.tortemex.fread.bookstore.view.tab.HorizontalBookAdapter;
import com.tortemex.fread.bookstore.view.widget.BookListScreen;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.mvp.presenter.Presenter;

import java.util.List;

/**
 * The "more" list of an audio-book section (RouteLauncher.startAudioBookList): the section id
 * comes as INTENT_KEY_CLASSIFY_ID, AudioBookListPresenter loads its books
 * (/api/bookStore/audiobooklist/more).
 */
public class AudioBookListActivity extends FYBaseFragmentActivity implements IAudioBookListView {
    public static final String INTENT_KEY_CLASSIFY_ID = "intent_key_classify_id";
    public static final String INTENT_KEY_IFENG_ID = "intent_key_ifeng_id";

    private AudioBookListPresenter presenter;
    private BookListScreen screen;
    private HorizontalBookAdapter adapter;

    @Override
    protected Presenter[] createPresenters() {
        presenter = new AudioBookListPresenter(this);
        return new Presenter[]{presenter};
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        screen = new BookListScreen(this, "有声书");
        // The screen is kept in a field because initViews and every callback reach its
        // recyclerView and emptyLayout.
        return screen.root;
    }

    @Override
    protected void initViews() {
        adapter = new HorizontalBookAdapter(this, "有声书");
        screen.recyclerView.setAdapter(adapter);
        // A tap on the empty layout, after an empty or error state, runs the same load again with
        // the id read fresh from the intent.
        screen.emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        load();
    }

    private void load() {
        presenter.loadData(moreId());
    }

    /** The section id as a number; a missing or malformed id asks for section 0. */
    private int moreId() {
        String id = getIntent().getStringExtra(INTENT_KEY_CLASSIFY_ID);
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            // trim lets " 12 " parse to 12, while "abc" or "12a" throw NumberFormatException and
            // fall back to section 0.
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void showLoading(String action, boolean show) {
        // show=false is ignored; the success, failure and cancel callbacks decide what the empty
        // layout shows next.
        if (show) {
            screen.emptyLayout.showLoading();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadSuccess(String action, Object data) {
        // The data is taken as a list of BookStoreCellBean, and a value that is not a List at all
        // throws ClassCastException here. setData runs before the emptiness check, so a null or
        // empty result also replaces what the adapter held.
        List<BookStoreCellBean> list = (List<BookStoreCellBean>) data;
        adapter.setData(list);
        if (list == null || list.isEmpty()) {
            screen.emptyLayout.showEmpty();
        } else {
            screen.emptyLayout.hide();
        }
    }

    @Override
    public void onLoadFailure(String action, int code, String msg) {
        screen.emptyLayout.showError();
    }

    @Override
    public void onLoadCancel(String action) {
        // A cancelled load shows the error state only when nothing is listed yet; books already
        // shown stay visible.
        if (adapter.getItemCount() == 0) {
            screen.emptyLayout.showError();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the presenter's pending work before the base class tears the screen down.
        presenter.cancel();
        super.onDestroy();
    }
}
