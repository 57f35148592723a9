/*
 * On each downward scroll, checks whether the adapter's last item is visible. If so it fires the
 * listener once and sets loadingMore, so further scrolls are ignored. The caller owns both flags:
 * it must call setIsLoadingMore(false) when a page finishes and setHasMore(false) when no pages
 * remain.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks its OnLoadMoreListener for the next page when the last item comes into
 * view, while there is more to load and no load is running.
 */
public class LoadMoreRecycleView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private boolean hasMore = true;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;

    public LoadMoreRecycleView(Context context) {
        super(context);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Only this setter clears the flag that onScrolled sets, so without a call here no further
     * load ever fires.
     */
    public void setIsLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // dy <= 0 skips upward scrolls and calls with no movement.
        if (dy <= 0 || !hasMore || loadingMore || loadMoreListener == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        Adapter adapter = getAdapter();
        if (manager instanceof LinearLayoutManager && adapter != null) {
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            // Example: with 20 items, last visible position 19 gives 19 >= 19, so one load starts.
            if (last >= adapter.getItemCount() - 1) {
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }
}
