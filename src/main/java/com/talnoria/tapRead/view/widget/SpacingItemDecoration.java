/*
 * Adds spacing to the right of each item except the last, judged by the adapter position against
 * the state's item count.
 */
package com.talnoria.tapRead.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space after every item of a horizontal list but the last.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 4 items, positions 0 to 2 get the spacing and position 3 gets 0.
        outRect.right = position < count - 1 ? spacing : 0;
    }
}
