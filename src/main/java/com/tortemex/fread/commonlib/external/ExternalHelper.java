package com.tortemex.fread.commonlib.external;

import android.app.Activity;

import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.module.AccountService;

/**
 * Login checks and web-page openers for the user centre.
 */
public class ExternalHelper {

    /** Page style of an ordinary web page. */
    public static final String PAGE_TYPE_DEFAULT = AppConfig.defaultStyleName;
    /** Page style of a game page (full screen). */
    public static final String PAGE_TYPE_GAME = "game";

    /** True when a user is signed in (name and password stored). */
    public static boolean isLogin() {
        return new UserInfoStore().isLoggedIn();
    }

    /** True when signed in; otherwise opens the login screen and returns false. */
    public static boolean checkLogin(Activity activity) {
        if (isLogin()) {
            return true;
        }
        AccountService accountService = RouterHub.getAccountService();
        if (accountService != null && activity != null) {
            accountService.openLogin(activity);
        }
        return false;
    }

    public static void openUrl(Activity activity, String url, String title, String pageType) {
        AppConfig.openPageWithSubtitle(activity, url, title, pageType);
    }

    /** Opens a game page full screen; needLogin sends a signed-out user to login first. */
    public static void openGameUrl(Activity activity, String url, String pageType, boolean needLogin) {
        AppConfig.openPageFullscreen(activity, url, pageType, needLogin);
    }

    /** Opens an author/partner platform page; needLogin sends a signed-out user to login first. */
    public static void openPlatformUrl(Activity activity, String url, String pageType, boolean needLogin) {
        AppConfig.openPageSimple(activity, url, pageType, needLogin);
    }
}
