/*
 * Hosts a page in a pull-to-refresh WebView with a title bar, progress bar, back and close
 * buttons. It shows a bundled default page first and opens the URL passed in the launching Intent
 * one second later. Every navigation goes through openUrl, which handles special labels, registers
 * the user if needed and then loads the page. Payment, dial and intent links are handed to other
 * apps. The fields step, titles and isLoadedPage are updated by the WebViewClient callbacks and
 * read by goBack and onBackPressed, so the title bar can be restored and the app can choose
 * between going back and closing.
 */
package com.tortemex.android.view.browser;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebBackForwardList;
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
import com.tortemex.android.view.BaseActivity;
import com.tortemex.android.view.MainActivity;
import com.tortemex.android.view.bookstore.JavaToJs;
import com.tortemex.android.view.browser.customControls.PullToRefreshListener;
import com.tortemex.android.view.browser.customControls.TDWebView;
import com.tortemex.android.view.dialog.CustomTextViewDialog;

import java.util.ArrayList;
import java.util.List;

public class MainBrowserActivity extends BaseActivity  {

    /**
     * Keys read from the Bundle extra that is stored under this class's name: the URL to open and
     * the label for the close button.
     */
    public static String browserActivityUrlKey = "url";
    public static String closeButtonString = "closeString";

    private TDWebView tdWebView;
    private TextView titleText;
    private ProgressBar mProgressBar;
    private String browserUrl;
    private TextView btn_close;
    private String btn_closeString;
    /**
     * Set in onCreate only when the activity actually starts, and cleared in onDestroy only if it
     * still points at this object.
     */
    private static MainBrowserActivity instance;
    private AlphaAnimation alphaAnimation;
    private boolean isLoading;

    private final int stepDefault = 0;
    private final int returnStep = 2;
    /**
     * Counts history entries added by new navigations; doUpdateVisitedHistory increments it and
     * goBack decrements it. onBackPressed goes back only while it exceeds 2.
     */
    private int step = stepDefault;
    /**
     * Set to true just before a back navigation or a refresh so that doUpdateVisitedHistory does
     * not count that entry in step; onPageFinished and onReceivedError reset it.
     */
    boolean isLoadedPage = false;
    /**
     * Page titles in visit order, kept only on SDK 19 and newer; goBack trims it to step entries
     * and shows the last one that remains.
     */
    private List<String> titles = null;
    private int specialSdkVersion = 19;
    /**
     * Last finished URL that is not one of the two bundled asset pages; menuFlushPage reloads it.
     */
    private String currentFlushUrl = "";
    /**
     * When true, onPageStarted shows the bar and onPageFinished fades it out; pull-to-refresh and
     * the default page load keep it false.
     */
    private boolean isShowProgressBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a live main activity, the main activity is started and this one finishes without
        // setting up any views.
        if (MainActivity.tdMainInstance == null) {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            instance = this;
            initControls();
            // Fades from fully opaque to transparent over 200 ms; the end listener hides the bar
            // so it does not reappear when the animation stops.
            alphaAnimation = new AlphaAnimation(1,0);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Must run after initControls, because receiveMessage sets the text of btn_close.
            receiveMessage(getIntent());
            // The Handler is created on the UI thread, so openUrl runs there one second later,
            // after the default page has started loading.
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    openUrl(browserUrl);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    public static MainBrowserActivity getInstance(){
        return instance;
    }
    /**
     * Reads the target URL and the close-button label. When the extra is missing, browserUrl keeps
     * its previous value and the label falls back to its default string.
     */
    private void receiveMessage(Intent intent) {
        if (intent != null) {
            Bundle infod = intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (infod != null) {
                browserUrl = infod.getString(browserActivityUrlKey);
            }

            btn_closeString = infod != null ? infod.getString(closeButtonString) : null;
            if (btn_closeString == null) {
                btn_closeString = "书城";
            }
            btn_close.setText(btn_closeString);
        }
    }

    public void initControls() {

        setContentView(R.layout.bookstore_secondbrower_layout);
        titleText=(TextView) findViewById(R.id.bookstore_secondbrowser_title_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.bookstore_secondbrowser_title_pb);
        btn_close = (TextView) findViewById(R.id.bookstore_secondbrowser_title_close_tv);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBrowser();
            }
        });

        findViewById(R.id.bookstore_secondbrowser_title_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tdWebView = (TDWebView) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);

        // The WebView starts on the bundled default page; onPageFinished does not record it in
        // currentFlushUrl.
        loadUrl("file:///android_asset/pages/default_page.html",false);

        // Exposes these methods to page scripts as window.javatojs. Each one needs the
        // JavascriptInterface annotation to be callable from script on API 17 and newer.
        tdWebView.getRefreshableView().addJavascriptInterface(new JavaToJs() {
            @Override
            @android.webkit.JavascriptInterface
            public void thirdlogin(String userid, String nick) {

            }

            @Override

            @android.webkit.JavascriptInterface
            public void weixinpay(String url) {
                 // Only URLs with this payment scheme prefix are sent to another app; any other
                 // URL is ignored. If no app handles the scheme, a toast is shown.
                 if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (ActivityNotFoundException ex) {
                        Tools.showToast("请安装微信最新版！",false);
                    }

                }

            }
        },"javatojs");

        // A pull refresh reloads only while no page is loading, and it never shows the top
        // progress bar.
        tdWebView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                if(!isLoading)
                menuFlushPage();
                isShowProgressBar = false;
            }

            @Override
            public void onPull() {
                isShowProgressBar = false;
            }
        });
        tdWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Tools.log("wb", "MainBrowser shouldOverrideUrlLoading:" + url);
                view.clearFocus();
                // Never changes, so the method always returns true and the WebView never navigates
                // by itself. Ordinary links are loaded again through openUrl.
                boolean isOpenUrl = true;

                // Payment app schemes are opened with an external VIEW intent. If that fails, a
                // dialog offers to open the install page in another app.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {

                        new AlertDialog.Builder(MainBrowserActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri
                                                .parse("https://d.alipay.com");
                                        startActivity(new Intent(
                                                "android.intent.action.VIEW",
                                                alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();

                    }

                } else if (url.startsWith("intent://")) {
                    try {
                        // Clearing the component and selector and adding the BROWSABLE category
                        // means the page cannot name an explicit target; only activities that
                        // accept browsable intents can resolve it.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);

                    } catch (Exception e) {
                        new AlertDialog.Builder(MainBrowserActivity.this)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri
                                                .parse("https://d.alipay.com");
                                        startActivity(new Intent(
                                                "android.intent.action.VIEW",
                                                alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } else if (url.startsWith("tel:")) {
                    try {
                        // ACTION_DIAL only fills in the dialer and does not place the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (ActivityNotFoundException ex) {
                        Tools.showToast("请安装微信最新版！",false);
                    }

                } else {
                    // Ordinary URLs take the full openUrl path, with the special-label check,
                    // registration and proxy setup, before they load.
                    openUrl(url);
                }
                return isOpenUrl;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Tools.log("wb", "MainBrowser:" + url);
                super.onPageStarted(view, url, favicon);
                if(isShowProgressBar)
                mProgressBar.setVisibility(View.VISIBLE);
                else
                mProgressBar.setVisibility(View.INVISIBLE);
                // Every load starts the bar at zero; isLoading blocks pull-to-refresh and makes
                // the back key stop the load.
                mProgressBar.setProgress(0);
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(isShowProgressBar)
                mProgressBar.startAnimation(alphaAnimation);
                isShowProgressBar = false;

                isLoadedPage = false;
                // The bundled default and error pages are never stored, so a refresh after an
                // error reloads the last real page.
                if(!url.equalsIgnoreCase("file:///android_asset/pages/default_page.html")&&!url.equalsIgnoreCase("file:///android_asset/pages/error_page.html")) {
                    currentFlushUrl = url;
                }
                // Ends the pull-to-refresh indicator whether the load was started by a pull or
                // not.
                tdWebView.onRefreshComplete();
                isLoading = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(isShowProgressBar)
                mProgressBar.startAnimation(alphaAnimation);

                isLoadedPage = false;
                isShowProgressBar = false;
                // Loading the error page with true shows the progress bar for that load as well;
                // the dialog then lets the user open network settings or close the browser.
                loadUrl("file:///android_asset/pages/error_page.html", true);
                showErrorDialog();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Back navigations and refreshes set isLoadedPage first and reloads pass isReload,
                // so only new forward navigations increase step.
                if(!isLoadedPage&&!isReload) {
                    Log.e("doupdate", "yes");
                    step++;

                    super.doUpdateVisitedHistory(view, url, isReload);
                }

            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Always resends, so a reload of a POST result submits the form again without
                // asking the user.
                resend.sendToTarget();
            }

        });

        tdWebView.getRefreshableView().setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if(title!=null&&title.length()>0) {
                    // Titles longer than 10 characters become their first 9 characters plus "...",
                    // so a 15-character title turns into 12 characters.
                    if(title.length()>10){
                         title=title.substring(0,9)+"...";
                    }
                    if(Tools.getSdkVersion() >= specialSdkVersion) {
                        if (titles == null) {
                            titles = new ArrayList<String>();
                        }
                        titles.add(title);
                    }

                }
                titleText.setText(title);
                super.onReceivedTitle(view, title);
            }

        });
    }

    /**
     * 打开链接；特殊标签交给 SpecialLabelHandle 处理，未注册时先注册再打开
     *
     * @param url 要打开的链接
     * @return 总是 true
     */
    public boolean openUrl(final String url) {
        boolean flag = true;
        // When isSpecialLabel returns true it has handled the URL. Its callback may later pass a
        // URL to open, which is ignored if it ends with close_popBrower, or pass null, which
        // refreshes the current page.
        if (!SpecialLabelHandle.isSpecialLabel(this, url, new CallBackInterface() {
            @Override
            public Object callBack(Object ob) {
                if (ob != null) {
                    String temp = String.valueOf(ob);
                    if (!temp.endsWith("close_popBrower"))
                        openUrl(temp);

                } else {
                    menuFlushPage();
                }
                return null;
            }
        })) {
            // If the user is not registered, an anonymous registration with empty fields is made
            // first, and the callback calls openUrl again with the same URL.
            if (!IfengApplication.globalContext.getUserManager().isRegist()) {
                // 如果没有注册
                new RequestService().register(MainBrowserActivity.this, "", "", "", new RequestListener() {
                    @Override
                    public void callBack(Object o) {
                        Tools.showToast(MainBrowserActivity.this.getString(R.string.login_successful), true);
                        openUrl(url);
                    }
                });

            } else {
                NetworkInfo networkInfo = Tools.getNetworkInfo();

                if (networkInfo.isProxy()) {
                    // 代理上网方式
                    WebView.enablePlatformNotifications();
                    // Behind a proxy, credentials with empty fields are stored for the proxy host,
                    // and platform notifications are toggled according to the network type.
                    tdWebView.getRefreshableView().setHttpAuthUsernamePassword(networkInfo.getProxyHost(), "", "", "");
                } else {
                    WebView.disablePlatformNotifications();
                }
                // Passing true shows the top progress bar for navigations that the user started.
                loadUrl(url,true);
            }
        }

        return flag;
    }

    /**
     * display network error dialog
     */
    private void showErrorDialog(){
        try {
            // Cancel, the back key and the settings button each dismiss the dialog. Cancel and
            // back also close the browser. Any exception while building or showing the dialog is
            // printed and swallowed.
            final CustomTextViewDialog dialog = new CustomTextViewDialog(
                    MainBrowserActivity .this);
            dialog.setTipTitle(R.string.network_error);
            dialog.setTipContent(R.string.network_title);
            dialog.setRightButton(R.string.setting,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Tools.openSystemNetworkSetting(MainBrowserActivity .this);

                        }
                    });
            dialog.setLeftButton(R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            closeBrowser();
                        }
                    });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        closeBrowser();
                        return true;
                    }
                    return false;
                }
            });
            dialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets isShowProgressBar for the coming load. An empty or null URL loads the bundled error
     * page instead, with the bar hidden. The extra request headers come from
     * RequestConnection.webViewXClient().
     */
    private void loadUrl(String url,boolean isMenuFlashPage){
        isShowProgressBar = isMenuFlashPage;
        try {
            if (TextUtils.isEmpty(url)) {
                loadUrl("file:///android_asset/pages/error_page.html", false);
            } else {
                tdWebView.getRefreshableView().loadUrl(url, RequestConnection.webViewXClient());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void goBack(){
        WebBackForwardList mWebBackForwardList =tdWebView.getRefreshableView().copyBackForwardList();
       if(mWebBackForwardList!=null&&mWebBackForwardList.getSize()>0) {
           // 银联支付页面：回退到进入支付前的页面
           if (mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()).getUrl().contains("95516.com")) {
               // Walks the history from the newest entry toward the oldest and stops at the first
               // entry that contains the site host. For example, with size 5 and the match at
               // index 2, there are 3 iterations, stepback becomes -2 and stepadd becomes 5. From
               // the last entry this returns to index 2.
               int stepback = 1;
               int stepadd =  2;

               for (int i = mWebBackForwardList.getSize() - 1; i >= 0; i--) {
                   stepback--;
                   stepadd++;
                   if (mWebBackForwardList.getItemAtIndex(i).getUrl()
                           .contains("http://and.yc.tortemex.com")) {
                       break;
                   }

               }
               // step is reduced by stepadd only when it is larger, so it never goes below 1 on
               // this path.
               if (step > stepadd) {
                   step = step - stepadd;
               }
               tdWebView.getRefreshableView().goBackOrForward(stepback);
               return;
           }
       }
        if(step>0)
        step--;
        // Example: with titles [A, B, C] and step 3, step drops to 2, B is shown and the list is
        // trimmed to [A, B]. If step exceeds the list size, it is clamped to size minus one.
        if(Tools.getSdkVersion() >= specialSdkVersion&&titles!=null&&step>0){
            if(step>titles.size()){
                step = titles.size()-1;
            }
            String title=titles.get(0);
            if(step>0)
                title = titles.get(step-1);
            while(titles.size()>step)
                titles.remove(titles.size()-1);
            Log.e("titlestep", "" + title);
            titleText.setText(title);
        }
        // Keeps the back navigation's history update from being counted as a new step.
        isLoadedPage = true;
        tdWebView.getRefreshableView().goBack();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * 关闭浏览器
     */
    public void  closeBrowser(){
        try {
            // Resets the navigation counters before finishing, so they are empty if the browser is
            // shown again.
            step = stepDefault;
            if (titles != null) {
                titles.clear();
                titles = null;
            }

            finish();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    public  void menuFlushPage(){
        // Reloads currentFlushUrl with isLoadedPage set, so the reload does not count as a step.
        // The progress-bar flag is left as it is. Because the work is posted with runOnUiThread,
        // callers off the UI thread may use this method. Without a connection, the pull state ends
        // and the network error dialog is shown.
        if(Tools.getNetworkInfo().isConnectToNetwork()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoadedPage = true;
                    tdWebView.getRefreshableView().loadUrl(currentFlushUrl, RequestConnection.webViewXClient());
                }
            });
        }else{
            tdWebView.onRefreshComplete();
            showErrorDialog();
        }
    }

    /**
     * 拦截返回事件
     */
    @Override
    public void onBackPressed() {
        // While a page is loading, the back key only stops the load and stays on the page.
        if(isLoading){
            tdWebView.getRefreshableView().stopLoading();

        }else {
            // Going back needs WebView history and more than two counted steps. A current URL that
            // contains rtntag=1 closes the browser instead of going back.
            if (tdWebView.getRefreshableView() != null && tdWebView.getRefreshableView().canGoBack() && step > 2) {
                String url = tdWebView.getRefreshableView().getUrl();
                String rtntag = "rtntag=1";
                if (url != null && url.contains(rtntag) && url.indexOf(rtntag) != -1) {

                    closeBrowser();
                } else {
                    goBack();
                }
            } else {
                // With too little history, the browser is closed directly.
                closeBrowser();
                super.onBackPressed();
            }
        }
    }

    /**
     * 书评发表成功后提示并刷新页面
     */
    public void handlePublishBookComment() {
        // The toast is shown right away; the reload happens only if the network is connected.
        Tools.showToast(MainBrowserActivity.this.getString(R.string.menu_book_comment_success), false);
        menuFlushPage();
    }

    @Override
    protected void onDestroy() {
        try{
            // Stops and destroys the WebView and then detaches it from the pull-to-refresh
            // container. Failures here are printed and do not stop the rest of the teardown.
            WebView webView = tdWebView.getRefreshableView();
            webView.stopLoading();
            webView.destroy();
            tdWebView.removeView(webView);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the static reference only when it still points at this activity, so a newer
        // instance is not lost.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
