/*
 * Wraps a RecyclerView with a vertical linear layout for the pull-to-refresh base, allowing
 * pull-down only at the top and pull-up at any scroll position.
 */
package com.melrevia.common.view.PullRefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    RecyclerView recyclerView;

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field is read right after super returns, so createRefreshableView must have run by
        // then; with no initializer, the field keeps that assignment.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false once the list cannot move further up.
        return !recyclerView.canScrollVertically(-1);
    }

    public void isReadyToPull(){
        this.setRefreshingLabel("刷新完成");
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return true;
    }
}
