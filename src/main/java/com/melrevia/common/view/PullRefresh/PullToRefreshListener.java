package com.melrevia.common.view.PullRefresh;

/**
 * An {@link OnRefreshListener} under the name some screens use; onRefresh runs for a pull-down
 * refresh.
 */
public interface PullToRefreshListener extends OnRefreshListener {

    @Override
    void onRefresh();
}
