/*
 * Pull-to-refresh container whose refreshable view is a vertically scrolling RecyclerView.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    RecyclerView  recyclerView;
    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // recyclerView is used right after super, so this relies on the base constructor having
        // already called createRefreshableView.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull-down may start only at the top: direction -1 tests whether the list can still
        // scroll up.
        return !recyclerView.canScrollVertically(-1);
    }

    public void isReadyToPull() {
        setRefreshingLabel(AppContext.application.getString(R.string.fy_over_refresh));
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // A pull from the end is always allowed.
        return true;
    }
}
