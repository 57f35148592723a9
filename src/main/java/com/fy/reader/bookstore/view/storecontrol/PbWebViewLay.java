/*
 * Hosts an IFNewWebView under a navigation bar with a main and a pop title variant, and acts as
 * the web view's listener to drive the progress bar, titles and back button. open or openWithType
 * must be called after construction: each stores the activity used by close and back, creates the
 * fade-out animation, syncs session cookies, and loads the local default page, then the target URL
 * 500 ms later. setType picks the title bar variant. In the pop variant, the back button appears
 * once the web view reports it has left its start page.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import com.fy.reader.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.IFNewWebView;

/**
 * Vertical layout with the title bar first and the web layout below. It receives all callbacks
 * of its web view (the program's IFNewWebView).
 */
public class PbWebViewLay extends LinearLayout implements IFNewWebView.WebViewListener {
		/**
		 * Set by open or openWithType; the close and back buttons use it, so one of those must run
		 * before the buttons are tapped.
		 */
		private Activity activity;
		private IFNewWebView webView;
		private TextView titleText;
		private TextView popTitleText;
		private ProgressBar progressBar;
		private boolean initialized = false;
		private RelativeLayout closeButton;
		private RelativeLayout popCloseButton;
		/**
		 * Title bar variant; PopBrowser also turns on the pop indicator and back button updates in
		 * the page callbacks.
		 */
		private PBrowserType pbwebview_type = PBrowserType.DEFAULTTYPE;

		private View popTitleLayout;
		private View mainTitleLayout;
		
		public enum PBrowserType{
			DEFAULTTYPE,
			MainBrowser,
			PopBrowser;
		}
		/**
		 * Set from page JavaScript through Native.lockTouchEvent and cleared when the finger
		 * lifts.
		 */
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
			
			// During construction title has not been assigned yet, so this branch sets the default
			// 书城 here; openWithType applies the login rule later.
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

			// The web view and progress bar are looked up in the inflated layout, so
			// fy_pbwebview_lay must contain those ids.
			webView = (IFNewWebView) rl_webheader
					.findViewById(R.id.pbwebview_pull_refresh_webview);
			progressBar = (ProgressBar) rl_webheader
					.findViewById(R.id.pbwebview_title_pb);
			addView(rl_webheader);
			//添加web布局
		}

		/**
		 * If the title layouts are not found, only the type is stored. DEFAULTTYPE hides both
		 * bars, MainBrowser shows the main bar, and PopBrowser shows the pop bar.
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
		public void onRetry() {
		}

		@Override
		public void onUrlChanged(String oldUrl, String newUrl) {
		}
		private String title;
		
		public void open(final Activity activity, final String url) {
			if (webView != null) {
				// Exposed to page JavaScript as Native; a page calls Native.lockTouchEvent to keep
				// the current gesture for itself.
				webView.addJavascriptInterface(new Object() {
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void lockTouchEvent() {
						touchLocked = true;
					}
				}, "Native");
				// 在该事件中，可以锁定触屏事件
				webView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// While locked, down and move events ask parents not to intercept, so an
						// enclosing scroll or pull-to-refresh does not take the gesture. Up
						// releases that and clears the lock, so one lock lasts one gesture.
						// Returning false lets the web view still handle every event.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							if (touchLocked) {
								webView.requestDisallowInterceptTouchEvent(true);
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (touchLocked) {
								webView.requestDisallowInterceptTouchEvent(true);
							}
							break;
						case MotionEvent.ACTION_UP:
							webView.requestDisallowInterceptTouchEvent(false);
							touchLocked = false;
							break;
						}
						return false;
					}
				});
				setType(PBrowserType.DEFAULTTYPE);
				IFNewWebView.syncSessionCookies();
				// Loads the local default page first and the real URL 500 ms later; activity must
				// be an AppCompatActivity or the cast throws.
				webView.openUrlWithListener((AppCompatActivity) activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);
				postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.openUrlWithListener((AppCompatActivity) activity, url, PbWebViewLay.this);
					}
				}, 500);
				fadeOut = createFadeOutAnimation();
				this.activity = activity;
			}
		}
		
		/**
		 * Uses the same two-step loading as open, but adds no Native interface or touch lock, and
		 * takes the title bar variant and title from the caller. A title containing login hides
		 * the close button.
		 */
		public void openWithType(final Activity activity, final String url, PBrowserType pbWebTpye,String title) {
			if (webView != null) {
				setType(pbWebTpye);
				IFNewWebView.syncSessionCookies();
				webView.openUrlWithListener((AppCompatActivity) activity, "file:///android_asset/pages/default_page.html", PbWebViewLay.this);
				// new Handler() binds to the calling thread's looper, so this must be called on a
				// thread that has one, such as the main thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						webView.openUrlWithListener((AppCompatActivity) activity, url, PbWebViewLay.this);
					}

				}, 500);
				fadeOut = createFadeOutAnimation();
				this.activity = activity;
				this.title = title;
				if(!TextUtils.isEmpty(title)&&title.contains("login")){
					closeButton.setVisibility(GONE);
				}
			}
		}

		@Override
		public void onProgressChanged3(WebView webView, int newProgress) {
			progressBar.setProgress(newProgress);
		}

		@Override
		public void onReceivedError2(WebView view, int errorCode,
				String description, String failingUrl) {
			// On failure the bar fades out over 200 ms, and the animation listener then makes it
			// invisible.
			if (webView.shouldShowProgress()) {
				progressBar.startAnimation(fadeOut);
			}
		}

		@Override
		public void onPageFinished2(WebView view, String url) {
			if (webView.shouldShowProgress()) {
				progressBar.startAnimation(fadeOut);
			}
			// In the pop variant, the small indicator is hidden and the back button is shown once
			// the web view has left its start page; it is hidden again in onPageStarted2, not
			// here.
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
			if (webView.shouldShowProgress()) {
				progressBar.setVisibility(VISIBLE);

			} else {
				progressBar.setVisibility(GONE);
			}
			// Each page start resets the bar to 0. The pop variant hides its back button and shows
			// its own indicator until the page finishes.
			progressBar.setProgress(0);
			if (pbwebview_type.equals(PBrowserType.PopBrowser)) {
				pgBackImgBtn.setVisibility(INVISIBLE);
				findViewById(R.id.pop_browser_layout_pb).setVisibility(VISIBLE);
			}
		}

		@Override
		public void onCallback(String jsn, Object jso) {
			// ifcommonsettitle sets the main title from jso, which must be a String or the cast
			// throws.
			if(jsn.equals("ifcommonsettitle")){
				titleText.setText((String)jso);
			}
			if(jsn.equals("ifcommonclosecall")){
			}
		}

		public void goBack() {
			// Finishes the activity when the web view's handleBack returns true. The back button is then
			// shown only beyond two steps.
			if(webView.handleBack())activity.finish();
			if(webView.getStepVsReturn()){
				pgBackImgBtn.setVisibility(VISIBLE);
			}else{
				pgBackImgBtn.setVisibility(GONE);
			}
			
		}

		@Override
		public void onTitleChanged(WebView wv_title, String title) {
			// The main title text is always updated; the pop title is updated only in the pop
			// variant.
			titleText.setText(title);
			if (pbwebview_type.equals(PBrowserType.PopBrowser)) {
				popTitleText.setText(title);
			}
		}

		private AlphaAnimation fadeOut;

		public AlphaAnimation createFadeOutAnimation() {
			// Fades alpha from 1 to 0 over 200 ms. Ending with INVISIBLE keeps the bar's space in
			// the layout, unlike GONE.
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

		public IFNewWebView getWebView() {
			return webView;
		}

		public void setPbViewType(PBrowserType pBrowserType) {
			setType(pBrowserType);
		}
	}
