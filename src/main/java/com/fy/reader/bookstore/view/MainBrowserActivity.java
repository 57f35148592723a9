/*
 * Opens a second-level bookstore page that shows a web view whose mode comes from the launching
 * Intent. initView stores the static instance, reads a Bundle filed under this class's full name
 * for the URL, the close text and the browser type, and then loadBrowser sets up PbWebViewLay in
 * the matching mode. Back presses go to the web view's goBack. onDestroy releases the web view and
 * clears the static reference only if it still points at this activity.
 */
package com.fy.reader.bookstore.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fy.common.external.FYBaseFragmentActivity;
import com.fy.reader.bookstore.R;
import com.fy.reader.bookstore.view.storecontrol.PbWebViewLay;

/**
 * 书城- 二级页面
 *
 */

public class MainBrowserActivity
		extends FYBaseFragmentActivity {
	private PbWebViewLay browserView;

	private String url;
	private String closeString;
	private String browserType = "";

	/**
	 * This is set in initView and cleared in onDestroy only when it still refers to this activity,
	 * so a newer instance's reference survives.
	 */
	private static MainBrowserActivity instance;

	public static String EXTRA_URL = "url";
	public static String EXTRA_CLOSE_STRING = "closeString";
	public static String EXTRA_BROWSER_TYPE = "browsertype";//浏览器类型
	public static String BROWSER_TYPE_DEFAULT = "default";//浏览器类型
	public static String BROWSER_TYPE_NORMAL = "normal";//浏览器类型
	public static String BROWSER_TYPE_POP = "popbrowser";//浏览器类型

	@Override
	protected int getLayoutId() {
		return R.layout.fy_bookstore_secondbrower_layout;
	}

	@Override
	protected View getLayoutView() {
		return null;
	}


	private void readIntent(Intent intent) {
		if (intent != null) {
			// The values sit in a nested Bundle keyed by this class's full name, not in the
			// Intent's top-level extras.
			Bundle extra = intent.getBundleExtra(MainBrowserActivity.class.getName());
			if (extra != null) {
				url = extra.getString(MainBrowserActivity.EXTRA_URL);
				closeString = extra.getString(MainBrowserActivity.EXTRA_CLOSE_STRING);
				browserType = extra.getString(MainBrowserActivity.EXTRA_BROWSER_TYPE);
			}
			// A missing or empty type, including when the nested Bundle is absent, falls back to
			// the normal mode.
			if (browserType == null || TextUtils.isEmpty(browserType)) {
				browserType = MainBrowserActivity.BROWSER_TYPE_NORMAL;
			}
		}
	}

	@Override
	protected void initView() {
		instance=this;
		readIntent(getIntent());//get传参处,得URL
		loadBrowser();
	}

	public void loadBrowser() {
		browserView = (PbWebViewLay) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
		// A type that matches none of the three constants leaves the browser uninitialized.
		if (browserType.equals(BROWSER_TYPE_NORMAL)) {
			browserView.initBrowser(this, url, PbWebViewLay.PBrowserType.MainBrowser, closeString);
		} else if (browserType.equals(BROWSER_TYPE_POP)) {
			browserView.initBrowser(this, url, PbWebViewLay.PBrowserType.PopBrowser, closeString);
		} else if(browserType.equals(BROWSER_TYPE_DEFAULT)){

			browserView.initDefaultBrowser(this, url);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed isn't called, so the back key never finishes the activity directly
		// from here.
		browserView.goBack();
	}

	@Override
	protected void onDestroy() {
		// The web view is released before super.onDestroy runs.
		browserView.getWebView().release();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
