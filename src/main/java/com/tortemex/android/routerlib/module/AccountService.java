package com.tortemex.android.routerlib.module;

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
}
