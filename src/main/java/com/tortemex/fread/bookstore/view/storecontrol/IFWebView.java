/*
 * A pull-to-refresh web view that loads pages with an X-Client header, hands non-web schemes to
 * other apps or SchemeHandler, and draws its own loading and error overlay on top. open() must run
 * first, because it stores the host activity, callback and base URL that loadPage, reload and the
 * link handlers rely on. The WebViewClient callbacks keep load state in pageLoading, loadFailed,
 * reloading, refreshing and autoFlush. lastUrl holds the last finished page other than the bundled
 * asset pages, so reload() can return to it. A counter of fresh history entries decides whether
 * goBack uses WebViewHelper.goBackTo or WebViewHelper.goBack.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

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
import android.view.ViewParent;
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

import com.melrevia.common.utils.AppUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.melrevia.common.view.PullRefresh.PullToRefreshWebView;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.BrowserLauncher;
import com.tortemex.fread.commonlib.external.ClientConfig;
import com.tortemex.android.FYApplication;
import com.tortemex.fread.commonlib.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class IFWebView extends PullToRefreshWebView {
    private Activity hostActivity;
    private String baseUrl;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private PageCallback pageCallback;
    /**
     * When true, handleUrl sends ordinary links to BrowserLauncher instead of loading them in this
     * view.
     */
    private boolean shouldJump;
    /**
     * goBack and getStepVsReturn compare step with this limit. With 2, the third counted
     * navigation (step 3) switches goBack to goBackTo.
     */
    private final int stepLimit = 2;
    private int step = 0;

    /**
     * Records whether the current load came from loadUrl2 with isRefreshing true. Finish, error,
     * refresh end, pull-to-refresh and overlay taps all clear it.
     */
    private boolean refreshing = false;
    /**
     * Set by reload and goBack so that doUpdateVisitedHistory does not count the navigation they
     * cause. The next finish or error clears it.
     */
    boolean reloading = false;
    /**
     * onReceivedError sets this and onPageStarted resets it. An error during a load therefore
     * brings the error view back in onPageFinished, even after that method has hidden it.
     */
    private boolean loadFailed = false;
    /**
     * True from onPageStarted until finish or error. Retry paths skip reload while it is true, and
     * goBack stops the load instead of navigating.
     */
    private boolean pageLoading;

    /**
     * 页面是否已成功加载
     */
    private boolean autoFlush = false;

    /**
     * Configures the inner WebView first. Then init installs the refresh listener and both clients
     * on that same WebView, and the hidden overlay is added last.
     */
    public IFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebView webView = (WebView) getRefreshableView();

        webView.getSettings().setJavaScriptEnabled(true);// 可用JS
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of application cache, stored under the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling never starts.
                return true;
            }
        });

        requestFocusFromTouch();
        requestFocus();
        webView.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

        init(context, attrs);
        initErrorView(context);
    }

    /**
     * Builds a full-size white vertical layout holding an image and a text, adds it to this view
     * and hides it. showLoadingView and showErrorView reuse these same children, swapping the
     * image and toggling the text.
     */
    private void initErrorView(Context context) {
        errorLayout = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorLayout.setLayoutParams(param);
        errorLayout.setOrientation(LinearLayout.VERTICAL);
        errorLayout.setGravity(Gravity.CENTER);
        errorLayout.setBackgroundColor(0xffffffff);

        errorImage = new ImageView(context);
        errorImage.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorImage.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorLayout.addView(errorImage);

        errorText = new TextView(context);
        errorText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(Color.parseColor("#444444"));
        errorText.setText("加载失败，请重新加载");
        errorLayout.addView(errorText);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the overlay retries like pull-to-refresh but without the cookie sync.
                // The host is told through onRetry, and reload runs only when no page is loading.
                refreshing = false;
                if (pageCallback != null) {
                    pageCallback.onRetry();
                }
                if (!pageLoading) {
                    reload();
                }
            }
        });
        addView(errorLayout);
        hideErrorView();
    }

    /**
     * Host hooks fed from the WebViewClient and WebChromeClient events. onRetry fires before any
     * retry reload.
     */
    public interface PageCallback {
        void onRetry();

        void onPageStarted2(WebView webView, String url, Bitmap favicon);

        void onPageFinished2(WebView webView, String url);

        void onError(WebView webView, int errorCode, String description, String failingUrl);

        void onTitleReceived(WebView webview, String title);

        void onProgress(WebView view, int newProgress);

        void onResult(String key, Object value);
    }

    private static int instanceCounter = 0;

    /**
     * Writes key=value for the cookie URL only when the existing cookie string does not contain
     * the key as a substring. An existing value is therefore never replaced, and a key found
     * inside another pair, such as "id" inside "sessionid=...", also blocks the write. Before
     * Lollipop the change is persisted through CookieSyncManager, and from Lollipop on through
     * flush().
     */
    private static void setCookie(String cookieKey,String key,String value){
        CookieSyncManager.createInstance(FYApplication.appContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(cookieKey);
        // 仅在cookie中尚无该键时写入
        if(TextUtils.isEmpty(cookie) || !cookie.contains(key)){
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(cookieKey, key+"="+value);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                CookieSyncManager.getInstance().sync();
            }else {
                cookieManager.flush();
            }
        }
    }

    /**
     * Guards run in order. With no host activity a toast is shown and nothing loads. With a
     * missing or released WebView it returns silently. Offline, the bundled error page loads. An
     * empty URL loads that page through loadUrl2, which recurses only once because the asset URL
     * is not empty. A relative URL gets the server base prepended: "book/1" becomes getBaseUrl() +
     * "book/1", while http, https and file URLs pass through unchanged.
     */
    private void loadPage(String url) {
        if (hostActivity == null) {
            AppUtils.showToast("请先初始化setIfWebView()方法", true);
            return;
        }
        if (getRefreshableView() == null || destroyed) {
            return;
        }
        if(AppUtils.getInstance().isNetworkAvailable()){
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
                    url= WebViewHelper.getBaseUrl() + url;
                }
                ((WebView) getRefreshableView()).loadUrl(url, getHeaders());
            } else {
                loadUrl2("file:///android_asset/pages/error_page.html", false);
            }
        }else {
            ((WebView) getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
        }

    }

    private void handleUrl(String s) {
        // SchemeHandler.dispatch gets the first chance at the URL. Its callback loads any returned
        // address unless it ends with close_popBrower, and calls reload when it gets null.
        boolean ifUrl = SchemeHandler.dispatch(hostActivity, s, new RouteCallback() {
            @Override
            public Object call(Object params) {
                if (params != null) {
                    String args = String.valueOf(params);
                    if(!args.endsWith("close_popBrower")){
                        loadPage(args);
                    }
                }else {
                    reload();
                }
                return null;
            }
        });
        if (!ifUrl) {
            // 去掉file://并拼接服务器地址
            if(s.indexOf("file://") != -1) {
                String url = s.substring("file://".length(), s.length());
                s= WebViewHelper.getBaseUrl() + url;
            }
            if (shouldJump) {
                BrowserLauncher.open(hostActivity, s, "", BrowserLauncher.BROWSER_TYPE);
            } else {
                loadUrl2(s, true);
            }
        }
    }

    /**
     * 用来同步cookie
     */
    public static void syncCookies() {
        // Pushes the sid and the stored sessionKey into two cookie targets. Because setCookie
        // never overwrites, a changed session value only lands where the key is not already
        // present.
        setCookie(".reader.example", "sid", UserUtils.getSid());
        setCookie(".reader.example", "sessionid",PreferenceUtils.getString("sessionKey"));
        setCookie(WebViewHelper.getBaseUrl(),
                "sessionid", PreferenceUtils.getString("sessionKey"));
    }

    @JavascriptInterface
    private void init(Context context, AttributeSet attrs) {
        // Pull-to-refresh follows the same retry steps as the overlay tap, and after issuing
        // reload it also resyncs cookies when a session key is stored.
        setPullToRefreshListener(new com.melrevia.common.view.PullRefresh.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = false;
                if (pageCallback != null) {
                    pageCallback.onRetry();
                }
                if (!pageLoading) {
                    reload();
                }
                if(!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))){
                    syncCookies();
                }
            }

            @Override
            public void onRefreshEnd() {
                refreshing = false;
            }

        });
        ((WebView) getRefreshableView()).setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Only fresh navigations increase step. Navigations from reload() and goBack set
                // reloading, and WebView reloads pass isReload; in both cases the super call is
                // skipped as well.
                if(!reloading && !isReload)
                {
                    step++;
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view,
                                           Message dontResend, Message resend) {
                // Always resends the form data when a page reached by POST is loaded again, with
                // no prompt.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                AppUtils.log("onPageFinished");
                reloading = false;
                // The error asset page brings up the overlay. The default and network-anomaly
                // asset pages only clear autoFlush. Any other page becomes lastUrl, sets autoFlush
                // and hides the overlay. The url.equals(baseUrl) test ends the same way as the
                // outer else unless baseUrl is itself one of the asset pages.
                if(
                        url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                                || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                                || url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html")
                                || url.equals(baseUrl)
                ){
                    if(
                            url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")
                                    || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")
                                    || url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html")
                            ){
                        autoFlush = false;
                        if(!url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html") && !url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")){
                            showErrorView();
                        }
                    }else{
                        lastUrl = url;
                        autoFlush = true;
                        hideErrorView();
                    }
                }else{
                    lastUrl = url;
                    autoFlush = true;
                    hideErrorView();
                }
                // A failure reported earlier in this load overrides the success branch above, so
                // the overlay stays visible.
                if(loadFailed){
                    showErrorView();
                }
                // The refresh indicator and pageLoading are cleared before the host is notified,
                // so a host calling reloadIfIdle from onPageFinished2 finds the view idle.
                onRefreshComplete();
                pageLoading = false;
                if (pageCallback != null) {
                    pageCallback.onPageFinished2(webview, url);
                }
                refreshing = false;
            }

            @Override
            public void onPageStarted(WebView webview, String url,
                                      Bitmap favicon) {
                super.onPageStarted(webview, url, favicon);
                if (pageCallback != null) {
                    pageCallback.onPageStarted2(webview, url, favicon);
                }
                // loadFailed resets at every start, so an error from an earlier load cannot show
                // the overlay for this one.
                pageLoading = true;
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                AppUtils.log("onReceivedError");
                // An error ends the load at once: the flags are reset, the overlay is shown and
                // the indicator is stopped before the host hears of it.
                loadFailed = true;
                reloading = false;
                pageLoading = false;
                showErrorView();
                autoFlush = false;
                onRefreshComplete();
                if (pageCallback != null) {
                    pageCallback.onError(view, errorCode, description, failingUrl);
                }
                refreshing = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load rather than proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Prefixes are checked in this fixed order. Every URL except tel: returns true, so
                // the WebView never follows a link by itself from here, and unmatched URLs go to
                // handleUrl.
                AppUtils.log("shouldOverrideUrlLoading=" + url);
                webview.clearFocus();
                if (url.startsWith("tel:")) {
                    return false;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        hostActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showToast("请安装微信最新版！", false);
                    }
                    return true;
                } else if (url.startsWith("sms:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // Strips "sms:" to leave the number, which is passed as the address extra of
                    // the messaging intent.
                    sendIntent.putExtra("address", url.replace("sms:", ""));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    try {
                        hostActivity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.log("sms activity not found");
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    //支付宝支付
                    try {
                        // Any exception while starting the app shows a dialog whose positive
                        // button opens the install page.
                        hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(hostActivity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                    return true;
                } else if (url.startsWith("intent://")) {

                    try {
                        // Flag 1 is Intent.URI_INTENT_SCHEME. Adding BROWSABLE and clearing the
                        // component and selector limits the parsed intent to activities that
                        // accept browsable links.
                        Intent intent = Intent.parseUri(url, 1);

                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        hostActivity.startActivity(intent);

                    } catch (Exception e) {
                        new AlertDialog.Builder(hostActivity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }

                    return true;
                } else if(url.startsWith("fread://")){
                    SchemeHandler.openScheme(hostActivity, url);
                    return true;
                } else if(!TextUtils.isEmpty(UserUtils.getBindCallbackUrl()) &&
                        url.equals(UserUtils.getBindCallbackUrl())
                        && hostActivity instanceof MainBrowserActivity){// 绑定完成后的回调地址
                    AppUtils.showToast("绑定成功", false);
                    hostActivity.finish();
                    return true;
                } else {
                    // handleUrl can still load the URL in this view through loadUrl2, or send it
                    // to the external browser.
                    handleUrl(url);
                    return true;
                }
            }

        });
        // 设置setWebChromeClient对象
        ((WebView) getRefreshableView()).setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // pageCallback is used here and in onReceivedTitle without a null check, so open()
                // must supply a non-null callback before the first progress or title event.
                pageCallback.onProgress(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webview, String title) {
                // A title with any ASCII letter is replaced by the fixed text "标题", both in titles
                // and for the host. "Chapter 1" is reported as that text, while "第1章" passes
                // through unchanged. Null and empty titles are ignored.
                if (title != null && title.length() > 0 && containsLetter(title)) {
                    WebViewHelper.addTitle(titles, "标题");
                    pageCallback.onTitleReceived(webview, "标题");
                } else if (title != null && title.length() > 0) {
                    WebViewHelper.addTitle(titles, title);
                    pageCallback.onTitleReceived(webview, title);
                }
                super.onReceivedTitle(webview, title);
            }
        });
    }

    /**
     * Reuses the error overlay with the loading image and no text. open() shows it, and the first
     * finish or error replaces or hides it.
     */
    private void showLoadingView() {
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.mipmap.fy_webview_loading_bg);
        errorText.setVisibility(View.GONE);
    }

    private void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
        errorImage.setImageResource(R.mipmap.fy_history_empty_line_bg);
        errorText.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        errorLayout.setVisibility(View.GONE);

    }

    /**
     * Must come before any other load, because loadPage refuses to run without hostActivity. The
     * default asset page loads directly, skipping the network check and headers. Every other URL
     * goes through loadUrl2 with refreshing true.
     */
    public void open(Activity activity, String url, PageCallback pageCallback) {
        showLoadingView();
        this.pageCallback = pageCallback;
        baseUrl = url;
        hostActivity = activity;
        if(url.equals("file:///android_asset/pages/default_page.html")){
            ((WebView) getRefreshableView()).loadUrl(url);
        }else{
            loadUrl2(url, true);
        }
    }

    /**
     * Stores whether this load counts as a refresh for isRefreshing() before handing the URL to
     * loadPage.
     */
    public void loadUrl2(String url, boolean isRefreshing) {
        refreshing = isRefreshing;
        loadPage(url);
    }

    /**
     * Filled through WebViewHelper.addTitle as pages report titles. setTitles swaps in the
     * caller's list object.
     */
    private List<String> titles = new ArrayList<String>();

    public boolean containsLetter(String title) {
        // matches() needs the whole string to match, so the .* on each side lets one Latin letter
        // anywhere qualify. "第1章abc" matches and "第1章" does not. The pattern is compiled again on
        // each call.
        Pattern composite = Pattern.compile(".*[a-zA-Z]+.*");
        return composite.matcher(title).matches();
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 重新加载上次成功的页面，没有时加载初始地址
     */
    public void reload() {
        // Offline, the error asset page loads directly, with no headers and without going through
        // loadPage.
        if( !(AppUtils.getInstance().isNetworkAvailable())){
            ((WebView) getRefreshableView()).loadUrl("file:///android_asset/pages/error_page.html");
            return;
        }

        // lastUrl is used only when the WebView already reports a current URL. Both branches set
        // reloading so that the resulting history entry is not counted in step.
        if (!TextUtils.isEmpty(lastUrl) && ((WebView) getRefreshableView()).getUrl() != null) {
            reloading = true;
            loadUrl2(lastUrl, false);
        } else {
            reloading = true;
            loadUrl2(baseUrl, false);
        }
    }

    public void reloadIfIdle() {
        if (!pageLoading) {
            reload();
        }
    }

    /**
     * A new map is built on each call, carrying ClientConfig's client info as X-Client. loadPage
     * sends it with every network load.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        String client = ClientConfig.getClientInfo();
        map.put("X-Client", client);
        return map;
    }

    public boolean getStepVsReturn()
    {
        // True once step is greater than stepLimit, for example 3 against 2. goBack applies the
        // same test.
        return step > stepLimit;

    }

    public int getStep(){return step;}

    public void setStep(int st){step = st;}

    public boolean goBack() {
        // Set first so the navigation goBack causes is not counted in step.
        reloading = true;
        // While a page is loading, goBack only stops it and returns false.
        if (pageLoading) {
            ((WebView) getRefreshableView()).stopLoading();
            return false;
        } else {
            if (getRefreshableView() != null && ((WebView) getRefreshableView()).canGoBack() && step > stepLimit) {
                // With back history and more than stepLimit counted steps, the current URL, the
                // rtntag=1 marker and baseUrl go to WebViewHelper.goBackTo. Otherwise
                // WebViewHelper.goBack decides.
                return WebViewHelper.goBackTo(this, ((WebView) getRefreshableView()).getUrl(), "rtntag=1", baseUrl, pageCallback);
            } else {
                return WebViewHelper.goBack(this, pageCallback);
            }
        }
    }

    public void setIsAutoFlush(boolean autoFlush) {
        this.autoFlush = autoFlush;
    }

    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    private boolean destroyed = false;

    public void release() {
        try {
            // Set before teardown, so later loadPage calls return without loading.
            destroyed = true;
            WebView webView = ((WebView) getRefreshableView());
            if (webView != null) {
                // The WebView is detached from its parent before it is stopped, cleared and
                // destroyed. Any throwable from destroy() is ignored.
                ViewParent parent = ((WebView) getRefreshableView()).getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                try {
                    webView.destroy();
                } catch (Throwable ex) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int errorHeight = 225;
    private String lastUrl = "";

    private final String networkErrorUrl = "file:///android_asset/pages/network-anomaly.html";
}
