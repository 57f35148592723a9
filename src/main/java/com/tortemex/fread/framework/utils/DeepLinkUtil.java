package com.tortemex.fread.framework.utils;

import android.net.Uri;

/**
 * Holds one fread:// link that arrived before the home screen could open it (for example while
 * the start screen's privacy dialog was up). While a link is pending the home screen does not
 * route its own intent data; it routes the pending link once (HomeActivity.handleDeepLink).
 */
public class DeepLinkUtil {

    private static Uri pendingDeepLink;

    private DeepLinkUtil() {
    }

    public static synchronized Uri getPendingDeepLink() {
        return pendingDeepLink;
    }

    public static synchronized void setPendingDeepLink(Uri uri) {
        pendingDeepLink = uri;
    }

    /** The pending link, which is cleared. */
    public static synchronized Uri consumePendingDeepLink() {
        Uri uri = pendingDeepLink;
        pendingDeepLink = null;
        return uri;
    }
}
