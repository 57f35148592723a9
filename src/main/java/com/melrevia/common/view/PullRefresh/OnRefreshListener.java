package com.melrevia.common.view.PullRefresh;

/**
 * Callbacks for the two pull directions: down refreshes, up loads more.
 */
public interface OnRefreshListener {

	/**
	 * 下拉刷新
	 * */
	public default void onPullDownRefresh() {
		onRefresh();
	}

	/**
	 * 上拉加载更多
	 * */
	public default void onPullUpRefresh() {
		onRefreshEnd();
	}

	/**
	 * Name some listeners give the pull-down refresh.
	 */
	public default void onRefresh() {
	}

	/**
	 * Name some listeners give the pull-up call.
	 */
	public default void onRefreshEnd() {
	}
}
