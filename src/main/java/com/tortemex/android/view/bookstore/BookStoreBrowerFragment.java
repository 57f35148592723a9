/*
 * Shows one book-store tab as a pull-to-refresh web page inside MainActivity, taking the tab id
 * and URL from the fragment arguments and rereading them from the tab table on each refresh. The
 * WebViewClient sends link clicks out: intent and payment schemes go to external apps, tel links
 * stay in the WebView, and every other URL opens in a second browser after the user is registered.
 * The host's title progress bar is shown only for loads flagged through isMenuFlushPage, and
 * alphaAnimation fades it out when a load finishes or fails. Refreshes come from a pull gesture
 * (menuFlushPage), from the tab row's flush flag (autoFlushPage) or from page callbacks; each one
 * updates the tab row and ends in loadUrl, which may start an auto-login first. All UI updates go
 * through mainActivity, so onAttach must run before any view or web callback.
 */
package com.tortemex.android.view.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestConnection;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.database.TabTable;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.TabInfo;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.browser.SpecialLabelHandle;
import com.tortemex.android.view.browser.customControls.PullToRefreshListener;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 书城浏览Fragment
 */
@SuppressLint("NewApi")
public class BookStoreBrowerFragment extends Fragment {
	private View bookStoreBrowserView;
	/**
	 * Set in onCreateView and set to null in onDestroy; onResume and the refresh methods
	 * dereference it.
	 */
	private TDWebView tdWebView;
	/**
	 * Read from the "id" argument; it is also used as the list index into TabTable.findAll().
	 */
	private int tabId = 0;
	private String tabPath = "";
	/**
	 * Replaced by the absolute form of the stored tab URL whenever that stored URL differs from
	 * this value.
	 */
	private String tabUrl = "";
	private MainActivity mainActivity;
	private AlphaAnimation alphaAnimation;
    
	/**
	 * True while the current load should show the title progress bar. loadUrl sets it before
	 * loading, and onPageFinished or onReceivedError clears it, so later in-page navigations keep
	 * the bar hidden.
	 */
	private boolean isMenuFlushPage = false;
	/**
	 * First holds a start time in milliseconds, then is overwritten with the elapsed seconds.
	 */
	private long flushTime;
	private static final String PageName = BookStoreBrowerFragment.class.getSimpleName();
	/**
	 * Static, so one check is shared by every instance in the process; nothing in this class sets
	 * it back to false.
	 */
	private static boolean isLoadSessionId = false;
	
	/**
	 * Name under which the JavaScript bridge object is visible to page scripts.
	 */
	private final String TaduNative = "TaduNative";
	/**
	 * Once true, autoFlushPage does nothing until setIsFlushPage(false) is called.
	 */
	private boolean isFlushPage = false;
	/**
	 * Local asset page shown when there is no network or when the page asks for it through the
	 * bridge.
	 */
	private final String network_anomaly = "file:///android_asset/pages/network-anomaly.html";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, otherwise this cast throws ClassCastException.
		mainActivity = (MainActivity)activity;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart(PageName);
		
		// WebView.resumeTimers resumes JavaScript timers for all WebViews in the process, not only
		// this one.
		tdWebView.getRefreshableView().resumeTimers();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume so the analytics library can measure time spent on
		// this page.
		MobclickAgent.onPageEnd(PageName);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read here, before onCreateView, so tabUrl is already set when the first
		// load runs.
		receiveMessage();
		
		alphaAnimation = new AlphaAnimation(1.0f,0.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation does not keep the bar transparent after it ends, so the bar is
				// hidden explicitly once the 200 ms fade finishes.
				mainActivity.getBookStoreView().getTitleProgressBar().setVisibility(View.INVISIBLE);
			}

		});
	}
	
	/**
	 * 自动刷新页面
	 */
	public void autoFlushPage(boolean isShowDialog, boolean isShowNetworkNotDialog){
		// Runs only if this instance has not refreshed yet and the stored tab row asks for a
		// refresh; menuUNFlushPage then clears that row flag.
		if(!isFlushPage && new TabTable().find(tabId).isFlushPage()){
			menuUNFlushPage(isShowDialog, isShowNetworkNotDialog);
		}
	}
	
	/**
	 * 接收消息
	 */
	private void receiveMessage() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// Missing keys leave tabId at 0 and the strings null.
			tabId = bundle.getInt("id");
			tabPath = bundle.getString("tabPath");
			tabUrl = bundle.getString("tabUrl");
		}
	}

	/**
	 * 获取上次刷新时间
	 */
	private String getLastFlushTime(int id) {
		try {
			// Parses the stored "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds and passes it,
			// with the current time, to Tools.showRuleTime for display. A null or empty value, or
			// a parse failure, returns null.
			String time = new TabTable().find(id).getLastFlushTime();
			if (null != time && time.length() != 0) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				long timeStamp = simpleDateFormat.parse(time).getTime();

				return Tools.showRuleTime(timeStamp, Tools.getCurrentTimeMillis());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		bookStoreBrowserView = inflater.inflate(R.layout.bookstore_brower_fragment_layout,
				container, false);
		
		tdWebView = (TDWebView) bookStoreBrowserView.findViewById(R.id.main_layout_wb);
		tdWebView.setPullToRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				// The pull widget shows its own indicator, so the title bar is hidden;
				// menuFlushPage then loads with the progress flag false.
				mainActivity.getBookStoreView().getTitleProgressBar().setVisibility(View.INVISIBLE);
				menuFlushPage();
			}

			@Override
			public void onPull() {
				// 设置刷新时间
				tdWebView.setRefreshTime(getLastFlushTime(tabId));
			}

		});
		
		tdWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Tools.log("wb", "BookStoreFragment shouldOverrideUrlLoading:"+ url);
				// Returning true stops the WebView from loading the URL itself; only the tel
				// branch returns false and lets the WebView handle it.
				boolean result = true;
				if (url.startsWith("intent://")) {
				    try {
				        // Parse errors and a missing target activity both end in the catch block,
				        // which offers to install the payment app.
				        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				        // Adding BROWSABLE and clearing the component and selector limits the parsed intent to
				        // browsable activities, so the page cannot pick an explicit component.
				        intent.addCategory("android.intent.category.BROWSABLE");
				        intent.setComponent(null);
				        intent.setSelector(null);
				        getActivity().startActivity(intent);
				    } catch (Exception e) {

				    	// The positive button opens the app's download page with ACTION_VIEW; the
				    	// negative button only closes the dialog.
				    	new AlertDialog.Builder(getActivity()).setMessage("未检测到支付宝客户端，请安装后重试。")
				        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                Uri alipayUrl = Uri.parse("https://d.alipay.com");
				                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
				            }
				        }).setNegativeButton("取消", null).show();
 
				    }
				} else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
				    try {
				        // ACTION_VIEW on the raw payment URL; if no app handles it, the same
				        // install dialog is shown.
				        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				    } catch (Exception e) {
 
				    	new AlertDialog.Builder(getActivity()).setMessage("未检测到支付宝客户端，请安装后重试。")
				        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
 
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                Uri alipayUrl = Uri.parse("https://d.alipay.com");
				                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
				            }
				        }).setNegativeButton("取消", null).show();
				    }
				} else if (url.startsWith("tel:")) {
					result = false;
				} else if (url.startsWith("weixin://wap/pay?")) {
					// Only ActivityNotFoundException is caught here, and it produces a toast
					// instead of a dialog.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Tools.showToast("请安装微信最新版！", false);
					}
				} else {
					// openBrowserActivity always returns true, so these URLs never load inside
					// this WebView.
					result = openBrowserActivity(url);
				}
				return result;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(isMenuFlushPage){
					mainActivity.getBookStoreView().getTitleProgressBar().setVisibility(View.VISIBLE);
				}else{
					mainActivity.getBookStoreView().getTitleProgressBar().setVisibility(View.INVISIBLE);
				}
				// Every new page resets the bar to 0, whether or not it is shown.
				mainActivity.getBookStoreView().getTitleProgressBar().setProgress(0);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				tdWebView.onRefreshComplete();
				// Fades the bar only if it was made visible for this load in onPageStarted.
				if(isMenuFlushPage){
					mainActivity.getBookStoreView().getTitleProgressBar().startAnimation(alphaAnimation);
				}
				isMenuFlushPage = false;
				tdWebView.onRefreshComplete();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(isMenuFlushPage){
					mainActivity.getBookStoreView().getTitleProgressBar().startAnimation(alphaAnimation);
				}
				isMenuFlushPage = false;
				
				// 本地地址加载失败时改用服务器地址打开
				if((failingUrl.indexOf("file://")!=-1)&&!((failingUrl.substring("file://".length(), failingUrl.length())).equals("null"))){
					String s = failingUrl.substring("file://".length(), failingUrl.length());
					String address = Tools.readAddress() + s;
					openBrowserActivity(address);
				}
				tdWebView.onRefreshComplete();
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Resends the form data right away without asking the user.
				resend.sendToTarget();
				super.onFormResubmission(view, dontResend, resend);
			}

		});

		tdWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Mirrors the load progress (0 to 100) onto the host activity's title bar.
				mainActivity.getBookStoreView().getTitleProgressBar().setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});
		
		// Bridge methods run on a WebView background thread, so changeTitle and showNetworkAnomaly
		// post their work to the UI thread.
		tdWebView.getRefreshableView().addJavascriptInterface(new IfengNativeInterface(){
			
			@Override
			@android.webkit.JavascriptInterface
			public void changeTitle(final String jstag) {				
				mainActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The first known tag maps to a fixed store title and the other three are
						// shown as given; any other tag leaves the title unchanged.
						if("精选".equals(jstag)){
							mainActivity.getBookStoreView().setTitleText("凤凰书城");
						}else if("男频".equals(jstag)){
							mainActivity.getBookStoreView().setTitleText(jstag);
						}else if("女频".equals(jstag)){
							mainActivity.getBookStoreView().setTitleText(jstag);
						}else if("出版".equals(jstag)){
							mainActivity.getBookStoreView().setTitleText(jstag);
						}
					}
				});
			}
			
			@Override
			
			@android.webkit.JavascriptInterface
			public void lockTouchEvent() {
				// Called straight from the bridge thread, unlike the other two methods, which post
				// their work to the UI thread.
				mainActivity.ignoreTouchCancel(true);
			}

			@Override

			@android.webkit.JavascriptInterface
			public void showNetworkAnomaly() {
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Loads without the title progress bar; if the device is offline, loadUrl
						// loads the same page anyway.
						BookStoreBrowerFragment.this.loadUrl(network_anomaly, false);
					}
				});
			}
			
		}, TaduNative);
		
		
		// The first load shows the progress bar; autoFlushPage may reload at once if the tab row
		// is flagged.
		loadUrl(tabUrl, true);
		autoFlushPage(false,false);
		return bookStoreBrowserView;
	}
	
	/**
	 * 必要时先自动登录获取sessionId，然后加载url
	 */
	private void loadUrl(String url, final boolean isShowProgressBar){
		if(!isLoadSessionId){
			// Auto-login starts only when there is no session id and the user is registered. Its
			// callback sets the static flag and reloads silently, while the load below goes ahead
			// without waiting.
			if (TextUtils.isEmpty(IfengApplication.globalContext.getUserManager().getSessionId()) && IfengApplication.globalContext.getUserManager().isRegist()) {
				try {
					new RequestService().executeAutoLogin(new CallBackInterface() {
						
						@Override
						public Object callBack(Object ob) {
							isLoadSessionId = true;
							menuUNFlushPage(false, false);
							return null;
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				isLoadSessionId = true;
			}	
		}

		 try {
			 isMenuFlushPage = isShowProgressBar;
			 if(Tools.getNetworkInfo().isConnectToNetwork()){
				 // The header map from RequestConnection.webViewXClient() is sent with online
				 // loads only.
				 tdWebView.getRefreshableView().loadUrl(url,RequestConnection.webViewXClient());
			 }else{
				 tdWebView.getRefreshableView().loadUrl(network_anomaly);
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开浏览器
	 */
	private boolean openBrowserActivity(String url) {
		// If SpecialLabelHandle takes the URL, nothing more happens here. Its callback reloads a
		// returned URL in this fragment unless the URL ends with "close_popBrower", and a null
		// result triggers a silent refresh.
		if (!SpecialLabelHandle.isSpecialLabel(mainActivity, url, new CallBackInterface() {
			
			@Override
			public Object callBack(Object ob) {
				if (null != ob) {
					String url = String.valueOf(ob);
					if (!url.endsWith("close_popBrower")) {
						loadUrl(url, true);
					}
				} else {
					menuUNFlushPage(true, true);
				}
				return null;
			}
		})) {
			// Local file URLs are rewritten to the server address, as in onReceivedError.
			if (url.indexOf("file://") != -1) {
				url = url.substring("file://".length(), url.length());
				url = Tools.readAddress() + url;
			}
			
			
			if(!IfengApplication.globalContext.getUserManager().isRegist()){
				final String browserUrl = url;
				// Registers first, then calls this method again with the same URL once
				// registration reports back.
				new RequestService().register(getActivity(), "", "", "", new RequestListener() {

					@Override
					public void callBack(Object o) {
						Tools.showToast(Tools.getString(R.string.register_successful), true);
						openBrowserActivity(browserUrl);
					}
				});
			}else{
				// The fragment tag chooses the label passed to the second browser.
				if (BookStoreView.TabTag.我的.toString().equals(getTag())) {
					mainActivity.openSecondBrower(url, BookStoreView.TabTag.我的.toString());
				}else{
					mainActivity.openSecondBrower(url, "书城");
				}
			}
		}
		return true;
	}

	/**
	 * 菜单刷新页面
	 */
	public void menuFlushPage() {
		
		if(!IfengApplication.globalContext.getUserManager().isRegist()){
			
			// An unregistered user is registered first, and the refresh is retried from the
			// callback.
			new RequestService().register(getActivity(), "", "", "", new RequestListener() {

				@Override
				public void callBack(Object o) {
					Tools.showToast(Tools.getString(R.string.register_successful), true);
					menuFlushPage();
				}
			});
			
		}else{
			flushTime = Tools.getCurrentTimeMillis();

			// 开始刷新控件与事件
			tdWebView.onRefreshStart();

			List<TabInfo> tabMsgList = new TabTable().findAll();
			// tabId is used as a position in the findAll() list, so row order must match the tab
			// ids.
			String tabPathReg = tabMsgList.get(tabId).getTabPath();
			String tabUrlReg = tabMsgList.get(tabId).getTabUrl();
			if (!tabUrlReg.equals(tabUrl)) {// tab地址变化时更新路径与地址
				tabPath = tabPathReg;
				tabUrl = Tools.getAbsoluteUrl(tabUrlReg);
			}
			// Clears the auto-refresh flag and stores the time that getLastFlushTime shows on the
			// next pull.
			new TabTable().updateFlushInfo(false, tabId);
			new TabTable().updateLastFlushTime(Tools.getCurrentDateTime(), tabId);
			flushTime = (Tools.getCurrentTimeMillis() - flushTime) / 1000;
			// Loads without the title bar because the pull widget is already showing progress.
			loadUrl(tabUrl, false);
		}
		
	}

	/**
	 * 静默刷新页面
	 */
	public void menuUNFlushPage(final boolean isShowDialog, final boolean isShowNetworkNotDialog) {
		if(!Tools.getNetworkInfo().isConnectToNetwork()){
			// Offline: shows the local page and returns before touching the tab table, so the
			// row's flush flag stays set.
			tdWebView.getRefreshableView().loadUrl(network_anomaly);
			return;
		}else if(!IfengApplication.globalContext.getUserManager().isRegist()){
			
			new RequestService().register(getActivity(), "", "", "", new RequestListener() {

				@Override
				public void callBack(Object o) {
					Tools.showToast(Tools.getString(R.string.register_successful), true);
					// The retry after registration always asks for a dialog, whatever was passed
					// in the first call.
					menuUNFlushPage(true,isShowNetworkNotDialog);
				}
			});
			return;
		}
		List<TabInfo> tabMsgList = new TabTable().findAll();
		String tabPathReg = tabMsgList.get(tabId).getTabPath();
		String tabUrlReg = tabMsgList.get(tabId).getTabUrl();
		if (!tabUrlReg.equals(tabUrl)) {// tab地址变化时更新路径与地址
			tabPath = tabPathReg;
			tabUrl = Tools.getAbsoluteUrl(tabUrlReg);
		}
		new TabTable().updateFlushInfo(false, tabId);
		new TabTable().updateLastFlushTime(Tools.getCurrentDateTime(), tabId);

		// Marks this instance as refreshed so autoFlushPage skips later calls.
		isFlushPage = true;
		loadUrl(tabUrl, true);
		isFlushPage = true;
	}
	
	public void setIsFlushPage(boolean isFlushPage) {
		// Passing false lets autoFlushPage refresh again when the tab row is flagged.
		this.isFlushPage = isFlushPage;
	}
	
	public void invalidateTDWebView(){
		tdWebView.getRefreshableView().invalidate();
	}

	@Override
	public void onDestroy() {		
		// Destroys the WebView when the fragment goes away; the null check skips this when no view
		// was created.
		if (null!=this.tdWebView) {
			WebView wb = tdWebView.getRefreshableView();
			wb.destroy();
			tdWebView = null;
		}
		
		super.onDestroy();
	}
	
}
