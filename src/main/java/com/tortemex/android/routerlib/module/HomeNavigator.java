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
}
