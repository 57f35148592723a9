/*
 * Builds a vertical screen with a title bar above a pull-to-refresh web view, and listens to that
 * web view's page events to drive the title, the progress bar and the pop-mode back arrow. The
 * load methods normally open the bundled default page first and the requested URL 500 ms later,
 * syncing session cookies when a session key is stored. Together, gameRefreshDisabled and
 * localH5Loaded make a later return to the default page post an exit event. Page script can lock
 * touches through the "Native" object and log in through "javatojs". A load method has to run
 * before goBack or the close button are used, since only the load methods set activity and
 * fadeAnimation.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.account2.LoginCallback;
import com.tortemex.fread.account2.ThirdLoginTask;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class PbNewWebViewLay extends LinearLayout implements IFNewWebView.WebViewListener {

    private IFNewWebView webView;
    private TextView titleView;
    private TextView popTitleView;
    private View popTitleLayout;
    private RelativeLayout popCloseButton;
    private ProgressBar progressBar;
    /**
     * Each load method creates this animation, and onPageFinished2 and onReceivedError2 play it to
     * fade the progress bar out.
     */
    private AlphaAnimation fadeAnimation;
    private boolean loadingFlag = false;
    public enum PBrowserType {DEFAULTTYPE,MainBrowser,PopBrowser}
    /**
     * Chosen through setType. Only PopBrowser changes the page callbacks, which then drive the pop
     * title, the pop progress bar and the pop back arrow.
     */
    private PBrowserType browserType = PBrowserType.DEFAULTTYPE;
    private View closeView;
    private View popGoBackView;
    /**
     * Set by the load methods, and finished by goBack, the close button and a successful login.
     */
    private Activity activity;
    private View mainTitleLayout;
    /**
     * Read in initView for the default title and the close button, but set only in
     * loadUrlWithLogin.
     */
    private String title;
    private MyRefreshAnimHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;

    //IfengWebView部分
    private boolean gameRefreshDisabled; //是否刷新游戏中心页
    /**
     * Set when the default page finishes loading while gameRefreshDisabled is on. From then on, a
     * fresh start of that page posts ExitBrowerEvent.
     */
    private boolean localH5Loaded; //是否加载完成本地网页
    /**
     * Set by the page's lockTouchEvent call and cleared on the next ACTION_UP in the touch
     * listener added by loadUrl2.
     */
    private boolean touchLocked = false;

    public PbNewWebViewLay(Context context) {
        super(context);
        initView(context, null);
    }

    public PbNewWebViewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 设置浏览器类型，切换标题栏显示
     */
    private void setType(PBrowserType pBrowserType){
        // browserType is stored before the null check, so the page callbacks see the type even
        // when the title layouts are missing.
        browserType = pBrowserType;
        if (mainTitleLayout==null||popTitleLayout==null){
            return;
        }
        // DEFAULTTYPE hides both title bars, MainBrowser shows only the main bar, and PopBrowser
        // shows only the pop bar.
        if (pBrowserType.equals(PBrowserType.DEFAULTTYPE)){
            mainTitleLayout.setVisibility(GONE);
            popTitleLayout.setVisibility(GONE);
        }else if (pBrowserType.equals(PBrowserType.MainBrowser)){
            mainTitleLayout.setVisibility(VISIBLE);
            popTitleLayout.setVisibility(GONE);
        }else if (pBrowserType.equals(PBrowserType.PopBrowser)){
            mainTitleLayout.setVisibility(GONE);
            popTitleLayout.setVisibility(VISIBLE);
        }
    }

    public IFNewWebView getWebView() {
        return webView;
    }

    /**
     * 设置页面是否可以通过下拉刷新数据
     */
    public void setCanRefresh(boolean canRefresh){
        // Only false has an effect: load-more is turned off and any running refresh ends as
        // failed. Passing true changes nothing.
        if (!canRefresh){
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishRefresh(false);
        }

    }

    public void setCanRefreshGame(boolean flag){
        // A one-way switch: true is ignored, and the flag stays set once false has been passed.
        if (!flag){
            gameRefreshDisabled = true;
        }
    }

    public void setPbViewType(PBrowserType type){
        setType(type);
    }
    public void setShowProgressWhenRefresh(boolean showProgress){
        webView.setShowProgressWhenRefresh(showProgress);
    }

    public void setShowReloadProgress(boolean reloadProgress){
        webView.setShowReloadProgress(reloadProgress);
    }

    public void setWriterH5Flag(){
        webView.setmFlagNoCalculateStep(true);
    }

    public void reloadPage(){
        // Cookies are synced only when a session key is stored, and then reloadIfIdle runs.
        String sessionId = PreferenceUtils.getString("sessionKey");
        if (!TextUtils.isEmpty(sessionId)){
            IFNewWebView.syncSessionCookies();
        }
        if(webView!=null){
            webView.reloadIfIdle();
        }
    }

    public AlphaAnimation createFadeOutAnimation(){
        AlphaAnimation mFadeOutAnimation = new AlphaAnimation(1f,0f);
        // A 200 ms fade from full to zero alpha. The listener hides the bar at the end, because an
        // alpha animation alone leaves the view showing once it finishes.
        mFadeOutAnimation.setDuration(200);
        mFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return mFadeOutAnimation;

    }

    public void goBack(){
        // When handleBack returns true the activity finishes, but the method goes on and still
        // sets the pop back arrow from getStepVsReturn.
        boolean ifGoback = webView.handleBack();
        if (ifGoback){
            Logger.log("ifGoback true");
            activity.finish();
        }
        Logger.log("ifGoback false");
        boolean stepVsRet = webView.getStepVsReturn();
        if (stepVsRet){
            popGoBackView.setVisibility(VISIBLE);
        }else{
            popGoBackView.setVisibility(GONE);
        }
    }

    public void release(){
        if (webView!=null){
            webView.openImageChooser();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Vertical orientation stacks the title bar, added first, above the web content, added
        // second.
        setOrientation(VERTICAL);
        LinearLayout topLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_nav_lay, null);
        titleView = topLayout.findViewById(R.id.pbwebview_main_title_tv);
        closeView = topLayout.findViewById(R.id.pbwebview_main_title_close_tv);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        View backView = topLayout.findViewById(R.id.pbwebview_main_title_back_tv);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // initView runs from the constructors while title is still null, so this takes the
        // bookstore string. The login check on the title is made again in loadUrlWithLogin.
        if(title==null||TextUtils.isEmpty(title)){
            title = getContext().getString(R.string.fy_bookstore);

        }else if (title.contains("login")){
            closeView.setVisibility(GONE);
        }
        mainTitleLayout = topLayout.findViewById(R.id.pbwebview_main_title_layout);
        popTitleLayout = topLayout.findViewById(R.id.pbwebview_pop_title_layout);
        popTitleView = topLayout.findViewById(R.id.pop_browser_layout_title);
        popCloseButton = topLayout.findViewById(R.id.pop_browser_layout_btn_close);
        // The pop close button calls goBack like the back arrows do, so it finishes the activity
        // only when handleBack reports true.
        popCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        popGoBackView = topLayout.findViewById(R.id.pop_browser_goback);
        popGoBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        addView(topLayout);
        refreshHeader = new MyRefreshAnimHeader(context);
        RelativeLayout bookShelfLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fy_pbwebview_newlay, null);
        webView = bookShelfLayout.findViewById(R.id.pbwebview_pull_refresh_webview);
        refreshLayout = bookShelfLayout.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setRefreshHeader(refreshHeader);
        // When the web view reports a refresh as done, both the refresh header and the load-more
        // footer are finished as successful.
        webView.setMyPullToRefreshListener(new CompleteListener() {
            @Override
            public void onComplete() {
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
            }
        });
        // A pull gesture asks the web view to refresh, and the completion listener above closes
        // the header afterwards.
        refreshLayout.setOnRefreshListener(new OnRefreshListener(){

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                webView.refresh();
            }
        });
        progressBar  = bookShelfLayout.findViewById(R.id.pbwebview_title_pb);
        addView(bookShelfLayout);
    }



    /**
     * 加载网页
     *
     * @param url
     */
    @Override
    public void onPageStarted2(WebView view, String url,
                               Bitmap favicon) {
        Logger.log("url:" + url);
        Logger.log("isLoadH5Flag：" + gameRefreshDisabled);
        Logger.log("isLoadH5LocalFlag：" + localH5Loaded);
        // Both flags must be on. Once the default page has finished loading, starting it again
        // posts ExitBrowerEvent(true), and the progress handling below still runs.
        if (gameRefreshDisabled &&localH5Loaded) {
            if (!TextUtils.isEmpty(url) && "file:///android_asset/pages/default_page.html".equals(url)) {
                Logger.log("IFNewWebUtil closeBrowser");
                EventBus.getDefault().post(new ExitBrowerEvent(true));
            }
        }

        // The web view decides whether this load shows the bar, and the bar restarts from 0 either
        // way.
        if(webView.shouldShowProgress()){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(GONE);
        }
        progressBar.setProgress(0);
        // In pop mode, the back arrow hides and the pop progress bar shows while a page loads, and
        // onPageFinished2 undoes both.
        if (browserType==PBrowserType.PopBrowser){
            popGoBackView.setVisibility(INVISIBLE);
            findViewById(R.id.pop_browser_layout_pb).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 加载完成页面
     *
     * @param url
     */

    @Override
    public void onPageFinished2(WebView view, String url) {
        Logger.log("ifOnPageFinished url:" + url);
        // Only while game refresh is disabled is a finished load of the default page recorded,
        // which arms the exit check in onPageStarted2.
        if (gameRefreshDisabled) {//作为是否刷新的标志
            Logger.log("url:" + url);
            if (!TextUtils.isEmpty(url) && "file:///android_asset/pages/default_page.html".equals(url))  {
                localH5Loaded = true;
            }
        }
        // The bar fades out only if it was shown for this load, and the animation listener then
        // hides it.
        if(webView.shouldShowProgress()){
            progressBar.startAnimation(fadeAnimation);
        }
        if (browserType==PBrowserType.PopBrowser){
            findViewById(R.id.pop_browser_layout_pb).setVisibility(View.INVISIBLE);
            // The back arrow comes back only when getStepVsReturn is true. Otherwise it stays
            // hidden from onPageStarted2.
            boolean stepVsRet = webView.getStepVsReturn();
            if (stepVsRet){
                popGoBackView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode,
                                 String description, String failingUrl){
        // A failed load fades the bar out the same way a finished one does.
        if(webView.shouldShowProgress()){
            progressBar.startAnimation(fadeAnimation);
        }
    }
    @Override
    public void onProgressChanged3(WebView view, int newProgress) {
        // newProgress comes from the web view as 0 to 100, which matches the bar's default
        // maximum.
        progressBar.setProgress(newProgress);

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onUrlChanged(String oldUrl, String newUrl) {

    }

    @Override
    public void onCallback(String name, Object data) {
        // ifcommonsettitle must carry a String, or the cast throws ClassCastException, and a null
        // name throws before any test. ifcommonclosecall is accepted and ignored.
        if(name.equals("ifcommonsettitle")){
            String titleTxt = (String)data;
            titleView.setText(titleTxt);
        }else if(name.equals("ifcommonclosecall")){

        }
    }

    @Override
    public void onTitleChanged(WebView view, String title) {
        // The main title always follows the page title, while the pop title follows it only in
        // PopBrowser mode.
        titleView.setText(title);
        if (browserType==PBrowserType.PopBrowser){
            popTitleView.setText(title);
        }
    }

    public void loadUrl2(final AppCompatActivity activity, final String url) {
        if(webView!=null){
            // Registers the "Native" object, so page script can read AppConfig's version tag and
            // call lockTouchEvent to keep parent views from taking the next gesture.
            webView.addJavascriptInterface(new NativeInterface() {

                @JavascriptInterface
                @Override
                public String getVersion() {
                    return AppConfig.getVersionTag();
                }

                @JavascriptInterface
                @Override
                public void lockTouchEvent() {

                    touchLocked = true;

                }
            },"Native");

            webView.setOnTouchListener(new View.OnTouchListener() {
                //js调用lockTouchEvent后禁止父布局拦截触摸事件，抬起时解除
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // After lockTouchEvent, DOWN and MOVE each ask parents such as the refresh
                    // layout not to intercept. UP releases that hold and clears the flag, so each
                    // lock lasts one gesture.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            if(touchLocked){
                                webView.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if(touchLocked){
                                webView.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            webView.requestDisallowInterceptTouchEvent(false);
                            touchLocked = false;
                            break;

                    }
                    // Returning false lets the web view handle every event as usual.
                    return false;

                }
            });

            // Hides both title bars before loading.
            setType(PBrowserType.DEFAULTTYPE);
            String sessionId = PreferenceUtils.getString("sessionKey");
            if (!TextUtils.isEmpty(sessionId)){
                IFNewWebView.syncSessionCookies();
            }
                // The default page loads first, and 500 ms later the requested URL follows through
                // this view's postDelayed.
                webView.openUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    Logger.log("url:" + url);
                        webView.openUrlWithListener(activity, url, PbNewWebViewLay.this);

                    }
                }, 500);
            fadeAnimation = createFadeOutAnimation();
            // Stored for goBack and the close button.
            this.activity = activity;
        }
    }


    /**
     * Works like loadUrl2 but with a caller-chosen type, no script objects and no cookie sync. The
     * delayed load uses a new Handler bound to the calling thread's Looper, so the caller needs a
     * thread that has one.
     */
    public void loadUrlWithType(final AppCompatActivity activity,final String url,PBrowserType pBrowserType) {
        if(webView!=null){
                setType(pBrowserType);
            webView.openUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.openUrlWithListener(activity, url, PbNewWebViewLay.this);
                }
            }, 500);
            fadeAnimation = createFadeOutAnimation();
            this.activity = activity;
        }
    }

    public void loadUrlWithLogin(final AppCompatActivity activity, final String url, PBrowserType pBrowserType, String title) {
        if (webView != null) {
            setType(pBrowserType);
            // The "javatojs" object lets the page start a third-party login with a type and a data
            // string, which are handed unchanged to ThirdLoginTask.
            webView.addJavascriptInterface(new ThirdLoginListener() {
                @JavascriptInterface
                @Override
                public void thirdlogin(String type, String data) {
                    // only the opened page's host may log in (the page the web view shows last)
                    String host = Uri.parse("" + webView.getLastLoadedUrl()).getHost();
                    // Example: if nothing has loaded yet, "" + null gives "null", whose parsed
                    // host is null, so the call returns. A page on a host other than the host of
                    // url is refused too.
                    if (host == null || !host.equals(Uri.parse("" + url).getHost())) {
                        return;
                    }

                    ThirdLoginTask thirdLoginTask = new ThirdLoginTask(activity, type, data, new LoginCallback() {
                        @Override
                        public void onVerifyRequired(String imageUrl) {
                            // Verification only shows the image URL as a toast.
                            CommonUtils.showToast("" + imageUrl, false);

                        }

                        public void onLoginSuccess(Object object) {
                            CommonUtils.showToast(getContext().getString(R.string.fy_login_success), false);
                            // Result code 10 tells the caller that the login succeeded before the
                            // activity closes.
                            activity.setResult(10);
                            activity.finish();
                        }

                        public void onLoginError(String data) {

                        }

                        @Override
                        public void onLoginBlocked(String data) {

                        }

                        // ThirdLoginTask reports through the ResultCallback methods: a result is
                        // a successful login, a message a failed one.
                        @Override
                        public void onResult(Object result) {
                            onLoginSuccess(result);
                        }

                        @Override
                        public void onMessage(String message) {
                            onLoginError(message);
                        }
                    });
                }
            }, "javatojs");

            String sessionId = PreferenceUtils.getString("sessionKey");
            if (!TextUtils.isEmpty(sessionId)) {
                IFNewWebView.syncSessionCookies();
            }

            // Privacy URLs open at once, without the default page or the delay.
            if (AppConfig.isPrivacyUrl(url)) {
                webView.openUrlWithListener(activity, url, this);
            } else {
                webView.openUrlWithListener(activity, "file:///android_asset/pages/default_page.html", this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.openUrlWithListener(activity, url, PbNewWebViewLay.this);
                    }
                }, 500);
            }
            fadeAnimation = createFadeOutAnimation();
            this.activity = activity;
            // A title containing "login" hides the close button, the same check initView makes
            // against the title field.
            this.title = title;
            if (title != null && title.contains("login")) {
                closeView.setVisibility(GONE);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView!=null){
            // Forwards each activity result to the web view, and does nothing before webView
            // exists.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
