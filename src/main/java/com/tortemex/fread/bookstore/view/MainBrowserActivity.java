/*
 * Hosts a PbNewWebViewLay page whose URL, style and flags come from a Bundle stored in the intent
 * under this class's name. initViews parses that bundle, then setupWebView applies the flags and
 * loads the URL in the chosen style. setupWebView also subscribes to register, login and refresh
 * events, each of which reloads the page. EventBus delivers phone-binding and exit-browser events
 * to this activity between onCreate and onDestroy, and onDestroy releases the web view and drops
 * the dispatcher subscriptions. Back presses and activity results are passed to the web view, and
 * a granted camera permission calls its release.
 */
package com.tortemex.fread.bookstore.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melrevia.common.ui.EventDispatcher;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.model.BindPhoneEvent;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.framework.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainBrowserActivity extends FYBaseFragmentActivity {
    /**
     * Values for browserType. setupWebView handles normal, popbrowser, default and
     * right_bookstore; any other value loads no page.
     */
    public static String TYPE_NORMAL = "normal";//普通样式
    public static String TYPE_RIGHT_BOOKSTORE = "right_bookstore";//右侧书城按钮
    public static String KEY_BROWSER_TYPE = "browsertype";
    public static String TYPE_DEFAULT = "default";
    public static String TYPE_POPUP = "popbrowser";
    public static String KEY_URL = "url";
    public static String KEY_CLOSE_STRING = "closeString";
    public static String KEY_ENTER_GAME_FLAG = "ENTER_GAME_FLAG";//是否进入游戏标签
    public static String KEY_ENTER_WRITER_FLAG = "ENTER_WRITER_FLAG";//是否进入作家标签
    public static String KEY_CLOSE_REFRESH = "close_refresh";//关闭下拉刷新功能
    /**
     * Bundle keys of RouteLauncher.startMainBrowser(Basic): the style and the URL are this
     * screen's browser type and URL; the other flags (back button, refresh, title, book id) are
     * carried along but not read by this screen.
     */
    public static final String PAGE_STYLE = "browsertype";
    public static final String PAGE_URL = "url";
    public static final String PAGE_LEFT_BUTTONT_SHOW = "page_left_button_show";
    public static final String PAGE_REFRESH = "page_refresh";
    public static final String PAGE_WITHTITLE = "page_with_title";
    public static final String PAGE_BOOKID = "page_book_id";
    private String url;
    private String closeString;
    private String enterGameFlag;
    private String enterWriterFlag;
    private String closeRefresh;
    private String browserType = TYPE_NORMAL;

    private PbNewWebViewLay webView;

    /**
     * Reads every value from one nested Bundle. With no intent or no bundle, all fields keep their
     * defaults: url stays null and browserType stays normal.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(MainBrowserActivity.class.getName());
            if (bundle != null) {
                url = bundle.getString(KEY_URL);
                closeString = bundle.getString(KEY_CLOSE_STRING);
                browserType = bundle.getString(KEY_BROWSER_TYPE);
                closeRefresh = bundle.getString(KEY_CLOSE_REFRESH);
                enterGameFlag = bundle.getString(KEY_ENTER_GAME_FLAG);
                enterWriterFlag = bundle.getString(KEY_ENTER_WRITER_FLAG);
                // A missing key gives null, which overwrites the normal default. So an empty or
                // null type is set back to normal before setupWebView compares it with equals.
                if (TextUtils.isEmpty(browserType)) {
                    browserType = TYPE_NORMAL;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_secondbrower_layout;
    }

    @Override
    protected void initViews() {
        parseIntent(getIntent());
        setupWebView();
    }

    public void setupWebView() {
        Logger.log("browserUrl:" + url);
        webView = (PbNewWebViewLay) findViewById(R.id.bookstore_secondbrowser_pull_refresh_webview);
        // Each flag takes effect only when its string is exactly "1". The game and writer flags
        // set web-view modes, and the close-refresh flag turns pull-to-refresh off.
        if (!TextUtils.isEmpty(enterGameFlag) && "1".equals(enterGameFlag)){
            webView.setCanRefreshGame(false);
        }
        if (!TextUtils.isEmpty(enterWriterFlag) && "1".equals(enterWriterFlag)){
            webView.setWriterH5Flag();
        }
        if (!TextUtils.isEmpty(closeRefresh) && "1".equals(closeRefresh)){
            webView.setCanRefresh(false);
        }
        webView.setShowProgressWhenRefresh(true);
        // normal and right_bookstore load with the MainBrowser style and popbrowser with
        // PopBrowser, all through loadUrlWithLogin with the close text. default goes through
        // loadUrl2 without it.
        if (browserType.equals(TYPE_NORMAL)) {
            webView.loadUrlWithLogin(this, url, PbNewWebViewLay.PBrowserType.MainBrowser, closeString);
        } else if (browserType.equals(TYPE_POPUP)) {
            webView.loadUrlWithLogin(this, url, PbNewWebViewLay.PBrowserType.PopBrowser, closeString);
        } else if (browserType.equals(TYPE_DEFAULT)) {
            webView.loadUrl2(this, url);
        } else if (browserType.equals(TYPE_RIGHT_BOOKSTORE)) {
            webView.loadUrlWithLogin(this, url, PbNewWebViewLay.PBrowserType.MainBrowser, closeString);
            // The right_bookstore style hides the title bar's close icon and shows a right-hand
            // icon that opens the home page.
            ImageView rightIV = (ImageView) webView.findViewById(R.id.iv_right);
            rightIV.setVisibility(View.VISIBLE);
            ImageView closeIV = (ImageView) webView.findViewById(R.id.pbwebview_main_title_close_tv);
            closeIV.setVisibility(View.GONE);
            rightIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.openHomePage((Context) MainBrowserActivity.this);
                }
            });
        }

        //注册的时候刷新页面
        EventDispatcher.getInstance().register("EVENT_REGISTER", new EventDispatcher.Subscriber() {

            @Override
            public void onEvent(Object data) {
                // Register, login and external refresh events all reload the current page.
                webView.reloadPage();
            }
        });

        //登录成功时刷新页面
        EventDispatcher.getInstance().register("EVENT_LOGIN", new EventDispatcher.Subscriber() {

            @Override
            public void onEvent(Object data) {
                webView.reloadPage();

            }
        });

        //处理其他界面请求的网页刷新事件
        EventDispatcher.getInstance().register("event_web_refresh", new EventDispatcher.Subscriber() {
            @Override
            public void onEvent(Object data) {
                // Only this subscriber checks the activity state, so a refresh event that arrives
                // while the screen is closing does not reload the page.
                if (isDestroyed() || isFinishing()) return;
                webView.reloadPage();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.trace();
        // webView gets the result only once it is set. ShareHelper receives every result either
        // way.
        if(null!=webView){
            webView.onActivityResult(requestCode, resultCode, data);
        }

        ShareHelper.onActivityResult2(this, requestCode, resultCode, data);
    }

    //设置浏览器Back键行为
    @Override
    public void onBackPressed() {
        // Back is handled only by the web view's goBack. super is not called, so the default
        // finish-on-back does not run here.
        webView.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering after super.onCreate and unregistering in onDestroy keeps both Subscribe
        // methods active for the whole life of the activity.
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        //解注册事件
        EventBus.getDefault().unregister(this);
        // Releases the inner web view and clears the three EventDispatcher names registered in
        // setupWebView before the base class tears down.
        webView.getWebView().release();
        EventDispatcher.getInstance().unregisterAll("EVENT_REGISTER");
        EventDispatcher.getInstance().unregisterAll("EVENT_LOGIN");
        EventDispatcher.getInstance().unregisterAll("event_web_refresh");
        super.onDestroy();
    }

    /**
     * 处理绑定手机事件
     */
    @Subscribe
    public void onEventMainThread(BindPhoneEvent bindPhoneEvent) {
        // With @Subscribe's default thread mode, EventBus calls this on the posting thread. A null
        // event is ignored, and only action 1 reloads the page.
        if (bindPhoneEvent == null) {
            return;
        }
        if (bindPhoneEvent.getAction() == 1) {
            if (null != webView) {
                webView.reloadPage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //相机权限处理
        if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)){
            webView.release();
        }
    }

    /**
     * 处理退出浏览器界面事件
     */
    @Subscribe
    public void onEventMainThread(ExitBrowerEvent exitBrowerEvent){
        // Every exit-browser event closes this screen, whatever page it shows.
        finish();
    }

    @Override
    protected View createLayoutView() {
        return null;
    }
}
