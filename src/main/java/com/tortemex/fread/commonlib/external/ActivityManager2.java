package com.tortemex.fread.commonlib.external;

import android.content.Context;

import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.module.HomeNavigator;
import com.tortemex.fread.app.AppContext;

/**
 * Asks the home screen, from a screen above it (the book-end page), to come back on a tab. The
 * request is left in finishMode (0 shelf, 1 store, -1 none) and isExiting (close the open book),
 * which HomeActivity reads and clears when it resumes.
 */
public class ActivityManager2 {

    public static final int MODE_BOOKSHELF = 0;
    public static final int MODE_BOOKSTORE = 1;

    public static volatile boolean isExiting = false;
    public static volatile int finishMode = -1;

    private ActivityManager2() {
    }

    public static void openBookshelf() {
        openHome(MODE_BOOKSHELF);
    }

    public static void openBookstore() {
        openHome(MODE_BOOKSTORE);
    }

    private static void openHome(int mode) {
        isExiting = true;
        finishMode = mode;
        Context context = AppContext.application;
        HomeNavigator navigator = RouterHub.getHomeNavigator();
        if (context != null && navigator != null) {
            navigator.openHomeTab(context, String.valueOf(mode));
        }
    }
}
