package com.dordevel.ffadsdk.AdViews.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Landing page of an ad click: JumpManager starts it with the URL under the extra "jumpUrl".
 * http(s) links open in an FFWebView; other schemes (app deep links, downloads) go to the system.
 */
public class FFWebActivity extends Activity {
	public static final String EXTRA_JUMP_URL = "jumpUrl";

	private FFWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_JUMP_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView = new FFWebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				if (link.startsWith("http://") || link.startsWith("https://")) {
					webView.onUrlChanged(link);
					return false;
				}
				openOutside(link);
				return true;
			}
		});
		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}

	private void openOutside(String link) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		} catch (Exception e) {
			// no app handles the link: stay on the page
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
