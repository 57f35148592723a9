package com.melrevia.common.view.PullRefresh;

/**
 * Callbacks for the two pull directions: down refreshes, up loads more.
 */
public interface OnRefreshListener {

	/**
	 * 下拉刷新
	 * */
	public void onPullDownRefresh();

	/**
	 * 上拉加载更多
	 * */
	public void onPullUpRefresh();
}
