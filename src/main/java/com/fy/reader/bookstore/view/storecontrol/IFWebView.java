/*
 * Wraps a pull-to-refresh WebView with a full-size overlay that shows either a loading image or a
 * tap-to-retry error, and sends every link the page follows through its own routing. load() must
 * run first, because it stores the host activity, listener and home URL that loadPage, openLink
 * and reload rely on. The WebViewClient keeps shared flags in step: loading runs from page start
 * to finish, reloading is set during reload or back so those history updates are not counted, and
 * step counts new visits to decide when back has left the start page. Page events, titles and
 * progress are passed on to the WebViewListener.
 */
package com.fy.reader.bookstore.view.storecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.PullRefresh.PullToRefreshListener;
import com.melrevia.common.view.PullRefresh.PullToRefreshWebView;
import com.fy.common.external.FYApplication;
import com.fy.reader.bookshelf.router.BookshelfNavigator;
import com.fy.reader.bookstore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IFWebView extends PullToRefreshWebView {
	/**
	 * Number of counted history steps that still belong to the start page; goBack and
	 * getStepVsReturn treat a step above 2 as having left it.
	 */
	private final int minBackSteps = 2;
	private Activity hostActivity;
	private WebViewListener listener;
	/**
	 * Counts new history entries; doUpdateVisitedHistory skips reloads and back navigations, and
	 * setStep lets a caller overwrite the value.
	 */
	private int step = 0;
	/**
	 * Set from loadUrl's argument; cleared after each page finishes or fails, and when a refresh
	 * starts or is cancelled. Read through isSuppressed.
	 */
	private boolean suppressed = false;
	/**
	 * True from onPageStarted until the page finishes or fails; refresh and retry skip reload
	 * while it is set, and goBack stops the load instead of navigating.
	 */
	private boolean loading;
	/**
	 * Set by reload and goBack so the next history update is not counted in step; cleared when a
	 * page finishes or fails.
	 */
	boolean reloading = false;
	private String homeUrl;
	/**
	 * Last page that finished as a success; reload prefers it over homeUrl.
	 */
	private String lastUrl = "";
	private LinearLayout errorView;
	private ImageView errorImage;
	private TextView errorText;
	/**
	 * 是否自动刷新
	 */
	private boolean autoFlush = false;


	/**
	 * Titles collected in onReceivedTitle through BrowserUtils.addTitle; getTitles returns this
	 * same list object.
	 */
	private List<String> titles = new ArrayList<String>();
	private final String networkErrorUrl = "file:///android_asset/pages/network-anomaly.html";

	private int defaultHeight = 225;
	private boolean shouldJump;

	public interface WebViewListener {
		void onPageStarted2(WebView webView, String url, Bitmap favicon);

		void onPageFinished2(WebView webView, String url);

		void onReceivedError2(WebView webView, int errorCode,
				String description, String failingUrl);

		void onReceivedTitle2(WebView wv_title, String title);

		void onProgressChanged2(WebView webView, int newProgress);

		void onJsCallback(String jsn, Object jso);

		void onRefresh();
	}

	/**
	 * Settings are applied to the inner WebView first, then init wires the refresh listener and
	 * clients, and the overlay is built last. JavaScript is on, and form data and passwords are
	 * not saved.
	 */
	public IFWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((WebView) refreshableView).getSettings().setJavaScriptEnabled(true);
		((WebView) refreshableView).getSettings().setSaveFormData(false);
		((WebView) refreshableView).getSettings().setSavePassword(false);
		((WebView) refreshableView).getSettings().setBuiltInZoomControls(false); // 关闭缩放控件
		// 去掉链接长按事件
		((WebView) refreshableView).setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		requestFocusFromTouch();
		requestFocus();
		((WebView) refreshableView).setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		init(context, attrs);
		setupLoadingView(context);
	}

	/**
	 * 遮罩加载窗
	 * 
	 * */
	private void setupLoadingView(Context context) {
		// The overlay fills the whole view with a white background so it hides the page. The
		// loading look and the error look both reuse this one image and text pair.
		this.errorView = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		errorView.setLayoutParams(params);
		errorView.setOrientation(LinearLayout.VERTICAL);
		errorView.setGravity(Gravity.CENTER);
		errorView.setBackgroundColor(Color.WHITE);
		this.errorImage = new ImageView(context);
		ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		errorImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		errorImage.setLayoutParams(lParams);
		errorView.addView(errorImage);
		this.errorText = new TextView(context);
		errorText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		errorText.setGravity(Gravity.CENTER);
		errorText.setTextColor(Color.parseColor("#444444"));
		errorText.setText("加载失败，请重新加载");
		errorView.addView(errorText);
		// Tapping the error overlay acts like a pull-to-refresh: it notifies the listener, then
		// reloads unless a load is already running.
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				suppressed = false;
				if (listener != null) {
					listener.onRefresh();
				}
				if (!loading) {
					reload();
				}
			}
		});
		addView(errorView);
		// Starts hidden; load() shows the loading look.
		hideLoadingView();
	}

	/**
	 * Returns true when at least one character lies in U+4E00 to U+9FA5, the common CJK ideograph
	 * range. For example, "Book 书" gives true and "Book" gives false. A null title throws inside
	 * matcher, so callers check for null first.
	 */
	public static boolean containsChinese(String title) {
		Pattern datePattern = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher matcher = datePattern.matcher(title);
		return matcher.find();
	}

	/**
	 * Needs hostActivity from load(); without it, only a toast is shown. When offline, the local
	 * error page loads instead. A URL without an http, https or file scheme is treated as relative
	 * to BrowserUtils.getBaseUrl, so /store/top becomes the base URL followed by /store/top.
	 */
	private void loadPage(String url) {
		if (hostActivity == null) {
			CommonUtils.showToast("请先初始化setIfWebView()方法", true);
		} else {
			if (!CommonUtils.getInstance().isNetworkAvailable()) {
				((WebView) getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
			} else {
				if (!TextUtils.isEmpty(url)) {
					if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://"))
						url = BrowserUtils.getBaseUrl()+url;
					((WebView) getRefreshableView()).loadUrl(url);
				} else {
					// An empty URL goes to the error page through loadUrl, which also clears
					// suppressed before calling back into this method with a non-empty URL.
					loadUrl("file:///android_asset/pages/error_page.html", false);
				}
			}
		}
	}

	/**
	 * @param url
	 *            这里是对页面中处理跳转的URL的最终处理
	 */
	private void openLink(String url) {
		// UrlHandler.handle gets the first claim on the URL. When it returns true nothing more
		// happens here, and its callback later either loads the URL passed back as tag (unless it
		// ends in close_popBrower) or reloads when the tag is null.
		if (UrlHandler.handle(hostActivity, url, new UrlCallback() {
			@Override
			public Object onResult(Object tag) {
				if (tag != null) {
					String url2 = String.valueOf(tag);
					if (!url2.endsWith("close_popBrower")) {
						loadPage(url2);// 这里还是用跳转的原则来进行具体的跳转
					}
				} else {
					reload();
				}
				return null;
			}
		})) {
			;
		} else {
				if (url.indexOf("file://") != -1) {
					String assetUrl = url.substring("file://".length(),
							url.length());
					url = BrowserUtils.getBaseUrl() + assetUrl;
				}
				// With shouldJump set, the link opens in a new browser screen through
				// BookshelfNavigator; otherwise it replaces the current page, with suppressed set.
				if(this.shouldJump){
					BookshelfNavigator.open(this.hostActivity,url,"",BookshelfNavigator.TYPE_BROWSER);
				}else{
					loadUrl(url, true);
				}
		}
	}

	
	/**
	 * Writes sessionid from the stored sessionKey preference into the cookie jar for the base URL
	 * when the current cookie is empty, literally null, lacks sessionid=, or is shorter than 13
	 * characters. sessionid= alone is 10 characters, so sessionid=ab (12) is rewritten.
	 */
	public static void syncCookies() {
		CookieSyncManager.createInstance(FYApplication.appContext);
		CookieManager cookiemanager = CookieManager.getInstance();
		String cookie = cookiemanager.getCookie(BrowserUtils.getBaseUrl());
		if(TextUtils.isEmpty(cookie)||cookie.equals("null")||!cookie.contains("sessionid=")||(cookie.contains("sessionid=")&&cookie.length()<13)){
			cookiemanager.setAcceptCookie(true);
			cookiemanager.removeSessionCookie();
			cookiemanager.setCookie(BrowserUtils.getBaseUrl(), "sessionid="+PreferenceUtils.getString("sessionKey"));
			// Below API 21 cookies are persisted with CookieSyncManager.sync; on newer versions
			// CookieManager.flush is used.
			if (Build.VERSION.SDK_INT < 21)
				CookieSyncManager.getInstance().sync();
			else
				cookiemanager.flush();
			// Re-checks by calling itself, at most three more times while the cookie still fails
			// the test; the counter is reset once it reaches 3.
			if (cookieRetryCount < 3) {
				cookieRetryCount++;
				syncCookies();
			}else{
				cookieRetryCount =0;
			}
		}
	}
	
	/**
	 * Static, so the retry count is shared by every instance and every call to syncCookies.
	 */
	private static int cookieRetryCount = 0;

	@JavascriptInterface
	private void init(Context context, AttributeSet attrs) {
		// A pull clears suppressed, tells the listener, and reloads only when no load is already
		// running; cancelling only clears suppressed.
		setPullToRefreshListener(new PullToRefreshListener() {
				@Override
				public void onRefresh() {
					suppressed = false;
					if (listener != null) {
						listener.onRefresh();
					}
					if (!loading) {
						reload();
					}
				}
	
				@Override
				public void onCancel() {
					suppressed = false;
				}
			});
		((WebView)getRefreshableView()).setWebViewClient(new WebViewClient() {
			// Form POSTs are resubmitted without asking the user.
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				resend.sendToTarget();
			}
			
			
			// Only new navigations count toward step. Entries from reload, goBack or a WebView
			// reload are skipped, and super is not called for them.
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {// 该函数用于更新访问过的链接
				if (!reloading && !isReload) {
					step++;
					super.doUpdateVisitedHistory(view, url, isReload);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				reloading = false;
				// The local default, error and network pages never become lastUrl and turn
				// autoFlush off. Only error_page shows the error overlay; the other two leave the
				// overlay as it is. homeUrl and every other page count as a success.
				if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")||
						url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")||
						url.equalsIgnoreCase(networkErrorUrl)||
						url.equals(homeUrl)) {
					// 初始页或报错页，不设为活动链接
					if(url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")||
							url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")||
							url.equalsIgnoreCase(networkErrorUrl)){
						autoFlush = false;
						if (!url.equalsIgnoreCase(networkErrorUrl)&&!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")) {// 访问错误
							showErrorState();
						}
					}else{
						lastUrl = url;
						autoFlush = true;
						hideLoadingView();
					}
				} else {
					// 成功访问
					lastUrl = url;
					autoFlush = true;
					hideLoadingView();
				}
				// Shared ending for both outcomes: stop the refresh indicator, clear loading,
				// notify the listener, then clear suppressed.
				onRefreshComplete();
				loading = false;
				if (listener != null) {
					listener.onPageFinished2(view, url);
				}
				suppressed = false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (listener != null) {
					listener.onPageStarted2(view, url, favicon);
				}
				loading = true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failure resets the same state as a finished page and shows the tap-to-retry
				// overlay.
				reloading = false;
				loading = false;
				showErrorState();
				autoFlush = false;
				onRefreshComplete();
				if (listener != null) {
					listener.onReceivedError2(view, errorCode, description,
							failingUrl);
				}
				suppressed = false;
			}

		    // Every branch returns true, so the WebView never navigates by itself. Ordinary links
		    // go through openLink, and the special schemes below are handed to outside apps.
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CommonUtils.log("shouldOverrideUrlLoading=" + url);
				view.clearFocus();
				if (url.startsWith("tel:")) {
					// tel: 链接交给拨号程序
					try {
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						IFWebView.this.hostActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				} else if (url.startsWith("weixin://wap/pay?")) {
					//针对微信支付
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						IFWebView.this.hostActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						CommonUtils.showToast("请安装微信最新版！", false);
					}
					return true;
				} else if (url.startsWith("sms:")) {
					Intent smsi=new Intent(Intent.ACTION_VIEW);
					// The address is the text after sms:, so sms:12345 gives 12345.
					smsi.putExtra("address", url.replace("sms:", ""));
					smsi.setType("vnd.android-dir/mms-sms");  
					try {
						IFWebView.this.hostActivity.startActivity(smsi);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}else if (url.startsWith("alipays:")||url.startsWith("alipay")) {
					//针对支付宝
					try {
						// The alipay prefix also matches alipays. Any failure to start an app
						// shows an install prompt whose button opens the download page at the URL
						// below in a browser.
						IFWebView.this.hostActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						new AlertDialog.Builder(IFWebView.this.hostActivity)
						.setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								IFWebView.this.hostActivity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				}else if (url.startsWith("intent://")) {
					//针对intent
					try {
						// parseUri builds the intent from the URL. Adding BROWSABLE and clearing
						// component and selector means only activities that accept browsable links
						// can receive it. A failure shows the same install prompt as the branch
						// above.
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						IFWebView.this.hostActivity.startActivity(intent);
					} catch (Exception e) {
						new AlertDialog.Builder(IFWebView.this.hostActivity)
						.setMessage("未检测到支付宝客户端，请安装后重试。")
						.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								Uri alipayUrl = Uri.parse("https://d.alipay.com");
								IFWebView.this.hostActivity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
							}
						}).setNegativeButton("取消", null).show();
					}
					return true;
				} else {
					openLink(url);
				}
				return true;
			}
		});

		((WebView)getRefreshableView()).setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// listener is used without a null check, so load must set it before any page
				// reports progress.
				listener.onProgressChanged2(view, newProgress);
			}
			
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A non-empty title is added to titles, then added again: as the placeholder 标题
				// when it has no Chinese characters, or as itself otherwise. The listener receives
				// that second value; a null or empty title is not forwarded.
				if (title != null && title.length() > 0) {
					BrowserUtils.addTitle(titles, title);
				}
				if (title != null && title.length() > 0 && !containsChinese(title)) { // 是否包含中文判断
					// 设置占位标题
					BrowserUtils.addTitle(titles, "标题");
					listener.onReceivedTitle2(view, "标题");
				} else { // 非空白标题
					if (title != null && title.length() > 0) {
						BrowserUtils.addTitle(titles, title);
						listener.onReceivedTitle2(view, title);
					}
				}
				super.onReceivedTitle(view, title);
			}
		});
	}

	/**
	 * Loading look: the overlay shows the loading image and hides the text.
	 */
	private void showLoadingState() {
		errorView.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.mipmap.fy_webview_loading_bg);
		errorText.setVisibility(View.GONE);
	}

	/**
	 * Error look: the same overlay shows the empty image plus the retry text, and tapping it
	 * reloads.
	 */
	private void showErrorState() {
		errorView.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.mipmap.fy_history_empty_line_bg);
		errorText.setVisibility(View.VISIBLE);
	}

	private void hideLoadingView() {
		// Only the overlay's own visibility is checked, so hidden ancestors or a detached view
		// do not keep it visible.
		if (errorView.getVisibility() != View.GONE) {
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Entry point that must run before any other load. It stores the host, listener and home URL,
	 * and shows the loading overlay until a page finishes. The local default page loads straight
	 * into the WebView, skipping the network and scheme checks in loadPage.
	 */
	public void load(Activity host, String url, WebViewListener listener) {
		showLoadingState();
		this.listener = listener;
		this.homeUrl = url;
		this.hostActivity = host;
		if (url.equals("file:///android_asset/pages/default_page.html")) {
			((WebView)getRefreshableView()).loadUrl(url);
		} else {
			loadUrl(url, true);
		}
	}

	/**
	 * suppressed is stored before loading, so isSuppressed reports it until the page finishes or
	 * fails.
	 */
	public void loadUrl(String url, boolean suppressed) {
		this.suppressed = suppressed;
		loadPage(url);
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * When offline, shows the local error page. Otherwise reloads lastUrl when it is set and the
	 * WebView has a current URL, else homeUrl; reloading is set first so the load adds no step.
	 */
	public void reload() {
		if (!CommonUtils.getInstance().isNetworkAvailable()) {
			((WebView)getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
		} else {
			if (!TextUtils.isEmpty(lastUrl) && ((WebView)getRefreshableView()).getUrl() != null) {
				reloading = true;
				loadUrl(lastUrl, false);
			} else {
				reloading = true;
				loadUrl(homeUrl, false);
			}
		}
	}

	public int getStep() {
		return step;
	}

	/**
	 * 判断页面是否已离开首页
	 * @return
	 */
	public boolean getStepVsReturn() {
		// With minBackSteps at 2, step 2 gives false and step 3 gives true.
		return step > minBackSteps;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<String> getTitles() {
		return titles;
	}

	/**
	 * reloading is set first so the back navigation does not add to step. While a page loads, back
	 * only stops it and returns false. When history exists and step is past minBackSteps,
	 * BrowserUtils.handleBackWithTag decides using the rtntag=1 tag and homeUrl; otherwise
	 * BrowserUtils.handleBack decides.
	 */
	public boolean goBack() {
		reloading = true;
		if (loading) {
			((WebView)getRefreshableView()).stopLoading();
			return false;
		}
		if (getRefreshableView() != null && ((WebView)getRefreshableView()).canGoBack() && step > minBackSteps) {
			return BrowserUtils.handleBackWithTag(this, ((WebView)getRefreshableView()).getUrl(), "rtntag=1", homeUrl, listener);
		} else {
			return BrowserUtils.handleBack(this, listener);
		}
	}

	/**
	 * Stops loading before destroy, then detaches the WebView; any exception is only printed.
	 */
	public void destroyWebView() {
		try {
			WebView wv = (WebView) getRefreshableView();
			wv.stopLoading();
			wv.destroy();
			removeView(wv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIsAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	public void setShouldJump(boolean shouldJump) {
		this.shouldJump = shouldJump;
	}

	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * The given list is stored as is, so later changes by either side are shared.
	 */
	public void setTitles(List<String> titles) {
		this.titles = titles;
	}


}
