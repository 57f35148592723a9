package com.tortemex.android.view.browser.customControls;

/** Pull-to-refresh of {@link TDWebView}: onPull while the page is pulled down, onRefresh when released far enough. */
public interface PullToRefreshListener {

	void onPull();

	void onRefresh();
}
