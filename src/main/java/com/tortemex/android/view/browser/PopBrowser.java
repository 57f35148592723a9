/*
 * Shows web pages in a full-screen dialog over the hosting Activity, driven by a Bundle that
 * carries a title, a URL and a book-activity flag. The constructor and setDialog read the Bundle,
 * inflate the layout, show the dialog and install the WebView clients, in that order. Navigations
 * are routed through shouldOverrideUrlLoading, which passes phone, SMS and payment schemes to
 * other apps and sends everything else through SpecialLabelHandle or loadUrl. The step counter and
 * the titles list track history depth, so the back key can decide between going back in the
 * WebView and closing the dialog. close and closeWithIsFinish reset that state and dismiss the
 * dialog.
 */
package com.tortemex.android.view.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.android.R;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.communication.RequestConnection;
import com.tortemex.android.common.communication.RequestListener;
import com.tortemex.android.common.communication.RequestService;
import com.tortemex.android.common.util.AppConstant;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.model.CallBackInterface;
import com.tortemex.android.model.NetworkInfo;
import com.tortemex.android.view.browser.customControls.PullToRefreshListener;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.dialog.CustomTextViewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出浏览器类
 */

public class PopBrowser {
    /** 用于传参数中标题的key */
    public static final String MYBROWSERTITLE = "tilte";
    /** 用于传参数中要打开的url的key */
    public static final String MYBROWSERURL = "url";
    /**
     * Bundle key for a boolean; when true, a callback result ending in close_popBrower does not
     * close the dialog.
     */
    public static final String ISFROMEBOOKACTIVITY="isfrombookactivity";
    /** 以下参数是对特殊的sdk做特殊处理 */
    private final int stepDefault = 0;
    /**
     * History depth at or below which back closes the dialog instead of navigating, and above
     * which the back button is shown.
     */
    private final int returnStep = 2;
    /**
     * 特殊的sdkVersion中需要保存的是标题和步数，可按照不同的版本做保存方法的具体区分
     */
    private int step = stepDefault;
    /**
     * True while a refresh or back navigation is in flight, so doUpdateVisitedHistory does not
     * count it as a new step; onPageFinished and onReceivedError clear it.
     */
    boolean isLoadedPage = false;
    /**
     * Page titles in visit order, kept only on SDK levels at or above specialSdkVersion, so
     * menuBack can restore the title of the page it returns to; index step - 1 holds the title for
     * depth step.
     */
    private List<String> titles = null;
    /**
     * SDK level from which titles are recorded and restored by hand in onReceivedTitle and
     * menuBack.
     */
    private int specialSdkVersion = 19;

    /** end */
    /** 当前popbrowser的dialog */
    private Dialog myDialog;
    /** 关闭按钮 */
    private Button button;
    /** 后退按钮 */
    private View goBackView;
    /** 标题TextView */
    private TextView titleTV;
    /** 对应的TDWebView */
    private TDWebView tdWebView;
    /** TDWebView所在的view */
    private View myRootView;

    private boolean isFromBookActivity;

    /**
     * URL from the Bundle; it is loaded once the WebView is set up and again by menuFlushPage when
     * the WebView has no URL yet.
     */
    private String currentUrl = "";
    private String title = "";
    /**
     * Last URL reported by onPageFinished; menuFlushPage reloads this instead of asking the
     * WebView.
     */
    private String currentFlushUrl = "";
    private Activity activity;
    /**
     * When true, closeWithIsFinish also finishes the hosting Activity.
     */
    private boolean isFinishActivity;

    /**
     * Set in onPageStarted and cleared in onPageFinished; while true, pull-to-refresh is ignored
     * and back stops loading instead of navigating.
     */
    private boolean isLoading;

    /**
     * Must be called before closeWithIsFinish runs for it to take effect; the constructor does not
     * set it, so it starts false.
     */
    public void setIsFinishActivity(boolean isFinishActivity) {
        this.isFinishActivity = isFinishActivity;
    }

    /**
     * The order matters: receiveMessage fills title before initview puts it in the TextView,
     * showDialog needs myRootView from initview, and initWebView needs tdWebView.
     */
    public PopBrowser(Activity activity, Bundle bundle) {
        this.activity = activity;

        receiveMessage(bundle);
        initview();
        showDialog();
        initWebView();
    }

    /**
     * If the dialog is already showing, it keeps the existing views and WebView and only loads the
     * new URL, without the placeholder page or the 1-second delay. Otherwise it rebuilds the
     * views, the dialog and the WebView clients, as the constructor does.
     */
    public void setDialog(Bundle bundle) {
        if (myDialog != null && myDialog.isShowing()) {
            receiveMessage(bundle);
            titleTV.setText(title);
            loadUrl(currentUrl);
        } else {
            receiveMessage(bundle);
            initview();
           
            showDialog();
            initWebView();
        }
    }

    /**
     * Inflates a fresh view tree on every call, so any earlier tdWebView and its history are
     * replaced rather than reused.
     */
    private void initview() {
        myRootView = View.inflate(activity, R.layout.pop_browser_layout, null);
        titleTV = (TextView) myRootView
                .findViewById(R.id.pop_browser_layout_title);

        titleTV.setText(title);

        tdWebView = (TDWebView) myRootView
                .findViewById(R.id.pop_browser_layout_webview);
        button = (Button) myRootView
                .findViewById(R.id.pop_browser_layout_btn_close);
        goBackView = myRootView.findViewById(R.id.pop_browser_goback);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeWithIsFinish();
            }
        });
        goBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menuBack();
            }
        });
    }

    /**
     * Picks a dialog style with or without a title bar from IfengApplication.fullSrc;
     * setContentView needs myRootView, so initview must run first.
     */
    private void showDialog() {
        if(IfengApplication.fullSrc){
            myDialog = new Dialog(activity, R.style.dialog_full_notitle);
        }else{
            myDialog = new Dialog(activity, R.style.dialog_full_title);
        }
        myDialog.getWindow().setWindowAnimations(R.style.PopuAnimationDown);
        myDialog.setContentView(myRootView);
        // The back key is consumed on both down and up, but menuBack runs only on ACTION_UP, so
        // one press triggers one back step.
        myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean returnValue = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        menuBack();
                    }
                    returnValue = true;
                }
                return returnValue;

            }
        });
        if (!myDialog.isShowing()) {
            myDialog.show();
        }
    }
    /** 接收传进来的参数 */
    private void receiveMessage(Bundle bundle) {
        // getString gives null for a missing key, and getBoolean gives false, so a Bundle without
        // the flag counts as not from the book activity.
        title = bundle.getString(MYBROWSERTITLE);
        currentUrl = bundle.getString(MYBROWSERURL);
        isFromBookActivity=bundle.getBoolean(ISFROMEBOOKACTIVITY);
    }

    private void initWebView() {
        // A local placeholder page shows while the real URL waits for registration or the
        // one-second delay below.
        tdWebView.getRefreshableView().loadUrl(
                "file:///android_asset/pages/default_page.html",
                RequestConnection.webViewXClient());
        
        tdWebView.setPullToRefreshListener(new PullToRefreshListener() {

            @Override
            public void onPull() {
            }

            @Override
            public void onRefresh() {
                // A pull during a load is dropped, so a refresh never restarts a page that is
                // still loading.
                if (!isLoading) {
                    menuFlushPage();
                }

            }
        });

        tdWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnValue = true;
                Tools.log("wb", "PopBrowser shouldOverrideUrlLoading:" + url);
                // tel: opens the dialer. Every branch returns true, so the WebView never loads
                // the URL itself.
                if (url.startsWith("tel:")) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("sms:")) {// 短信内容的协议
                    // The SMS scheme is turned into an SMS-compose intent whose address extra is
                    // the URL with sms: removed, e.g. sms:10086 gives 10086.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", url.replace("sms:", ""));
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    try {
                        activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                } else if (url.startsWith("weixin://wap/pay?")) {// 如果是微支付
                    // Payment scheme URLs are handed to the system as a VIEW intent; if no app
                    // handles them, a toast asks the user to install the app.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Tools.showToast("请安装微信最新版！", false);
                    }

                } else if (url.startsWith("alipays:")
                        || url.startsWith("alipay")) {
                    // Any exception from launching the payment scheme opens a prompt whose confirm
                    // button sends the user to a download page in the browser.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                } else if (url.startsWith("intent://")) {// 支付宝
                    try {
                        Intent intent;
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);

                        activity.startActivity(intent);
                    } catch (Exception e) {
                        new AlertDialog.Builder(activity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                Uri alipayUrl = Uri
                                                        .parse("https://d.alipay.com");
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        alipayUrl));
                                            }
                                        }).setNegativeButton("取消", null).show();
                    }
                }else{
                    // Marks that a pop browser is in use; closeWithIsFinish clears this flag,
                    // close does not.
                    AppConstant.popBrowser=true;
                    // SpecialLabelHandle decides whether the URL is a special label; if not, the
                    // URL is loaded here through loadUrl, so it gets the address prefix and proxy
                    // settings too.
                    if (!SpecialLabelHandle.isSpecialLabel(activity, url,
                            new CallBackInterface() {
                                @Override
                                public Object callBack(Object ob) {
                                    // Callback contract: a result ending in close_popBrower closes
                                    // the dialog unless it came from the book activity, any other
                                    // string is loaded as a URL, and null refreshes the current
                                    // page.
                                    if (ob != null) {
                                        String temp = String.valueOf(ob);
                                        if (temp.endsWith("close_popBrower")) {
                                            if(!isFromBookActivity)
                                                close();
                                        } else {
                                            loadUrl(temp);
                                        }
                                    } else {
                                        menuFlushPage();
                                    }
                                    return null;
                                }
                            })) {
                        loadUrl(url);
                        returnValue = true;
                    }
                }

                return returnValue;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tools.log("wb", "PopBrowser:" + url);
                super.onPageStarted(view, url, favicon);
                // The back button is hidden while a page loads; onPageFinished shows it again only
                // when step exceeds returnStep.
                goBackView.setVisibility(View.INVISIBLE);
                ((ProgressBar) myRootView
                        .findViewById(R.id.pop_browser_layout_pb))
                        .setVisibility(View.VISIBLE);
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the refresh or back-navigation mark set in menuFlushPage and menuBack, so
                // later navigations count as steps again.
                isLoadedPage = false;
                ((ProgressBar) myRootView
                        .findViewById(R.id.pop_browser_layout_pb))
                        .setVisibility(View.INVISIBLE);
                // The back button appears only from a depth of three counted entries, matching
                // menuBack, which closes the dialog at two or fewer.
                if (step > returnStep) {
                    goBackView.setVisibility(View.VISIBLE);
                }
                tdWebView.onRefreshComplete();
                // Remembers the finished URL, so menuFlushPage reloads the page that actually
                // finished, which may be a redirect target rather than the requested one.
                currentFlushUrl = url;
                isLoading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                isLoadedPage = false;
                // On a load error it shows the local error page and the network-error dialog
                // instead of the WebView's own error text.
                tdWebView.getRefreshableView().loadUrl(
                        "file:///android_asset/pages/error_page.html",
                        RequestConnection.webViewXClient());
                showErrorDialog();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url,
                    boolean isReload) {
                // Reloads and navigations flagged by isLoadedPage do not change step, so only new
                // forward visits deepen the count.
                if (!isLoadedPage && !isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                    step++;
                }

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                    Message resend) {
                // Form data is always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

        });
        tdWebView.getRefreshableView().setWebChromeClient(
                new WebChromeClient() {

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);

                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Titles longer than 10 characters are cut to 9 plus an ellipsis, e.g. a
                        // 12-character title becomes 9 characters followed by "...". A title of
                        // exactly 10 characters is kept whole.
                        if (title != null && title.length() > 0) {
                            if (title.length() > 10) {
                                title = title.substring(0, 9) + "...";
                            }
                            // On newer SDKs each received title is appended, so the list grows
                            // with the pages visited and menuBack trims it back.
                            if (Tools.getSdkVersion() >= specialSdkVersion) {
                                if (titles == null)
                                    titles = new ArrayList<String>();
                                titles.add(title);
                            }
                        }
                        // A null or empty title still reaches the TextView, replacing the previous
                        // title.
                        titleTV.setText(title);
                        super.onReceivedTitle(view, title);
                    }
                });

        // An unregistered user is registered first, and the target URL loads only in the success
        // callback, so if registration never calls back, only the placeholder page stays.
        if (!IfengApplication.globalContext.getUserManager().isRegist()) {
            new RequestService().register(activity, "", "", "",
                    new RequestListener() {
                        @Override
                        public void callBack(Object o) {
                            Tools.showToast(
                                    activity.getString(R.string.register_successful),
                                    true);
                            loadUrl(currentUrl);

                        }

                    });
        } else {
            // A registered user gets the target URL one second later through a Handler tied to the
            // constructing thread's Looper, so this must run on a thread that has one, such as the
            // UI thread.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadUrl(currentUrl);
                }

            }.sendEmptyMessageDelayed(0, 1000);

        }
    }

    public void loadUrl(String url) {
        // URLs without an http, https or file scheme are treated as relative and prefixed with
        // Tools.readAddress(); a null URL skips the prefix and goes to the WebView as null.
        if (url != null && !url.startsWith("http://")
                && !url.startsWith("https://") && !url.startsWith("file://")) {
            url = Tools.readAddress() + url;
        }
        NetworkInfo networkInfo = Tools.getNetworkInfo();
        // Under a proxy, platform notifications are enabled and empty HTTP auth credentials are
        // stored for the proxy host; otherwise notifications are disabled.
        if (networkInfo.isProxy()) {
            WebView.enablePlatformNotifications();
            tdWebView.getRefreshableView().setHttpAuthUsernamePassword(
                    networkInfo.getProxyHost(), "", "", "");
        } else {
            WebView.disablePlatformNotifications();

        }
        tdWebView.getRefreshableView().loadUrl(url,
                RequestConnection.webViewXClient());

    }

    /** 刷新当前的页面 */
    public void menuFlushPage() {
        // When offline, the pull-to-refresh indicator is stopped and the network-error dialog is
        // shown instead of loading.
        if (Tools.getNetworkInfo().isConnectToNetwork()) {
            String url = tdWebView.getRefreshableView().getUrl();
            if (url == null) {
                loadUrl(currentUrl);
            } else {
                // The WebView already has a URL, so the last finished URL is reloaded and marked,
                // so that doUpdateVisitedHistory does not count it as a new step.
                isLoadedPage = true;
                tdWebView.getRefreshableView().loadUrl(
                        currentFlushUrl, RequestConnection.webViewXClient());
            }
        } else {
            tdWebView.onRefreshComplete();
            showErrorDialog();
        }
    }

    private void menuStopFlush() {
        tdWebView.getRefreshableView().stopLoading();
    }

    /** 后退网页或关闭窗口 */
    private void menuBack() {
        // Back priority: stop a running load, then go back in history, then close; a load in
        // progress is only stopped, never navigated away from.
        if (isLoading) {
            menuStopFlush();
        } else if (tdWebView.getRefreshableView() != null
                && tdWebView.getRefreshableView().canGoBack()) {
            // The placeholder page and the first real page both count as steps, so at depth two or
            // less there is no earlier target page and the dialog closes.
            if (step <= returnStep) {// 当返回步数等于2步或者2步以下，直接关闭
                closeWithIsFinish();
                return;
            }
            WebBackForwardList mWebBackForwardList = tdWebView
                    .getRefreshableView().copyBackForwardList();
            // A current page whose URL contains 95516.com gets a multi-entry jump back instead of
            // a single goBack.
            if (mWebBackForwardList != null && mWebBackForwardList.getSize() > 0) {
                if (mWebBackForwardList
                        .getItemAtIndex(mWebBackForwardList.getCurrentIndex())
                        .getUrl().contains("95516.com")) {// 银联支付
                    // The scan walks the history from newest to oldest, adding one to the jump
                    // back and to stepadd for each entry up to and including the first that
                    // contains the reader URL. For example, with 5 entries and the match at index
                    // 3, it checks i=4 and then i=3, giving stepback -1 and stepadd 4. step then
                    // drops by 4 if it is above 4.
                    int stepback = 1;
                    int stepadd = 2;
                    for (int i = mWebBackForwardList.getSize() - 1; i >= 0; i--) {
                        stepback--;
                        stepadd++;
                        if (mWebBackForwardList.getItemAtIndex(i).getUrl()
                                .contains("http://reader.example")) {
                            break;
                        }
                    }
                    if (step > stepadd) {
                        step = step - stepadd;
                    }
                    tdWebView.getRefreshableView()
                            .goBackOrForward(stepback);
                    return;
                }
            }
            // A normal back lowers step by one, but never below stepDefault.
            if (step > stepDefault) {
                step--;
            }
            if (Tools.getSdkVersion() >= specialSdkVersion) {
                if (titles != null && step > stepDefault) {
                    // Caps step at the title count minus one, then shows the title at index step -
                    // 1, or an empty title at depth 0. For example, step 4 lowered to 3 with 3
                    // titles shows titles.get(2).
                    if (step > titles.size())
                        step = titles.size() - 1;
                    String title = "";
                    if (step > stepDefault)
                        title = titles.get(step - 1);
                    
                    // 删除当前步数之后的标题
                    for (int i = titles.size() - 1; i >= step && i >= 0; i--) {
                        titles.remove(i);
                    }
                    
                    titleTV.setText(title);
                }
            }

            // Marks this navigation so that doUpdateVisitedHistory does not count the return trip
            // as a new step.
            isLoadedPage = true;
            tdWebView.getRefreshableView().goBack();
            // The back button here is removed from layout with GONE, while onPageStarted only
            // makes it INVISIBLE.
            if (step > returnStep) {
                goBackView.setVisibility(View.VISIBLE);
            } else {
                goBackView.setVisibility(View.GONE);
            }
        } else {
            closeWithIsFinish();
        }
    }

    /**
     * Any exception while building or showing the dialog is caught and printed, so a failed error
     * dialog never reaches the WebView callbacks.
     */
    private void showErrorDialog() {
        try {
            final CustomTextViewDialog dialog = new CustomTextViewDialog(
                    activity);
            dialog.setTipTitle(R.string.network_error);
            dialog.setTipContent(R.string.network_title);
            dialog.setRightButton(R.string.setting, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    Tools.openSystemNetworkSetting(activity);
                }
            });
            // Cancel closes the whole pop browser, and finishes the Activity when isFinishActivity
            // is set, not just this dialog.
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    closeWithIsFinish();
                    dialog.cancel();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                        KeyEvent keyEvent) {
                    boolean returnValue = false;
                    // Back only dismisses the error dialog and leaves the browser open, unlike the
                    // cancel button.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        returnValue = true;
                    }
                    return returnValue;
                }

            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 关闭弹出窗口 */
    public void close() {
        // Resets step and drops titles, so the next setDialog starts counting from zero.
        // AppConstant.popBrowser is left unchanged, and the Activity is never finished.
        step = 0;
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        // Cancel runs only when the dialog is still showing, so a second call does nothing to the
        // dialog.
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.cancel();
        }
    }
    
    /** 关闭弹出窗口 */
    public void closeWithIsFinish() {
        step = 0;
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        // Unlike close, this clears the global pop-browser flag that shouldOverrideUrlLoading
        // sets.
        AppConstant.popBrowser = false;
        if (myDialog != null && myDialog.isShowing()) {
            myDialog.cancel();
            // The Activity is finished only when the dialog was showing at the time of the call,
            // so calling again after the dialog is gone does not finish it.
            if(isFinishActivity){
                activity.finish();
            }
        }
    }

}
