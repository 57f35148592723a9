package com.tortemex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortemex.android.routerlib.module.AccountService;
import com.tortemex.fread.bookstore.route.RouteLauncher;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * AccountService: login, logout and the web pages that may need a login. A page that needs a
 * login while nobody is logged in opens the login screen first and is opened by handleLogin once
 * LoginActivity reports the login.
 */
public class AccountRouterImpl implements AccountService {

    /** The web page waiting for a login, or null. */
    private String pendingUrl;
    private String pendingTitle;
    private boolean pendingHideTitle;
    private boolean pendingNoRefresh;

    @Override
    public void openLogin(Context context) {
        if (context == null) {
            return;
        }
        RouterIntents.start(context, RouterIntents.loginIntent(context));
    }

    /**
     * isExit: the login was asked for by a web page, which closes once the user has logged in.
     */
    @Override
    public void openLoginOrExit(Context context, boolean isExit) {
        if (context == null) {
            return;
        }
        Intent intent = RouterIntents.loginIntent(context);
        intent.putExtra(RouterIntents.KEY_FINISH_BROWSER_ON_LOGIN, isExit);
        RouterIntents.start(context, intent);
    }

    /**
     * Opens login unless a user is logged in already or the login is blocked before it; a
     * hidden page (or, failing that, the visible one) is opened after the login.
     */
    @Override
    public void openLoginWithInfo(Context context, String visiblePage, String hiddenPage,
                                  String loginTarget, boolean showLoginPage, boolean showReturnArrow,
                                  boolean isPreLoginBlocked) {
        if (context == null || isPreLoginBlocked) {
            return;
        }
        String target = !TextUtils.isEmpty(hiddenPage) ? hiddenPage : visiblePage;
        if (RouterIntents.isLoggedIn()) {
            if (!TextUtils.isEmpty(target)) {
                openBrowser(context, target, loginTarget, false, false);
            }
            return;
        }
        if (!TextUtils.isEmpty(target)) {
            pendingUrl = target;
            pendingTitle = loginTarget;
            pendingHideTitle = false;
            pendingNoRefresh = false;
        }
        if (showLoginPage) {
            openLoginOrExit(context, !TextUtils.isEmpty(target));
        }
    }

    /**
     * The same steps as the settings screen's logout, without its screen.
     */
    @Override
    public void logout(Context context) {
        AppConfig.clearLoginState();
        new UserInfoStore().saveUserInfo(new UserInfo());
        pendingUrl = null;
        EventBus.getDefault().post(new LoginInOutEvent(false));
    }

    @Override
    public void handleLogin(Activity activity, boolean success) {
        String url = pendingUrl;
        pendingUrl = null;
        if (success && activity != null && !TextUtils.isEmpty(url)) {
            openBrowser(activity, url, pendingTitle, pendingHideTitle, pendingNoRefresh);
        }
    }

    @Override
    public void openWebPage(Context context, String url, String title, String subtitle, boolean needLogin,
                            boolean hideTitle, boolean noRefresh) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (needLogin && !RouterIntents.isLoggedIn()) {
            pendingUrl = url;
            pendingTitle = title;
            pendingHideTitle = hideTitle;
            pendingNoRefresh = noRefresh;
            openLoginOrExit(context, true);
            return;
        }
        openBrowser(context, url, title, hideTitle, noRefresh);
    }

    @Override
    public void openVipAudio(Context context) {
        if (context != null) {
            RouteLauncher.startVipAudioBook(context);
        }
    }

    @Override
    public void openVipBooks(Context context, boolean selectVip) {
        if (context != null) {
            RouteLauncher.startBookRoomWithVip(context, selectVip);
        }
    }

    /**
     * The in-app browser reads its settings from a bundle stored under its class name; the page
     * sets its own title.
     */
    private static void openBrowser(Context context, String url, String title, boolean hideTitle,
                                    boolean noRefresh) {
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.KEY_URL, url);
        bundle.putString(MainBrowserActivity.KEY_BROWSER_TYPE,
                hideTitle ? MainBrowserActivity.TYPE_DEFAULT : MainBrowserActivity.TYPE_NORMAL);
        if (noRefresh) {
            bundle.putString(MainBrowserActivity.KEY_CLOSE_REFRESH, "1");
        }
        Intent intent = new Intent(context, MainBrowserActivity.class);
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        RouterIntents.start(context, intent);
    }
}
