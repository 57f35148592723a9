/*
 * Reserves a bottom offset of the line's height under each row but the last, and onDraw paints the
 * drawable into that gap. The line runs from the indented left edge to the right padding. Both
 * methods skip the same rows, so a line is drawn only where room was made for it.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a line under every row of the hot-spot feed but the last (the
 * loading footer). The offset is the line's height; leftPadding indents the line.
 */
public class InformationFlowDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int leftPadding;

    public InformationFlowDividerDecoration(Context context, int leftPadding, int drawableRes) {
        this.leftPadding = leftPadding;
        // A failed resource lookup leaves the divider null; then no space is reserved and nothing
        // is drawn.
        Drawable d = null;
        try {
            d = ContextCompat.getDrawable(context, drawableRes);
        } catch (Exception ignored) {
        }
        this.divider = d;
    }

    private int lineHeight() {
        if (divider == null) {
            return 0;
        }
        // A drawable without an intrinsic height, such as a plain color that reports -1, still
        // gets a 1px line.
        return divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view with no adapter position (-1) gets no offset. With 10 items, positions 0 to 8 get
        // the line and position 9 does not.
        if (adapter != null && position >= 0 && position < adapter.getItemCount() - 1) {
            outRect.set(0, 0, 0, lineHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();
        RecyclerView.Adapter adapter = parent.getAdapter();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (adapter == null || position < 0 || position >= adapter.getItemCount() - 1) {
                continue;
            }
            // The line fills the offset area directly under the child's bottom edge.
            int top = child.getBottom();
            divider.setBounds(left, top, right, top + lineHeight());
            divider.draw(c);
        }
    }
}
