/*
 * Scroll hook that calls the reach-bottom listener when a downward scroll brings the adapter's
 * last row into view. notifiedCount remembers the item count at the last call. The listener
 * therefore fires once per list length, and again only after the count changes.
 */
package com.fy.reader.bookview.view.directoryView.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells its listener when the user has scrolled to the last row (once per list
 * length, so a page that is still loading is not asked for twice).
 */
public class FYLoadMoreRecyclerView extends RecyclerView {

    public interface OnReachBottomListener {
        void onReachBottom();
    }

    private OnReachBottomListener reachBottomListener;
    /**
     * Starts at -1, so the first non-empty count always differs from it.
     */
    private int notifiedCount = -1;

    public FYLoadMoreRecyclerView(Context context) {
        super(context);
    }

    public FYLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FYLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnReachBottomListener(OnReachBottomListener listener) {
        this.reachBottomListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls (dy > 0) count, and only when a listener and an adapter are set.
        if (dy <= 0 || reachBottomListener == null || getAdapter() == null) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        // findLastVisibleItemPosition needs a LinearLayoutManager or a subclass of it; any other
        // manager is ignored.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 20 rows and row 19 visible this fires and sets notifiedCount to 20. Later scrolls
        // skip until the count changes, say to 40.
        if (count > 0 && last >= count - 1 && count != notifiedCount) {
            notifiedCount = count;
            reachBottomListener.onReachBottom();
        }
    }
}
