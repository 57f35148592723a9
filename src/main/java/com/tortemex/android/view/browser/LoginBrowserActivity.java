/*
 * Hosts a login page in a WebView inside a pull-to-refresh container. It shows a local placeholder
 * page first, then loads the URL passed in the intent's bundle after a one-second delay. Links
 * clicked in the page go back through openUrl, which lets SpecialLabelHandle claim the URL first,
 * registers the user if needed, and otherwise loads it with extra headers. The page calls a
 * "javatojs" script bridge to start a pay intent or to log in, and a successful login refreshes
 * MainActivity and finishes this screen. A step counter and a title list, both fed by the WebView
 * clients, drive back navigation and restore the title bar text.
 */
package com.tortemex.android.view.browser;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestConnection;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.NetworkInfo;
import com.tortemex.android.model.RegisterLoginInfo;
import com.tortemex.android.model.ResponseInfo;
import com.tortemex.android.view.BaseActivity;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.bookstore.JavaToJs;
import com.tortemex.android.view.browser.customControls.PullToRefreshListener;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.dialog.CustomTextViewDialog;

import java.util.ArrayList;
import java.util.List;

public class LoginBrowserActivity extends BaseActivity {
	/**
	 * Set in onCreate only when MainActivity is alive, and cleared in onDestroy only if it still
	 * points at this activity, so destroying an older instance never clears a newer one.
	 */
	private static LoginBrowserActivity instance = null;
	public static String browserActivityUrlKey = "url";
	public static String closeButtonString="closeString";
	private TextView titleText = null;
	private ProgressBar mProgressBar;
	private AlphaAnimation alphaAnimation;
	private TDWebView tdWebView;
	private TextView btn_close;
	private String browserUrl;
	private String btn_closeString;
	private boolean isLoading = false;
	/**
	 * step counts history entries recorded in doUpdateVisitedHistory; back navigates inside the
	 * WebView only while step is above returnStep (2), and closeBrowser resets it to stepDefault.
	 */
	private final int stepDefault = 0;
	private final int returnStep = 2;
	private int step = 0;
	/**
	 * Set true just before goBack and menuFlushPage navigate, so doUpdateVisitedHistory does not
	 * count those loads; onPageFinished and onReceivedError reset it.
	 */
	boolean isLoadedPage = false;
	/**
	 * Truncated page titles, kept only on SDK 19 and later; goBack restores the title at index
	 * step - 1.
	 */
	private List<String> titles = null;
	private int specialSdkVersion = 19;
	/**
	 * Last finished URL other than the two bundled asset pages; menuFlushPage reloads it and
	 * thirdlogin checks its host from the script bridge thread, hence volatile.
	 */
	private volatile String currentFlushUrl = "";
	/**
	 * True only for loads started through loadUrl(..., true); pulls and page ends clear it, so
	 * pull-to-refresh reloads run without the progress bar.
	 */
	private boolean isShowProgressBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a live MainActivity, that screen is started and this one finishes, since a
		// successful login calls into MainActivity.tdMainInstance.
		if (MainActivity.tdMainInstance == null) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			LoginBrowserActivity.this.finish();
		} else {
			instance = this;
			initControls();

			// Fades the progress bar out over 200 ms after a page ends; the listener then hides it
			// so it is not drawn again at full alpha.
			alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			alphaAnimation.setDuration(200);
			alphaAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mProgressBar.setVisibility(ProgressBar.INVISIBLE);
						}
					});
			// Must run after initControls, because it writes the label into btn_close.
			receiveMessage(getIntent());
			// The handler is bound to the main looper here, so openUrl runs on the UI thread one
			// second later, after the placeholder page has started.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					openUrl(browserUrl);
				}
			}.sendEmptyMessageDelayed(0, 1000);
			
		}
	}

	public static LoginBrowserActivity getInstance() {
		return instance;
	}

	private void receiveMessage(Intent intent) {
		if (intent != null) {
			// The bundle is stored under this class's fully qualified name as its key.
			Bundle bundle = intent.getBundleExtra(LoginBrowserActivity.class
					.getName());
			if (bundle != null) {
				browserUrl = bundle.getString(browserActivityUrlKey);
			}
			// With no bundle or no close text, the label falls back to the default string.
			btn_closeString = bundle != null ? bundle.getString(closeButtonString) : null;
			if(btn_closeString==null)btn_closeString="书城";
			btn_close.setText(btn_closeString);
		}
	}

	/**
	 * 初始化控件
	 */
	public void initControls() {
		setContentView(R.layout.bookstore_secondbrower_layout);

		titleText = (TextView) findViewById(R.id.bookstore_secondbrowser_title_tv);
		mProgressBar = (ProgressBar) findViewById(R.id.bookstore_secondbrowser_title_pb);
		btn_close = (TextView) findViewById(R.id.bookstore_secondbrowser_title_close_tv);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closeBrowser();
			}
		});
		btn_close.setVisibility(View.GONE);
		findViewById(R.id.bookstore_secondbrowser_title_back_tv)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						LoginBrowserActivity.this.onBackPressed();
					}
				});

		tdWebView = (TDWebView) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
		// Loaded with false, so the placeholder shows no progress bar.
		loadUrl("file:///android_asset/pages/default_page.html", false);
		
		// 为js添加接口
		tdWebView.getRefreshableView().addJavascriptInterface(new JavaToJs() {
			@Override
			@android.webkit.JavascriptInterface
			public void weixinpay(String url) {
				if (url.startsWith("weixin://wap/pay?")) {
					try {
						Intent wxIntent = new Intent();
						wxIntent.setAction("android.intent.action.VIEW");
						wxIntent.setData(Uri.parse(url));
						startActivity(wxIntent);
					} catch (ActivityNotFoundException e) {
						Tools.showToast("请安装微信最新版！", false);
					}
				}
			}
			
			@Override
			
			@android.webkit.JavascriptInterface
			public void thirdlogin(String username, String sid) {
				// only the opened page's host may log in (currentFlushUrl is the page shown last)
				String host = Uri.parse(currentFlushUrl).getHost();
				if (host == null || browserUrl == null || !host.equals(Uri.parse(browserUrl).getHost())) {
					return;
				}
				// A non-empty sid is stored in the user info before the login request is sent.
				if (!TextUtils.isEmpty(sid)) {// 同步usid
					IfengApplication.globalContext.getUserManager()
							.getUserInfo().setUsid(sid);
				}
				RequestService rs = new RequestService();
				rs.login(LoginBrowserActivity.this, username, "", sid,
						new RequestListener() {
							@Override
							public void callBack(Object object) {
								if (object != null) {
									RegisterLoginInfo rli = (RegisterLoginInfo) object;
									ResponseInfo response = rli
											.getResponseInfo();
									if (response != null) {
										// On status 100 the main screen's menu and bookshelf
										// refresh and this activity finishes; a null response
										// object does nothing.
										if (response.getStatus() == 100) {
											Tools.showToast("登录成功！", false);
											LoginBrowserActivity.this
													.onBackPressed(true, 1);
											MainActivity.tdMainInstance
													.menuFlushPage();
											MainActivity.tdMainInstance
													.refreshBookshelf();
											LoginBrowserActivity.this.finish();
											callbacktojs(true);
										} else {
											Tools.showToast("登录失败！", false);
											callbacktojs(false);
										}
									} else {
										Tools.showToast("登录失败，请稍后再试！", false);
										callbacktojs(false);
									}
								}
							}
						});
			}
		}, "javatojs");

		tdWebView.setPullToRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull starts a reload only when no page is loading.
				if (!isLoading) {
					menuFlushPage();
				}
				isShowProgressBar = false;
			}

			@Override
			public void onPull() {
				isShowProgressBar = false;
			}
		});

		tdWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
			// Every URL except tel: is consumed: pay links go to an external intent and all others
			// go back through openUrl, so special labels and registration apply; returning false
			// lets the WebView handle tel: itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Tools.log("wb", "MainBrowser shouldOverrideUrlLoading:" + url);
				boolean override = false;
				view.clearFocus();
				// tel: links are left to the WebView
				if (!url.startsWith("tel:")) {
					if (url.startsWith("weixin://wap/pay?")) {
						try {
							Intent wxIntent = new Intent();
							wxIntent.setAction("android.intent.action.VIEW");
							wxIntent.setData(Uri.parse(url));
							startActivity(wxIntent);
						} catch (ActivityNotFoundException e) {
							Tools.showToast("请安装微信最新版！", false);
						}
					} else
						openUrl(url);
					override = true;
				}
				return override;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				Tools.log("wb", "MainBrowser:" + url);
				super.onPageStarted(view, url, favicon);
				// The bar starts at 0, and isLoading makes onBackPressed stop this load instead of
				// navigating.
				if (isShowProgressBar) {
					mProgressBar.setVisibility(ProgressBar.VISIBLE);
				} else {
					mProgressBar.setVisibility(ProgressBar.INVISIBLE);
				}
				mProgressBar.setProgress(0);
				isLoading = true;
					
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (isShowProgressBar) {
					mProgressBar.startAnimation(alphaAnimation);
				}
				isShowProgressBar = false;
				isLoadedPage = false;
				// The asset pages are skipped so that a refresh reloads the last real page, not
				// the placeholder or the error page.
				if (!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
						&& !url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")) {
					currentFlushUrl = url;
				}
				tdWebView.onRefreshComplete();
				isLoading = false;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (isShowProgressBar) {
					mProgressBar.startAnimation(alphaAnimation);
				}
				isLoadedPage = false;
				isShowProgressBar = false;
				// The error page takes the WebView's place and the network dialog offers settings
				// or closing.
				loadUrl("file:///android_asset/pages/error_page.html", true);
				showErrorDialog();
			}

			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				// Only new, non-reload navigations advance step; the loads from goBack and
				// menuFlushPage are not counted.
				if (!isLoadedPage && !isReload) {
					step++;
					super.doUpdateVisitedHistory(view, url, isReload);
				}
			}
			
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// A form resubmission always sends the data again without asking the user.
				resend.sendToTarget();
				super.onFormResubmission(view, dontResend, resend);
			}
		});

		tdWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				mProgressBar.setProgress(progress);
			}

			public void onReceivedTitle(WebView view, String title) {
				if (title != null && title.length() > 0) {
					// Titles over 10 characters keep their first 9 characters plus "...", so a
					// 12-character title becomes 12 characters long: 9 plus the three dots.
					if (title.length() > 10) {
						title = title.substring(0, 9) + "...";
					}
					if (Tools.getSdkVersion() >= specialSdkVersion) {
						if (titles == null)
							titles = new ArrayList<String>();
						titles.add(title);
					}
				}
				// A null or empty title is still written, which clears the label.
				titleText.setText(title);
				super.onReceivedTitle(view, title);
			}
		});
	}
	/**
	 * Runs the page's global callbackResult function through a javascript: URL.
	 */
	private void callbacktojs(boolean result){
		tdWebView.getRefreshableView().loadUrl("javascript:callbackResult('hello world')");
	}

	public boolean openUrl(final String url) {
		boolean loadOK = false;

		// SpecialLabelHandle gets the URL first; its callback opens a returned value unless it
		// ends with close_popBrower, and a null value reloads the current page.
		loadOK = SpecialLabelHandle.isSpecialLabel(this, url, new CallBackInterface() {
			@Override
			public Object callBack(Object obj) {
				if (obj != null) {
					String temp = String.valueOf(obj);
					if (!temp.endsWith("close_popBrower")) {
						openUrl(temp);
					}
				} else {
					menuFlushPage();
				}
				return null;
			}
		});

		if (!loadOK) {

			// An unregistered user is registered first, and the callback then opens the same URL
			// and reloads the current page.
			if (!IfengApplication.globalContext
					.getUserManager().isRegist()) {
				new RequestService().register(this, "", "", "",
						new RequestListener() {
							@Override
							public void callBack(Object object) {
								
								Tools.showToast(getString(R.string.login_successful), true);
								openUrl(url);
								menuFlushPage();
							}
						});
			} else {
				NetworkInfo ni = Tools.getNetworkInfo();
				// Behind a proxy, platform notifications are enabled and empty HTTP auth
				// credentials are stored for the proxy host; otherwise notifications are disabled.
				if (ni.isProxy()) {
					WebView.enablePlatformNotifications();
					tdWebView.getRefreshableView().setHttpAuthUsernamePassword(
							ni.getProxyHost(), "", "", "");
				} else {
					WebView.disablePlatformNotifications();
				}
				loadUrl(url, true);
			}

		}

		// Callers always get true, whatever loadOK was.
		return true;
	}

	/**
	 * 如果无法访问网络，提示用户进行网络设置或取消对话框
	 */
	private void showErrorDialog() {
		// Any exception while building or showing the dialog is printed and not rethrown.
		try {
			final CustomTextViewDialog dialog = new CustomTextViewDialog(this);
			dialog.setTipTitle(R.string.network_error);
			dialog.setTipContent(R.string.network_title);
			dialog.setRightButton(R.string.setting,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();
							Tools.openSystemNetworkSetting(LoginBrowserActivity.this);
						}
					});
			dialog.setLeftButton(R.string.cancel,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.cancel();
							// Cancel and the back key both close the browser, not just the dialog.
							closeBrowser();
						}
					});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent keyEvent) {
					boolean default_return = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						closeBrowser();
						default_return = true;
					}
					return default_return;
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadUrl(String url, boolean isMenuFlashPage) {
		
		// Decides whether the next onPageStarted shows the progress bar; a null or empty URL loads
		// the error page instead.
		isShowProgressBar = isMenuFlashPage;
		try {
			if (TextUtils.isEmpty(url)) {
				loadUrl("file:///android_asset/pages/error_page.html", false);
			} else {
				// Loaded with the header map from RequestConnection.webViewXClient().
				tdWebView.getRefreshableView().loadUrl(url,
						RequestConnection.webViewXClient());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//返回上一个页面
	private void goBack() {
		// Example: with titles [A, B, C] and step 3, step becomes 2, the title shows B, and the
		// list becomes [A, B]; with [A, B] and step 5, step becomes 4, is clamped to max(1, 1) =
		// 1, the title shows A, and the list becomes [A].
		if (step > 0) {
			step--;
		}
		if (Tools.getSdkVersion() >= specialSdkVersion
				&& titles != null && step > 0) {
			if (step > titles.size())
				step = Math.max(titles.size() - 1, 1);
			String title = titles.get(step - 1);
			for (int i = titles.size() - 1; i >= step; i--) {
				titles.remove(i);
			}
			titleText.setText(title);
		}
		// Marks the coming navigation so doUpdateVisitedHistory does not count it.
		isLoadedPage = true;
		tdWebView.getRefreshableView().goBack();
	}

	/**
	 * 关闭浏览器页面
	 */
	public void closeBrowser() {
		try {
			// The back step and title history are reset before finishing.
			step = stepDefault;
			if (titles != null) {
				titles.clear();
				titles = null;
			}
			LoginBrowserActivity.this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void menuFlushPage() {
		// The reload is posted to the UI thread, since this is also called from network callbacks
		// and the script bridge; when offline, the pull animation ends and the network dialog
		// shows instead.
		if (Tools.getNetworkInfo().isConnectToNetwork()) {
			runOnUiThread(new Runnable() {
				public void run() {
					isLoadedPage = true;
					tdWebView.getRefreshableView()
					.loadUrl(currentFlushUrl,
							RequestConnection.webViewXClient());
				}
			});

		} else {
			tdWebView.onRefreshComplete();
			showErrorDialog();
		}
	}

	@Override
	public void onBackPressed() {
		String rtntag = "rtntag=1";
		// While a page loads, back only stops it; otherwise, with history and step above 2, a URL
		// with rtntag=1 or android/loginsuccess/ closes the browser, the listed third-party login
		// and portal URLs reload browserUrl, and any other URL goes back one page.
		if (isLoading) {
			tdWebView.getRefreshableView().stopLoading();
		} else {
			if (tdWebView.getRefreshableView() != null
					&& tdWebView.getRefreshableView().canGoBack()
					&& step > returnStep) {
				String url = tdWebView.getRefreshableView().getUrl();
				if (url != null && url.indexOf(rtntag) != -1) {
					closeBrowser();
				} else if (url != null && url.contains("android/loginsuccess/")) {
					closeBrowser();
				} else if (url != null && url.contains("xui.ptlogin2.qq.com")) {
					loadUrl(browserUrl, false);
				} else if (url != null && url.contains("api.weibo.com")) {
					loadUrl(browserUrl, false);
				} else if (url != null
						&& url.contains("http://m.portal.example/web?ch=web")) {
					loadUrl(browserUrl, false);
				} else if (url != null
						&& url.contains("http://m.portal.example/?ch=web")) {
					loadUrl(browserUrl, false);
				} else {
					goBack();
				}
			} else {
				// With no history or step at 2 or below, the browser closes.
				closeBrowser();
				super.onBackPressed();
			}
		}
	}

	/**
	 * Shows the comment-posted toast and reloads the last real page.
	 */
	public void handlePublishBookComment() {
		Tools.showToast(getString(R.string.menu_book_comment_success), false);
		menuFlushPage();
	}

	@Override
	protected void onDestroy() {
		try {
			// The WebView is stopped, destroyed and taken out of its container; any exception is
			// printed so onDestroy still completes.
			WebView mWebView = tdWebView.getRefreshableView();
			mWebView.stopLoading();
			mWebView.destroy();
			tdWebView.removeView(mWebView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (instance == this) {
			instance = null;
		}

		super.onDestroy();
	}

}
