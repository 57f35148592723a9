/*
 * Builds the screen as a tree of views in code: a vertical root with a 48dp bar, a header column
 * that callers fill, and a content frame where the EmptyLayout lies over the RecyclerView. The
 * views are public final fields, so the owning screen sets the adapter, the header rows and the
 * empty states itself. Paging works through two flags: checkLoadMore runs on every scroll and sets
 * loading before calling the listener, and onPageLoaded clears it. The owner must call
 * onPageLoaded after every page request, whether it worked or not, or no further page is asked
 * for.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;

/**
 * The view of the store's simple list screens (classify, audio lists, book room), built in
 * code: a title bar with a back button, a header area, the list and an empty/loading/error
 * layout over it. Scrolling to the last row asks for the next page once per page.
 */
public class BookListScreen {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public final LinearLayout root;
    public final TextView titleView;
    public final LinearLayout header;
    public final RecyclerView recyclerView;
    public final EmptyLayout emptyLayout;
    public final FrameLayout content;
    /**
     * Starts true so that the first time the list reaches its end it can ask for a page.
     */
    private boolean hasMore = true;
    /**
     * Blocks further requests while a page is pending, so repeated scroll events at the end ask
     * only once.
     */
    private boolean loading;
    private LoadMoreListener loadMoreListener;

    public BookListScreen(final Activity activity, String title) {
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(activity);
        back.setText("〈");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        back.setPadding(CommonUtils.dpToPx(15f), 0, CommonUtils.dpToPx(15f), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only finishes the hosting activity.
                activity.finish();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(activity);
        titleView.setText(title == null ? "" : title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#22293E"));
        titleView.getPaint().setFakeBoldText(true);
        bar.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(48f)));

        header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.VERTICAL);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The EmptyLayout is added after the RecyclerView, so the frame draws it on top.
        content = new FrameLayout(activity);
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyLayout = new EmptyLayout(activity);
        content.addView(emptyLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the height left under the bar and the
        // header.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // RecyclerView also calls onScrolled with dx and dy of 0 after a layout changes
                // the visible range, so a short first page that already shows its last row asks
                // for the next page without any scroll.
                checkLoadMore();
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Called when a page arrived (or failed): more pages may follow only if hasMore. */
    public void onPageLoaded(boolean hasMore) {
        this.hasMore = hasMore;
        this.loading = false;
    }

    /**
     * Lets the owner mark a request it started itself, such as the first page, so that scrolling
     * does not start a second one meanwhile.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** Asks for the next page when the last row is shown and no page is on its way. */
    public void checkLoadMore() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Any missing part (not a linear layout, no adapter, no listener), a pending page or
        // hasMore false ends the check.
        if (!(lm instanceof LinearLayoutManager) || adapter == null || loading || !hasMore || loadMoreListener == null) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        // With 20 rows the last index is 19, so a last visible position of 19 triggers the
        // request; an empty list never does.
        if (adapter.getItemCount() > 0 && last >= adapter.getItemCount() - 1) {
            // The flag is set before the call, so a scroll event that comes while the listener
            // runs returns at the guard.
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
