/*
 * Builds its screen in code on a BookListScreen: class labels go into a horizontal row in the
 * header and books into the screen's list. Loading runs in a fixed order: loadClassify first, then
 * showClassifyList picks a class and selectClass asks for page 1, and each scroll to the end asks
 * for the next page. page and currentIds are the shared state; page goes up before a request and
 * back down in setLoadFailed when a later page fails.
 */
package com.tortemex.fread.bookstore.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.presenter.ClassifyPresenter;
import com.tortemex.fread.bookstore.view.tab.HorizontalBookAdapter;
import com.tortemex.fread.bookstore.view.widget.BookListScreen;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类：opened by RouteLauncher.startClassify with the class ids, a title and whether the class
 * row shows. ClassifyPresenter loads the classes (/api/newClassify/titleItems) and the chosen
 * class's books page by page (/api/newClassify/list, 10 a page).
 */
public class BookClassifyActivity extends FYBaseFragmentActivity {
    public static final String INTENT_KEY_CLS_IDS = "intent_key_cls_ids";
    public static final String INTENT_KEY_TITLE_NAME = "intent_key_title_name";
    public static final String INTENT_KEY_IS_SHOW = "intent_key_is_show";
    /**
     * A page shorter than this counts as the last one; e.g. 7 books on page 3 stop further
     * load-more requests.
     */
    private static final int PAGE_SIZE = 10;

    private ClassifyPresenter presenter;
    private BookListScreen screen;
    private HorizontalBookAdapter adapter;
    private LinearLayout classRow;
    private final List<TextView> classViews = new ArrayList<>();
    /**
     * clsIds keeps the intent's ids for retries and for matching classes; currentIds is what book
     * pages are requested with and changes when a class is chosen.
     */
    private String clsIds = "";
    private String currentIds = "";
    private int page = 1;
    private boolean loadFailed;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createLayoutView() {
        String title = getIntent().getStringExtra(INTENT_KEY_TITLE_NAME);
        screen = new BookListScreen(this, TextUtils.isEmpty(title) ? "分类" : title);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setHorizontalScrollBarEnabled(false);
        classRow = new LinearLayout(this);
        scroll.addView(classRow);
        screen.header.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // "0" hides the row of classes; any other value (or none) shows it.
        scroll.setVisibility("0".equals(getIntent().getStringExtra(INTENT_KEY_IS_SHOW)) ? View.GONE : View.VISIBLE);
        return screen.root;
    }

    @Override
    protected void initViews() {
        String ids = getIntent().getStringExtra(INTENT_KEY_CLS_IDS);
        clsIds = ids == null ? "" : ids;
        currentIds = clsIds;
        presenter = new ClassifyPresenter(this);
        // The adapter gets the title as shown, which is the intent title, or 分类 when that is
        // empty.
        adapter = new HorizontalBookAdapter(this, screen.titleView.getText().toString());
        screen.recyclerView.setAdapter(adapter);
        screen.setLoadMoreListener(new BookListScreen.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before asking, so a failed page has to be undone by setLoadFailed or
                // the next scroll would skip it.
                page++;
                presenter.loadBooks(currentIds, page);
            }
        });
        screen.emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screen.emptyLayout.showLoading();
                // A retry starts over from the class list, not just the current page.
                presenter.loadClassify(clsIds);
            }
        });
        screen.emptyLayout.showLoading();
        presenter.loadClassify(clsIds);
    }

    /**
     * The classes arrived: one label each; the first one the given ids name is chosen, the first
     * class when they name none. Without classes the given ids are listed.
     */
    public void showClassifyList(List<ClassifyBean> beans) {
        classRow.removeAllViews();
        classViews.clear();
        if (beans == null || beans.isEmpty()) {
            // With no label to highlight, selected is null, and books are asked for with the whole
            // comma-separated id string.
            selectClass(clsIds, null);
            return;
        }
        for (final ClassifyBean bean : beans) {
            final TextView label = new TextView(this);
            label.setText(bean.getClassfyName());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int p = CommonUtils.dpToPx(10f);
            label.setPadding(p, p / 2, p, p / 2);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectClass(bean.getClassfyID(), label);
                }
            });
            classRow.addView(label);
            classViews.add(label);
        }
        int chosen = 0;
        // The intent ids are comma-separated; e.g. "12,30" with classes 5, 30, 12 chooses index 1
        // (class 30), the first class in list order that the ids name, not the first id given.
        List<String> named = Arrays.asList(clsIds.split(","));
        for (int i = 0; i < beans.size(); i++) {
            if (named.contains(beans.get(i).getClassfyID())) {
                chosen = i;
                break;
            }
        }
        selectClass(beans.get(chosen).getClassfyID(), classViews.get(chosen));
    }

    private void selectClass(String ids, TextView selected) {
        for (TextView view : classViews) {
            // Identity comparison marks only the chosen label; a null selected clears every label.
            view.setSelected(view == selected);
            view.setTextColor(view == selected ? Color.parseColor("#FF3D3D") : Color.parseColor("#22293E"));
        }
        currentIds = ids == null ? "" : ids;
        // Switching class restarts paging so that showBookList replaces the list instead of
        // appending to it.
        page = 1;
        screen.setLoading(true);
        screen.emptyLayout.showLoading();
        presenter.loadBooks(currentIds, page);
    }

    /** A page of books: page 1 replaces the list, later pages append; a short page ends paging. */
    @SuppressWarnings("unchecked")
    public void showBookList(List beans) {
        loadFailed = false;
        List<BookStoreCellBean> books = (List<BookStoreCellBean>) beans;
        if (page == 1) {
            adapter.setData(books);
            if (books == null || books.isEmpty()) {
                screen.emptyLayout.showEmpty();
            } else {
                screen.emptyLayout.hide();
            }
        } else {
            adapter.addData(books);
        }
        // E.g. 10 books pass true and 9 pass false; a null page also passes false.
        screen.onPageLoaded(books != null && books.size() >= PAGE_SIZE);
    }

    public void hideEmptyLoading() {
        // Reached when loading stops without a page: an empty list shows the error view, while
        // books already listed just lose the overlay.
        if (adapter == null || adapter.getItemCount() == 0) {
            screen.emptyLayout.showError();
        } else {
            screen.emptyLayout.hide();
        }
    }

    /** A failed page: the page number goes back so the next scroll asks for it again. */
    public void setLoadFailed(boolean failed) {
        loadFailed = failed;
        // Page 1 is the floor and is not stepped back; e.g. a failure on page 3 sets page to 2,
        // and the next load-more asks for 3 again.
        if (failed && page > 1) {
            page--;
        }
        // Passes true, so load-more stays on and the failed page can be requested again.
        screen.onPageLoaded(true);
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }
}
