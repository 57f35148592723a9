package com.tortemex.android.routerlib.module;

import android.app.Activity;
import android.content.Context;

/**
 * Account entry points obtained from RouterHub.getAccountService(). Each takes the Context to
 * start from.
 */
public interface AccountService {

    void openLogin(Context context);

    void openLoginOrExit(Context context, boolean isExit);

    void openLoginWithInfo(Context context, String visiblePage, String hiddenPage,
                           String loginTarget, boolean showLoginPage, boolean showReturnArrow,
                           boolean isPreLoginBlocked);

    void logout(Context context);

    /** Called by LoginActivity after a login that was started from a web page. */
    void handleLogin(Activity activity, boolean success);

    /**
     * Opens a web page in the in-app browser. needLogin sends a logged-out user to login first;
     * hideTitle and noRefresh choose the browser's look.
     */
    void openWebPage(Context context, String url, String title, String subtitle, boolean needLogin,
                     boolean hideTitle, boolean noRefresh);

    void openVipAudio(Context context);

    void openVipBooks(Context context, boolean selectVip);
}
