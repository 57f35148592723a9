/*
 * Hosts a WebView below a hidden header in a vertical layout and turns a downward drag, started
 * while the page is at its top, into a pull-to-refresh gesture. onInterceptTouchEvent records
 * where the finger went down and takes over the gesture once it moves down past the touch slop.
 * onTouchEvent then updates the header on each move and, on release, either starts a refresh or
 * hides the header again. The refreshing flag, set by onRefreshStart and cleared by
 * onRefreshComplete, keeps new pulls from being intercepted in between. syncCookie is independent
 * of the view and writes the session cookie for the web pages.
 */
package com.tortemex.android.view.browser.customControls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.android.common.AppConstants;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.util.Tools;

/**
 * The legacy web pages' view: a WebView under a pull-down header. Pulling the page down from its top
 * calls {@link PullToRefreshListener#onPull()}, releasing past the threshold shows "refreshing" and
 * calls {@link PullToRefreshListener#onRefresh()}; the page ends it with {@link #onRefreshComplete()}.
 */
public class TDWebView extends LinearLayout {

	private final WebView webView;
	private final TextView header;
	private PullToRefreshListener listener;
	private String refreshTime;
	private boolean refreshing;
	private float downY;
	private boolean pulling;
	private final int touchSlop;
	private final int threshold;

	public TDWebView(Context context) {
		this(context, null);
	}

	public TDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels (density 2 gives 120 px); it is both the release distance and the
		// header's height.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Hands the login session to the web pages of the legacy host. */
	public static void syncCookie() {
		try {
			// With no global context or no session, the cookie is still written, with an empty
			// session value.
			String session = IfengApplication.globalContext == null ? null
					: IfengApplication.globalContext.getUserManager().getSessionId();
			CookieManager cm = CookieManager.getInstance();
			cm.setAcceptCookie(true);
			String url = Tools.readAddress();
			// Path "/" makes the cookie apply to every page under the configured domain.
			cm.setCookie(url, "sessionid=" + (session == null ? "" : session) + "; domain=" + AppConstants.COOKIE_DOMAIN + "; path=/");
			cm.flush();
		} catch (Exception e) {
			Tools.log("TDWebView", "syncCookie: " + e);
		}
	}

	public WebView getRefreshableView() {
		return webView;
	}

	public void setPullToRefreshListener(PullToRefreshListener listener) {
		this.listener = listener;
	}

	/** Text of the last refresh, shown in the header while pulling. */
	public void setRefreshTime(String time) {
		this.refreshTime = time;
	}

	public void onRefreshStart() {
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(View.VISIBLE);
	}

	/**
	 * Must be called once the page has refreshed, or every later pull stays blocked by the
	 * refreshing flag.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		pulling = false;
		header.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, every gesture goes straight to the WebView.
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// downY is the origin for both the intercept test and the drag distance in
			// onTouchEvent.
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes over only when the page is at its top and the finger has moved down more than
			// the slop: with a slop of 16 px, going down at 100 and moving to 120 gives 20 > 16.
			if (webView.getScrollY() == 0 && ev.getY() - downY > touchSlop) {
				pulling = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// Measured from the down point, so dy already includes the slop distance.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(View.VISIBLE);
			// One of two prompts, depending on whether dy has passed the threshold; the refresh
			// time goes on a second line when set.
			header.setText((dy > threshold ? "松开刷新" : "下拉刷新")
					+ (TextUtils.isEmpty(refreshTime) ? "" : "\n" + refreshTime));
			if (listener != null) {
				listener.onPull();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// Only a real release past the threshold refreshes: with a threshold of 120, dy 130 on
			// ACTION_UP starts a refresh, while the same dy on ACTION_CANCEL just hides the
			// header.
			if (dy > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				onRefreshStart();
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				header.setVisibility(View.GONE);
			}
			return true;
		default:
			// While pulling, every other action is consumed, so the WebView never receives it.
			return true;
		}
	}
}
