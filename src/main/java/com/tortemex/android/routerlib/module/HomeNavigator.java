package com.tortemex.android.routerlib.module;

import android.app.Activity;
import android.content.Context;

/**
 * Implemented by HomeRouterImpl, which accepts null or empty string arguments and omits them.
 */
public interface HomeNavigator {

    void refreshHome(Activity activity);

    void openHomeWithBundle(Context context, String bundleIn, String pushLevel);

    void openHomeTab(Context context, String tabPath);

    /** Opens the novice-welfare offer (BookStoreTabFragment's welfare icon). */
    void open(Context context);

    /** Opens the novice-welfare offer (the Me tab's "my welfare" entry). */
    void openNoviceWelfare(Context context);

    /** Opens home on the given tab ("0" shelf, "1" store). */
    void openHome(Context context, String tab);

    /** Opens home with a launch bundle (web action, push level). */
    void openHome(Context context, String bundleIn, String pushLevel);
}
