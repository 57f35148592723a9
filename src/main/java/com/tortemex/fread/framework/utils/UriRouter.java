/*
 * Accepts only URIs with scheme "fread" and authority "fyreader", and hands them to the app
 * router's UriRouter singleton for dispatch.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.net.Uri;

public class UriRouter {
    private static UriRouter instance;

    private static final String scheme = "fread";
    private static final String authority = "fyreader";

    private UriRouter() {

    }

    /**
     * The single instance is created lazily on the first call and reused after that.
     */
    public static synchronized UriRouter getInstance() {
        if (instance == null) {
            synchronized (UriRouter.class) {
                if (instance == null) {
                    instance = new UriRouter();
                }
            }
        }
        return instance;
    }


    public boolean route(Activity currentActivity, Uri data) {
        // A null URI, or any other scheme or authority, returns false so the caller can handle it.
        if (data == null
                || !scheme.equals(data.getScheme())
                || !authority.equals(data.getAuthority()))
            return false;

        com.tortemex.fread.app.router.UriRouter.getInstance().dispatch(currentActivity, data);
        return true;
    }
}
