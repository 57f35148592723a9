/*
 * Pull-to-refresh wrapper around an ExpandableListView that takes its readiness from the list's
 * scroll position. A pull from the top is allowed when the first position is visible and its
 * child's top is not above the list. A pull from the bottom is allowed when the last position, or
 * the one before it, is visible and the matching child's bottom is within the list's bottom. A
 * missing or empty adapter counts as ready at both ends.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {
    /**
     * Assigned in createRefreshableView during the base constructor. With no initializer, it stays
     * set after super() returns.
     */
    private ExpandableListView listView;

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断切片列表是否已经到了最顶端
     */
    private boolean isFirstItemVisible()
    {
        Adapter adapter = listView.getAdapter();
        if ((null == adapter) || (adapter.isEmpty()))
        {
            return true;
        }
        View firstVisibleChildView = null;
        // With no children laid out, the top counts as 0, so only the first visible position
        // decides.
        int firstVisibleChildViewTop = 0;
        if (PullToRefreshExpandableListView.this.listView.getChildCount() > 0)
        {
            firstVisibleChildView = listView.getChildAt(0);
            firstVisibleChildViewTop = firstVisibleChildView.getTop();
        }
        // Position 0 scrolled partly out of view has a negative top, e.g. -5, so the result is
        // false.
        return listView.getFirstVisiblePosition() == 0 && firstVisibleChildViewTop >= 0;
    }

    /**
     * 判断列表是否已经到了最底端
     */
    private boolean isLastItemVisible(){
        Adapter adapter=listView.getAdapter();
        boolean bool=true;
        if((null==adapter)||(adapter.isEmpty())){
            return bool;
        }else{
            int lastItemPosition=adapter.getCount()-1;
            int lastVisiblePosition=listView.getLastVisiblePosition();
            // Accepts the last or second-to-last position: with 10 items, a last visible position
            // of 8 or 9 goes on to the check below.
            if(lastVisiblePosition>=lastItemPosition-1){
                // Clamped so the index stays within the attached children.
                int childIndex=Math.min(lastVisiblePosition-listView.getFirstVisiblePosition(),listView.getChildCount()-1);
                View lastChildView=listView.getChildAt(childIndex);
                if(lastChildView!=null){
                    // Ready when that child's bottom does not exceed the list's getBottom() value.
                    return lastChildView.getBottom()<=listView.getBottom();
                }
            }
        }
        // Also reached when the child at that index is null.
        return false;
    }

    /**
     * 是否已经到了表单的最顶端
     */
    @Override
    protected boolean isReadyForPullStart()
    {
        return isFirstItemVisible();
    }

    /**
     * 是否已经到了表单的最底端
     */
    @Override
    protected boolean isReadyForPullEnd()
    {
        return isLastItemVisible();
    }

    /**
     * 创建表单
     */
    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs)
    {
        listView=new ExpandableListView(context);
        return listView;
    }
}
