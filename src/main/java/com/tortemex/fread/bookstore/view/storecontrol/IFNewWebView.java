/*
 * Hosts store pages in a WebView: the constructor sets up the page settings, a WebViewClient sends
 * URL schemes to routes, external apps or in-place loads and tracks load state, and a
 * WebChromeClient passes on titles, progress and file-chooser requests. openUrl or
 * openUrlWithListener must run before any other load, because loadUrlSafe does nothing until
 * activity is set, and homeUrl is the fallback for every reload. The flags loading, reloading,
 * loadFailed, autoFlush and pendingRefresh are shared between the client callbacks and the public
 * load methods, and they drive a full-size overlay that shows the loading and error states. An
 * image upload starts a chooser for a result, and the host activity must pass that result to
 * handleActivityResult, which shrinks the image and answers the pending callback.
 */
package com.tortemex.fread.bookstore.view.storecontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.PermissionUtils;
import com.talnoria.tapRead.image.ViewUtils;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.blockchain.view.widget.filepicker.utils.FilePathUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.ui.BitmapUtils;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.model.VipEquityRefreshEvent;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class IFNewWebView extends WebView{

    /**
     * Set in onPageFinished for every page except the three bundled asset pages. loadHomeUrl
     * reloads it in preference to homeUrl.
     */
    private volatile String lastLoadedUrl;
    /**
     * Pending file-chooser callbacks. openImageChooser is answered through one of them, depending
     * on the API level. Each callback must get exactly one value, or null through
     * cancelUploadCallbacks, and is then cleared.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbackLollipop;
    public static final int MIXED_CONTENT_MODE = 0; //允许http与https混合
    public static final int REQUEST_PICK_IMAGE = 1;
    /**
     * Output directory for compressed uploads when external storage is mounted. Otherwise the
     * suffix below is added to the app's files directory.
     */
    private static final String SD_PIC_DIR = "/sdcard/ifeng/pic/";
    private static final String PIC_DIR_SUFFIX = "/ifeng/pic/";
    /**
     * Bounds passed to BitmapUtils.loadBitmap: longest edge in pixels and target size in
     * kilobytes.
     */
    public static final int MAX_IMAGE_EDGE = 1000;
    public static final int MAX_IMAGE_SIZE_KB = 512;
    /**
     * Timestamped file the camera is told to write to. It is replaced on each openImageChooser
     * call and read back when the result carries no data URI.
     */
    private String cameraImagePath;
    private final int retryLimit = 2;
    /**
     * Counts new history entries in doUpdateVisitedHistory. Reloads are not counted. handleBack
     * and getStepVsReturn compare it with 2.
     */
    private int step = 0; //访问记录数目
    /**
     * When set, handleBack goes back whenever history allows and ignores step.
     */
    private boolean flagNoCalculateStep;
    private AppCompatActivity activity;
    private String homeUrl;
    private View emptyView, reloadButton, progressLayout, loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingText;
    private WebViewListener listener;
    /**
     * True from onPageStarted until onPageFinished or onReceivedError. refresh, resume,
     * reloadIfIdle and the retry tap do not start a load while it is set.
     */
    private boolean loading;
    /**
     * Whether the current load should show its progress bar. loadPage, refresh and the retry tap
     * set it; a finished or failed load clears it, and so does resume.
     */
    private boolean pendingRefresh = false;
    /**
     * Set before reloads and back navigation so that doUpdateVisitedHistory does not count them. A
     * finished or failed load clears it.
     */
    boolean reloading = false;
    /**
     * When true, handleUrlClick opens links as a new page through AppConfig instead of loading
     * them in this view.
     */
    private boolean shouldJump;
    /**
     * Set when the retry tap shows the progress layout. hideProgress uses it to keep that layout
     * visible for at least 500 ms.
     */
    private long loadStartTime;
    /**
     * Reset at each page start and set on error. onPageFinished checks it last, so the error
     * overlay wins even if a finish callback arrives after the error.
     */
    private boolean loadFailed = false;
    private CompleteListener refreshCallback;
    /**
     * True once a real page has finished. A failed load or a bundled page sets it back to false,
     * so the next loadHomeOnce call loads again.
     */
    private boolean autoFlush = false;
    /**
     * Title stack that onReceivedTitle and pushTitle add to. setTitles can swap the list.
     */
    private List<String> titles = new ArrayList<>();

    private boolean showProgressWhenRefresh;

    private boolean showReloadProgress;

    /**
     * Set from onOverScrolled and reset on each ACTION_DOWN. On ACTION_MOVE it decides whether the
     * grandparent view may take the gesture.
     */
    private boolean overScrolledY = false;
    /**
     * Bundled offline page. Like the default page, finishing on it does not record lastLoadedUrl
     * and does not show the error overlay.
     */
    private final String networkAnomalyUrl = "file:///android_asset/pages/network-anomaly.html";
    /**
     * Set by release. loadUrlSafe then ignores every request, including those from late callbacks.
     */
    private boolean destroyed = false;

    /**
     * Settings come first, then the clients, then the overlay. initEmptyView adds the overlay as a
     * child and hides it straight away, so nothing covers the page until a load method shows it.
     */
    public IFNewWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From API 21, http subresources on https pages are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        String appCachePath = context.getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(false);
        // LOAD_NO_CACHE fetches every page from the network and never from the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        requestFocusFromTouch();
        requestFocus();
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        init(context, attrs);
        initEmptyView(context);
    }

    /**
     * Builds a new map on every call. loadUrlSafe sends it with http, https, file and relative
     * loads, but not with privacy URLs or the offline error page.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client", HttpHeaders.getClientInfo());
        return headers;
    }

    /**
     * Installs both clients. Their callbacks read this view's fields when they run, so they follow
     * whatever activity, listener and homeUrl openUrl sets later.
     */
    @JavascriptInterface
    private void init(Context context, AttributeSet attrs) {

        setWebViewClient(new WebViewClient(){
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // A navigation is counted only when neither this view's reloading flag nor the
                // WebView's isReload is set. Example: home page (step 1), link (2), link (3);
                // getStepVsReturn then returns true.
                if(!reloading && !isReload) {
                    step ++;
                    Logger.log("IFNewWeb doUpdateVisitedHistory step:" + step);
                    super.doUpdateVisitedHistory(view, url, isReload);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends the form POST at once, without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                 Logger.log("onPageFinished url:" + url);
                super.onPageFinished(view, url);
                CommonUtils.debugLog("onPageFinished");
                Logger.log("IFNewWeb onPageFinished:" + url);
                reloading = false;
                // The outer test catches the three bundled pages and homeUrl. homeUrl is then
                // handled like any other page. Of the bundled pages, only the error page shows the
                // overlay, and all three leave autoFlush false so that loadHomeOnce tries again.
                if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html") || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html") || url.equalsIgnoreCase(networkAnomalyUrl) || url.equals(homeUrl)) {
                    if(!(url.equalsIgnoreCase("file:///android_asset/pages/default_page.html") || url.equalsIgnoreCase("file:///android_asset/pages/error_page.html") || url.equalsIgnoreCase(networkAnomalyUrl))) {
                        lastLoadedUrl = url;
                        autoFlush = true;
                        hideEmptyView();
                    } else {
                        autoFlush = false;
                        if(!(url.equalsIgnoreCase(networkAnomalyUrl)) && !(url.equalsIgnoreCase("file:///android_asset/pages/default_page.html"))) {
                            showErrorView();
                        }
                    }
                } else {
                    lastLoadedUrl = url;
                    autoFlush = true;
                    hideEmptyView();
                }
                // Runs after the branch above, so a failed load still shows the error overlay even
                // if the branch hid it.
                if (loadFailed) {
                    showErrorView();
                }
                // The pull-to-refresh callback is told on finish and on error, so its spinner
                // stops either way.
                if (refreshCallback != null) {
                    refreshCallback.onComplete();
                }
                loading = false;
                if (listener != null) {
                    listener.onPageFinished2(view, url);
                }
                pendingRefresh = false;
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log("onPageStarted url:" + url);
                if(listener != null) {
                    listener.onPageStarted2(view, url, favicon);
                }
                // Each new page start marks a load in progress and clears any earlier failure.
                loading = true;
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CommonUtils.debugLog("onReceivedError");
                // Marks the failure for the onPageFinished that may follow, and sets autoFlush to
                // false so that loadHomeOnce loads again.
                loadFailed = true;
                reloading = false;
                loading = false;
                showErrorView();
                autoFlush = false;
                if (refreshCallback != null) {
                    refreshCallback.onComplete();
                }
                if (listener != null) {
                    listener.onReceivedError2(view, errorCode, description, failingUrl);
                }
                pendingRefresh = false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CommonUtils.debugLog("shouldOverrideUrlLoading=" + url);
                view.clearFocus();
                if (url.startsWith("fread://fyreader?")) {
                    RouteLauncher.openPage(activity, url);
                    return true;
                }
                //点击电话
                else if (url.startsWith("tel:")) {
                    return false;
                }
                //点击微信
                else if (url.startsWith("weixin://wap/pay?") || url.startsWith("weixin://dl") || url.startsWith("weixin:")) {
                    // Posts VipEquityRefreshEvent, then gives the payment URL to an external app.
                    // A MainBrowserActivity host is finished afterwards. If no app is installed, a
                    // toast is shown instead.
                    try {
                        //刷新vip特权
                        EventBus.getDefault().post(new VipEquityRefreshEvent());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                        if (activity instanceof MainBrowserActivity) {
                            activity.finish();
                        }
                    } catch (ActivityNotFoundException e) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_please_install_the_latest_version_of_wechat), false);
                    }
                    return true;
                }
                //点击支付宝
                else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // Same hand-off for this payment scheme, but any exception opens an install
                    // dialog. Both dialog buttons finish a MainBrowserActivity host.
                    try {
                        EventBus.getDefault().post(new VipEquityRefreshEvent());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        if (activity instanceof MainBrowserActivity) {
                            activity.finish();
                        }
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity).setMessage(getContext().getString(R.string.fy_please_install_alipay))
                                .setPositiveButton(getContext().getString(R.string.fy_immediate_installation), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                        if (activity instanceof MainBrowserActivity) {
                                            activity.finish();
                                        }
                                    }
                                }).setNegativeButton(getContext().getString(R.string.fy_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (activity instanceof MainBrowserActivity) {
                                    activity.finish();
                                }
                            }
                        }).show();
                    }
                    return true;
                }
                else if (url.startsWith("sms:")) {
                    // Removes the scheme and passes the rest as the "address" extra with the
                    // MMS/SMS type. If no app handles it, the failure is only logged.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", url.replace("sms:", ""));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    try {
                        activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(url,
                                Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            intent.setSelector(null);
                        }
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity).setMessage(getContext().getString(R.string.fy_please_install_alipay))
                                .setPositiveButton(getContext().getString(R.string.fy_immediate_installation), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton(getContext().getString(R.string.fy_cancel), null)
                                .show();
                    }
                    return true;
                } else if (url.startsWith("fread://")) {
                    UrlSchemeHandler.openUrl(activity, url);
                    return true;
                } else if (!TextUtils.isEmpty(SessionHelper.getCloseUrl()) && url.equals(SessionHelper.getCloseUrl())) {
                    if (activity instanceof MainBrowserActivity) {
                        CommonUtils.showToast(getContext().getString(R.string.fy_binding_success), false);
                        activity.finish();
                        return true;
                    }
                } else if (url.startsWith("sohuvideo://")) {
                    return false;
                }
                // Returning true stops the WebView's own navigation; handleUrlClick decides how
                // the URL is loaded.
                handleUrlClick(url);
                return true;
            }
        });

        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged3(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles with any ASCII letter are taken as non-display titles: they become " ",
                // or a fixed label when they contain the payment path. Titles without letters are
                // kept. Example: "Home" is recorded as " ", while "书城" is recorded as is.
                if (title != null && title.length() > 0 && containsLetters(title)) {
                    if (title.contains("pay.portal.example/payment?")) {
                        WebViewUtils.addTitle(titles, "包月");
                        if (listener != null) {
                            listener.onTitleChanged(view, "包月");
                        }
                    } else {
                        WebViewUtils.addTitle(titles, " ");
                        if (listener != null) {
                            listener.onTitleChanged(view, " ");
                        }
                    }
                } else if (title != null && title.length() > 0) {
                    WebViewUtils.addTitle(titles, title);
                    if (listener != null) {
                        listener.onTitleChanged(view, title);
                    }
                }
                super.onReceivedTitle(view, title);
            }

            // Each overload stores the single-URI callback and opens the chooser.
            // handleActivityResult answers that callback below API 21.
            public void chooseFile(ValueCallback<Uri> valueCallback) {
                uploadCallback = valueCallback;
                openImageChooser();
            }

            public void chooseFile(ValueCallback valueCallback, String acceptType) {
                uploadCallback = valueCallback;
                openImageChooser();
            }

            public void chooseFile(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                uploadCallback = uploadFile;
                openImageChooser();
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Logger.trace();
                uploadCallbackLollipop = filePathCallback;
                openImageChooser();
                return true;
            }
        });
    }

    public int getStep() {
        return step;
    }

    /** The page shown last (set when a page other than the bundled ones finishes). */
    public String getLastLoadedUrl() {
        return lastLoadedUrl;
    }

    /**
     * 返回是否二次返回
     * @return
     */
    public boolean getStepVsReturn() {
        // True after more than two counted navigations, the point at which handleBack starts to
        // use history.
        if (step > 2) {
            return true;
        } else {
            return false;
        }
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Replaces the list reference, so titles received later go into the list passed in.
     */
    public void setTitles(List<String> _titles) {
        titles = _titles;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        overScrolledY = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 1) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    overScrolledY = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().getParent().requestDisallowInterceptTouchEvent(!overScrolledY);
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } else {
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 此处必须执行父类方法
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Setting false makes the next loadHomeOnce call load the page again.
     */
    public void setIsAutoFlush(boolean flag) {
        autoFlush = flag;
    }

    public void setStep(int _step) {
        Logger.log("IFNewWeb step:" + _step);
        step = _step;
    }

    public void setmFlagNoCalculateStep(boolean flag) {
        flagNoCalculateStep = flag;
    }

    public boolean isNoCalculateStep() {
        return flagNoCalculateStep;
    }

    /**
     * The listener is told when a load finishes and when one fails.
     */
    void setMyPullToRefreshListener(CompleteListener listener){
        refreshCallback = listener;
    }

    public void setShouldJump(boolean shouldJump) {
        this.shouldJump = shouldJump;
    }

    public void setShowProgressWhenRefresh(boolean showProgressWhenRefresh) {
        this.showProgressWhenRefresh = showProgressWhenRefresh;
    }

    public void setShowReloadProgress(boolean showReloadProgress) {
        this.showReloadProgress = showReloadProgress;
    }

    /**
     * Answers any pending chooser callback with null and clears it. Both callbacks are checked
     * because either one may be the one pending.
     */
    private void cancelUploadCallbacks() {
        if (uploadCallbackLollipop != null) {
            uploadCallbackLollipop.onReceiveValue(null);
            uploadCallbackLollipop = null;
        }
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }

    private void hideEmptyView() {
        if (emptyView.getVisibility() != View.GONE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay with the error image, the message and the reload button.
     */
    private void showErrorView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.mipmap.fy_history_empty_line_bg);
        loadingText.setVisibility(VISIBLE);
        reloadButton.setVisibility(VISIBLE);
    }

    /**
     * Shows the overlay with the loading image. The text and the button are INVISIBLE, so the
     * layout keeps its size.
     */
    private void showLoadingView() {
        emptyView.setVisibility(View.VISIBLE);
        loadingIcon.setImageResource(R.mipmap.fy_webview_loading_bg);
        loadingText.setVisibility(INVISIBLE);
        reloadButton.setVisibility(INVISIBLE);
    }

    /**
     * Keeps the progress layout up for at least 500 ms after the retry tap. Example: a finish 200
     * ms after the tap posts the swap 300 ms later, and a finish after 800 ms swaps at once. If
     * loadStartTime was never set, the time passed is large and the swap is immediate.
     */
    private void hideProgress() {
        if (System.currentTimeMillis() - loadStartTime > 500) {
            progressLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressLayout.setVisibility(GONE);
                    loadingLayout.setVisibility(VISIBLE);
                }
            }, 500 - (System.currentTimeMillis() - loadStartTime));
        }
    }

    /**
     * Static. Writes the sid and sessionid cookies for several domains and the external directory.
     * syncCookie leaves a domain alone if its cookie string already contains the name, so an
     * existing value is not replaced here.
     */
    public static void syncSessionCookies() {
        Logger.trace();
        syncCookie(".portal.example", "sid", SessionHelper.getSid());
        syncCookie(".reader.example", "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(".portal.example", "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(WebViewUtils.getExternalDir(), "sessionid", PreferenceUtils.getString("sessionKey"));
        syncCookie(".books.example", "sessionid", PreferenceUtils.getString("sessionKey"));
    }

    /**
     * 返回是否包含中文
     * @param str
     * @return
     */
    public static boolean containsChinese(String str) {
        // Matches one character in the CJK Unified Ideographs range. find() searches the whole
        // string.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        return pattern.matcher(str).find();
    }

    /**
     * 返回是否包含字母
     * @param str
     * @return
     */
    public boolean containsLetters(String str){
        // With .* on both sides and matches(), this is true when any ASCII letter appears. The
        // pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
        return pattern.matcher(str).matches();
    }

    /**
     * 抽象处理方案 点击链接跳转和二次返回
     * @param url
     */
    private void handleUrlClick(String url) {
        // UrlSchemeHandler gets the URL first. Only if it declines is the URL loaded here. In its
        // callback, null reloads home; a URL ending in refresh=true calls loadHomeUrl and then
        // also loads that URL, unless it ends in close_popBrower.
        Logger.log("url:"+url);
        if (!UrlSchemeHandler.handleSchemeUrl(activity, url, new UrlResultCallback() {
            @Override
            public Object onResult(Object obj) {
                if (obj!= null) {
                    String callbackUrl = String.valueOf(obj);
                    if (callbackUrl.endsWith("refresh=true")) {
                        loadHomeUrl();
                    }
                    if (!callbackUrl.endsWith("close_popBrower")) {
                        loadUrlSafe(callbackUrl);
                    }
                } else {
                    loadHomeUrl();
                }
                return null;
            }
        })) {
            if (url.indexOf("file://") != -1) {
                String historyUrl = url.substring(7, url.length());
                url = WebViewUtils.getExternalDir() + historyUrl;
            }
            if (shouldJump) {
                AppConfig.openPageWithSubtitle(activity, url, "", AppConfig.defaultStyleName);
            } else {
                loadPage(url, true);
            }
        }
    }

    void loadUrlSafe(String url) {
        // Does nothing until openUrl has set activity, and nothing after release.
        if (activity == null) {
            return;
        }
        if (destroyed) {
            return;
        }
        // Privacy URLs are loaded without the network check and without headers.
        if (AppConfig.isPrivacyUrl(url)) {
            loadUrl(url);
        } else if (CommonUtils.getNetworkHelper().isNetworkAvailable()) {
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("sohuvideo://")) {
                    loadUrl(url,getHeaders());
                } else {
                    // URLs with none of these schemes are treated as relative and put under the
                    // external directory.
                    loadUrl(WebViewUtils.getExternalDir() + url,getHeaders());
                }
            } else {
                // An empty URL while online goes through loadPage to the error page, which also
                // clears pendingRefresh. When offline, the error page is loaded directly.
                loadPage("file:///android_asset/pages/error_page.html",false);
            }
        } else {
            loadUrl("file:///android_asset/pages/error_page.html");
        }
    }

    public boolean handleBack() {
        // Set first so that the back navigation is not counted in step.
        reloading = true;
        if (flagNoCalculateStep) {
            String url = getUrl();
            Logger.log("IFNewWeb loadUrl:" + url);
            // A load in progress is only stopped, and the method returns false. Otherwise it
            // returns the WebViewUtils result.
            if (loading) {
                stopLoading();
            } else if ("https://account.portal.example/users/new".equals(url)) {
                return WebViewUtils.resetWebView(this, listener);
            } else if (canGoBack()) {
                Logger.log("checkGoBack");
                return WebViewUtils.handleUrlLoading(this, getUrl(), "rtntag=1", homeUrl, listener);
            } else {
                return WebViewUtils.resetWebView(this, listener);
            }
        } else {
            if (loading) {
                stopLoading();
            } else if (canGoBack() && step > 2) {
                Logger.log("checkGoBack");
                return WebViewUtils.handleUrlLoading(this, getUrl(), "rtntag=1", homeUrl, listener);
            } else {
                return WebViewUtils.resetWebView(this, listener);
            }
        }
        return false;
    }

    public void loadHomeUrl() {
        // Offline shows the error page. Otherwise lastLoadedUrl is used if it is set and a page
        // has been loaded (getUrl not null); else homeUrl is used. Progress is never requested,
        // and reloading keeps step unchanged.
        if (!CommonUtils.getNetworkHelper().isNetworkAvailable()) {
            loadUrlSafe("file:///android_asset/pages/error_page.html");
        } else if (!TextUtils.isEmpty(lastLoadedUrl) && getUrl() != null) {
            reloading = true;
            loadPage(lastLoadedUrl, false);
        } else {
            reloading = true;
            loadPage(homeUrl, false);
        }
    }

    /**
     * 加载一次网页,再次返回不进入此方法
     */
    public void loadHomeOnce() {
        // Offline, it returns before setting autoFlush, so the next call tries again. After a load
        // starts, autoFlush stays true until onPageFinished or onReceivedError sets it again.
        if(autoFlush == false) {
            if (!CommonUtils.getNetworkHelper().isNetworkAvailable()) {
                loadUrlSafe("file:///android_asset/pages/error_page.html");
                return;
            } else if (!TextUtils.isEmpty(lastLoadedUrl) && getUrl() != null) {
                reloading = true;
                loadPage(lastLoadedUrl, false);
            } else {
                reloading = true;
                loadPage(homeUrl, false);
            }
            autoFlush = true;
        }
    }

    /**
     * Same value as shouldShowProgress below.
     */
    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    /** True while the page was asked to show its progress bar (see loadPage / refresh). */
    public boolean shouldShowProgress() {
        return pendingRefresh;
    }

    /** Pull-to-refresh: reloads the current page, with the progress bar if that was asked for. */
    public void refresh() {
        // pendingRefresh is updated even when a load is running and no new load starts.
        pendingRefresh = showProgressWhenRefresh;
        if (!loading) {
            loadHomeUrl();
        }
    }

    /**
     * Records a page title for the back stack of titles. With forceAdd the title is added even
     * where the SDK version check of WebViewUtils.addTitle would skip it.
     */
    public void pushTitle(String title, boolean forceAdd) {
        if (forceAdd) {
            titles.add(title);
        } else {
            WebViewUtils.addTitle(titles, title);
        }
    }

    /**
     * Sets homeUrl and the activity that every later load and route needs, and shows the loading
     * overlay until the first finish hides it. A null URL makes the error page the homeUrl. The
     * listener is not changed.
     */
    public void openUrl(AppCompatActivity activity, String url) {
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        homeUrl = url;
        this.activity = activity;
        loadUrlSafe(url);
    }

    public void openUrlWithListener(AppCompatActivity activity, String url, WebViewListener callback) {
        showLoadingView();
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        listener = callback;
        homeUrl = url;
        this.activity = activity;
        // The default page goes straight to loadUrlSafe, so pendingRefresh stays as it was. Other
        // URLs load with progress requested.
        if (url.equals("file:///android_asset/pages/default_page.html")) {
            loadUrlSafe(url);
        } else {
            loadPage(url, true);
        }
    }

    public void loadPage(String url, boolean shouldShowProgress) {
        // Set before the load starts, so shouldShowProgress reflects it until the finish or error
        // callback clears it.
        pendingRefresh = shouldShowProgress;
        if (url == null) {
            url = "file:///android_asset/pages/error_page.html";
        }
        loadUrlSafe(url);
    }

    public void release() {
        try {
            // destroyed is set first, so callbacks during teardown cannot start loads. The view is
            // removed from its parent before destroy. If any step throws, the method returns
            // without calling destroy.
            destroyed = true;
            ViewParent vp = this.getParent();
            if (vp != null) {
                ViewGroup vg = (ViewGroup)vp;
                vg.removeView(this);
            }
            this.stopLoading();
            getSettings().setJavaScriptEnabled(false);
            this.clearHistory();
            this.clearView();
            this.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Errors from destroy are dropped.
            this.destroy();
        } catch (Throwable e) {
        }
    }

    void resume() {
        // Clears pendingRefresh and calls onRetry, then reloads only when idle. Cookies are synced
        // after that load may already have started, and only when a session key is stored.
        this.pendingRefresh = false;
        if(listener != null){
            listener.onRetry();
        }
        if (!this.loading) {
            loadHomeUrl();
        }

        if (!TextUtils.isEmpty(PreferenceUtils.getString("sessionKey"))) {
            syncSessionCookies();
        }
    }

    /**
     * Same as refresh, but pendingRefresh is not changed.
     */
    public void reloadIfIdle() {
        if (!loading) {
            loadHomeUrl();
        }
    }

    private static void syncCookie(String domain, String name, String value) {
        Logger.log("syncCookie");
        // createInstance must run before CookieSyncManager.getInstance can be used below API 21.
        // From API 21, flush writes the cookies to storage instead.
        CookieSyncManager.createInstance(AppContext.application);
        CookieManager cookieManager = CookieManager.getInstance();
        String result = cookieManager.getCookie(domain);
        Logger.log("cookie:" + result);
        // The check is a substring test on the whole cookie string for the domain. A match skips
        // the write. The cookie set is a plain name=value with no attributes.
        if (!TextUtils.isEmpty(result) && result.contains(name)) {
            Logger.log("contains else setCookie ");
        } else {
            Logger.log("contains setCookie " + name + "=" + value);
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, name + "=" + value);
            //版本控制
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        }
    }

    public void openImageChooser() {
        Logger.trace();
        // Does nothing without camera permission. If storage permission is refused, the pending
        // callbacks are answered with null.
        if (ViewUtils.checkCameraPermission(activity)) {
            if (PermissionUtils.requestStoragePermission(activity)) {
                Logger.trace();
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
                galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(activity, CommonUtils.getPackageName() + ".fileprovider", new File(cameraImagePath));
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
                }
                // The gallery pick is the main intent and the camera is added as an extra choice.
                // The result goes to the activity under REQUEST_PICK_IMAGE.
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
                chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
                activity.startActivityForResult(chooserIntent, REQUEST_PICK_IMAGE);
            } else {
                cancelUploadCallbacks();
            }
        }
    }

    /**
     * Receives page events passed on by both clients. onRetry also fires on resume and on the
     * retry tap.
     */
    public interface WebViewListener {
        void onRetry();

        void onProgressChanged3(WebView view, int newProgress);

        void onReceivedError2(WebView view, int errorCode, String description, String failingUrl);

        void onPageFinished2(WebView view, String url);

        void onPageStarted2(WebView view, String url, Bitmap favicon);

        void onCallback(String key, Object value);

        void onUrlChanged(String oldUrl, String newUrl);

        void onTitleChanged(WebView view, String title);
    }

    private void initEmptyView(Context context) {
        // Inflated without a root and added as a full-size child of this WebView, so it covers the
        // page while visible.
        emptyView = LayoutInflater.from(context).inflate(R.layout.fy_browser_empty_view_layout, null);
        loadingIcon = (ImageView) emptyView.findViewById(R.id.webview_loading_iv);
        loadingText = (TextView) emptyView.findViewById(R.id.webview_loading_tv);
        reloadButton = emptyView.findViewById(R.id.webview_reload_btn);
        progressLayout = emptyView.findViewById(R.id.webview_loading_progress_layout);
        loadingLayout = emptyView.findViewById(R.id.webview_loading_layout);
        // The retry tap works like refresh and also calls onRetry. When showReloadProgress is set,
        // it swaps in the progress layout and stamps loadStartTime for hideProgress.
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingRefresh = showProgressWhenRefresh;
                if (listener != null) {
                    listener.onRetry();
                }
                if (!loading) {
                    loadHomeUrl();
                }
                if (showReloadProgress) {
                    progressLayout.setVisibility(VISIBLE);
                    loadingLayout.setVisibility(GONE);
                    loadStartTime = System.currentTimeMillis();
                }
            }
        });
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(emptyView, lp);
        hideEmptyView();
    }

    /**
     * Other request codes return without touching the callbacks. A gallery pick gives a data URI;
     * a camera shot gives none, so the path the camera wrote to is used instead. The image is then
     * resolved to a path, shrunk to MAX_IMAGE_EDGE and MAX_IMAGE_SIZE_KB, saved as a new
     * timestamped JPEG and sent back as a URI. Every failure answers null.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.trace();
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        Uri uri = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            uri = intent.getData();
        }
        if (uri == null) {
            Logger.log("result is null");
            File f = new File(cameraImagePath);
            if (f.exists()) {
                uri = Uri.fromFile(f);
                // Asks the media scanner to index the new camera photo.
                Intent intentBC = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcastSafely(intentBC);
            }
        }
        if (uri == null) {
            cancelUploadCallbacks();
            return;
        }
        Logger.log("result is not null");
        String filePath = FilePathUtils.getPath(activity, uri);
        if (TextUtils.isEmpty(filePath)) {
            cancelUploadCallbacks();
            return;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            cancelUploadCallbacks();
            return;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(filePath, MAX_IMAGE_EDGE, MAX_IMAGE_EDGE, MAX_IMAGE_SIZE_KB);
        if (bitmap == null) {
            cancelUploadCallbacks();
            return;
        }
        String dirPath;
        String externalState = Environment.getExternalStorageState();
        // SD_PIC_DIR when external storage is mounted, otherwise the app's files directory plus
        // PIC_DIR_SUFFIX.
        if (externalState.equals(Environment.MEDIA_MOUNTED)) {
            dirPath = SD_PIC_DIR;
        } else {
            dirPath = activity.getApplicationContext().getFilesDir().getAbsolutePath() + PIC_DIR_SUFFIX;
        }
        String compressPath = dirPath + System.currentTimeMillis() + ".jpg";
        Logger.log("compressPath:" + compressPath);
        boolean ifSaved = BitmapUtils.saveBitmap(bitmap, compressPath);
        if (ifSaved) {
            // The page gets the compressed copy, not the picked file, wrapped the same way as the
            // camera output URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(activity, CommonUtils.getPackageName() + ".fileprovider", new File(compressPath));
                uri = contentUri;
            } else {
                uri = Uri.fromFile(new File(compressPath));
            }
            // From API 21 only the array callback is answered. If it is null, for example when the
            // request came through chooseFile, both callbacks are cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (uploadCallbackLollipop != null && uri != null) {
                    uploadCallbackLollipop.onReceiveValue(new Uri[]{uri});
                    uploadCallbackLollipop = null;
                    return;
                } else {
                    cancelUploadCallbacks();
                    return;
                }
            } else {
                if (uploadCallback != null && uri != null) {
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                    return;
                } else {
                    cancelUploadCallbacks();
                    return;
                }
            }
        } else {
            cancelUploadCallbacks();
        }
    }

    /**
     * Skipped when no activity has been set.
     */
    private void sendBroadcastSafely(Intent intent) {
        Logger.log("sendBroadcast");
        if (activity != null) {
            activity.sendBroadcast(intent);
        }
    }

}
