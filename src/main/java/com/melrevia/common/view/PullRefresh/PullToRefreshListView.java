/*
 * Decides, for a ListView it creates itself, when the list sits at its top or bottom edge, so the
 * pull-to-refresh base can start a pull-down or a pull-up. createRefreshableView stores the list
 * in a field that both readiness checks read, so those checks work only after it has run.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView>{
    private ListView listView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        listView = new ListView( context );
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        Adapter adapter = listView.getAdapter();
        // With no adapter or no items, a pull is allowed.
        if( null == adapter || adapter.isEmpty() ) return true;

        // Ready at the top only when the first adapter item is visible and its view is not
        // scrolled above the list's top edge.
        int top = listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0;
        boolean flag1 = top >= 0;
        boolean flag2 = listView.getFirstVisiblePosition() == 0;

        if( flag1 && flag2 ) return true;
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        Adapter adapter = listView.getAdapter();
        if (null == adapter || adapter.isEmpty()) return true;
        int lastItemIndex = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // With 10 items the last index is 9, so a last visible position of 8 or 9 passes this
        // test.
        boolean isLess = lastVisiblePosition >= lastItemIndex - 1;
        if (isLess)
        {
            // Turns the adapter position into a child index, clamped to the last attached child.
            final int childIndex = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
            final View lastVisibleChild = listView.getChildAt(childIndex);
            if (lastVisibleChild != null)
            {
                return lastVisibleChild.getBottom() <= listView.getBottom();
            }
        }
        return false;
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
