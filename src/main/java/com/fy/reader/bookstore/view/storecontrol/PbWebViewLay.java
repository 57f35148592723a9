package com.fy.reader.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fy.reader.bookstore.R;

/**
 * Vertical layout with the title bar first and the web layout below. It receives all IFWebView
 * callbacks.
 */
public class PbWebViewLay extends LinearLayout implements IFWebView.WebViewListener {
		private Activity activity;
		private IFWebView webView;
		private TextView titleText;
		private TextView popTitleText;
		private ProgressBar progressBar;
		private boolean initialized = false;
		private RelativeLayout closeButton;
		private RelativeLayout popCloseButton;
		private PBrowserType pbwebview_type = PBrowserType.DEFAULTTYPE;

		private View popTitleLayout;
		private View mainTitleLayout;
		
		public enum PBrowserType{
			DEFAULTTYPE,
			MainBrowser,
			PopBrowser;
		}
		private boolean touchLocked = false;

		public PbWebViewLay(Context context) {
			super(context);
			initViews(context, null);
		}

		public PbWebViewLay(Context context, AttributeSet attrs) {
			super(context, attrs);
			initViews(context, attrs);
		}

		private void initViews(final Context context, AttributeSet attrs) {
			this.setOrientation(VERTICAL);
			LinearLayout rl_title = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.fy_pbwebview_nav_lay, null);
			titleText = (TextView) rl_title.findViewById(R.id.pbwebview_main_title_tv);
			closeButton = (RelativeLayout) rl_title.findViewById(R.id.pbwebview_main_title_close_tv);
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
			
			rl_title.findViewById(R.id.pbwebview_main_title_back_tv).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			// title is assigned only by openWithType, which runs after construction.
			if(title==null||TextUtils.isEmpty(title)){
				title = "书城";
			}else{
				if(title.contains("login")){
					closeButton.setVisibility(GONE);
				}
			}
			//初始化及处理PBrowser 
			mainTitleLayout = rl_title.findViewById(R.id.pbwebview_main_title_layout);
			popTitleLayout = rl_title.findViewById(R.id.pbwebview_pop_title_layout);
			popTitleText = (TextView) rl_title.findViewById(R.id.pop_browser_layout_title);
			popCloseButton = (RelativeLayout) rl_title.findViewById(R.id.pop_browser_layout_btn_close);

			popCloseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			pgBackImgBtn = rl_title.findViewById(R.id.pop_browser_goback);
			pgBackImgBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			addView(rl_title);	
			//添加标题布局
			RelativeLayout rl_webheader = (RelativeLayout) LayoutInflater
					.from(context).inflate(R.layout.fy_pbwebview_lay, null);

			webView = (IFWebView) rl_webheader
					.findViewById(R.id.pbwebview_pull_refresh_webview);
			progressBar = (ProgressBar) rl_webheader
					.findViewById(R.id.pbwebview_title_pb);
			addView(rl_webheader);
			//添加web布局
		}

		/**
		 * Only the type is stored when the title layouts are missing. DEFAULTTYPE hides both title
		 * bars.
		 */
		private void setType(PBrowserType pbWebViewLayType) {
			this.pbwebview_type = pbWebViewLayType;
			if(mainTitleLayout==null||popTitleLayout==null)return;
			if(pbWebViewLayType.equals(PBrowserType.DEFAULTTYPE)){
				mainTitleLayout.setVisibility(GONE);
				popTitleLayout.setVisibility(GONE);
			}else if(pbWebViewLayType.equals(PBrowserType.MainBrowser)){
				mainTitleLayout.setVisibility(VISIBLE);
				popTitleLayout.setVisibility(GONE);
			}else if(pbWebViewLayType.equals(PBrowserType.PopBrowser)){
				mainTitleLayout.setVisibility(GONE);
				popTitleLayout.setVisibility(VISIBLE);
			}
		}

		@Override
		public void onRefresh() {
		}
		private String title;
		
		public void open(final Activity activity, final String url) {
			if (webView != null) {
				((WebView) webView.getRefreshableView()).addJavascriptInterface(new Object() {
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void lockTouchEvent() {
						touchLocked = true;
					}
				}, "Native");
				// 在该事件中，可以锁定触屏事件
				((WebView) webView.getRefreshableView()).setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (touchLocked) {
								((WebView) webView.getRefreshableView()).requestDisallowInterceptTouchEvent(true);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (touchLocked) {
								((WebView) webView.getRefreshableView()).requestDisallowInterceptTouchEvent(true);
							}
							break;
						case MotionEvent.ACTION_UP:
							((WebView) webView.getRefreshableView()).requestDisallowInterceptTouchEvent(false);
							touchLocked = false;
							break;
						}
						return false;
					}
				});
				setType(PBrowserType.DEFAULTTYPE);
				// Cookies are synced before the first load so the first request carries the
				// session cookie.
				IFWebView.syncCookies();
				// The default page is loaded first, and the target URL 500 ms later. The second
				// load() replaces homeUrl with the target URL.
				webView.load(activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.load(activity, url, PbWebViewLay.this);
					}
				}, 500);
				// fadeOut and activity are assigned after load() is called. The page callbacks
				// that use them arrive later, asynchronously.
				fadeOut = createFadeOutAnimation();
				this.activity = activity;
			}
		}
		
		public void openWithType(final Activity activity, final String url, PBrowserType pbWebTpye,String title) {
			if (webView != null) {
				setType(pbWebTpye);
				IFWebView.syncCookies();
				webView.load(activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);
				// new Handler() posts on the calling thread's looper, while open() uses
				// View.postDelayed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.load(activity, url, PbWebViewLay.this);
					}

				}, 500);
				fadeOut = createFadeOutAnimation();
				this.activity = activity;
				this.title = title;
			}
		}

		@Override
		public void onProgressChanged2(WebView webView, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedError2(WebView view, int errorCode,
				String description, String failingUrl) {
			// The fade runs only for suppressed loads, the ones onPageStarted2 made the bar
			// visible for.
			if (webView.isSuppressed()) {
				progressBar.startAnimation(fadeOut);
			}
		}

		@Override
		public void onPageFinished2(WebView view, String url) {
			if (webView.isSuppressed()) {
				progressBar.startAnimation(fadeOut);
			}
			if (pbwebview_type.equals(PBrowserType.PopBrowser)) {
				findViewById(R.id.pop_browser_layout_pb).setVisibility(INVISIBLE);
				if(webView.getStepVsReturn()){
					pgBackImgBtn.setVisibility(VISIBLE);
				}
			}
		}
		private View pgBackImgBtn;

		@Override
		public void onPageStarted2(WebView view, String url, Bitmap favicon) {
			if (webView.isSuppressed()) {
				progressBar.setVisibility(VISIBLE);

			} else {
				progressBar.setVisibility(GONE);
			}
			progressBar.setProgress(0);
			if (pbwebview_type.equals(PBrowserType.PopBrowser)) {
				pgBackImgBtn.setVisibility(INVISIBLE);
				findViewById(R.id.pop_browser_layout_pb).setVisibility(VISIBLE);
			}
		}

		@Override
		public void onJsCallback(String jsn, Object jso) {
			// jso is cast to String, so any other type throws here.
			if(jsn.equals("ifcommonsettitle")){
				titleText.setText((String)jso);
			}
			if(jsn.equals("ifcommonclosecall")){
			}
		}

		public void goBack() {
			// Finishes the activity when IFWebView.goBack returns true. The back button is then
			// shown only beyond two steps.
			if(webView.goBack())activity.finish();
			if(webView.getStepVsReturn()){
				pgBackImgBtn.setVisibility(VISIBLE);
			}else{
				pgBackImgBtn.setVisibility(GONE);
			}
			
		}

		@Override
		public void onReceivedTitle2(WebView wv_title, String title) {
			titleText.setText(title);
			if (pbwebview_type.equals(PBrowserType.PopBrowser)) {
				popTitleText.setText(title);
			}
		}

		private AlphaAnimation fadeOut;

		/**
		 * 200 ms alpha fade from 1 to 0. The bar ends INVISIBLE, so it keeps its layout space.
		 */
		public AlphaAnimation createFadeOutAnimation() {
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(200);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					progressBar.setVisibility(INVISIBLE);
				}
			});
			return fadeOut;
		}

		public IFWebView getWebView() {
			return webView;
		}

		public void setPbViewType(PBrowserType pBrowserType) {
			setType(pBrowserType);
		}
	}
