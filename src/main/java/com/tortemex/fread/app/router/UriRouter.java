/*
 * Sends fread-scheme URIs to registered handlers in registration order, stopping at the first one
 * that returns true. URIs with another scheme or no scheme are dropped, and a URI that no handler
 * claims is quietly ignored.
 */
package com.tortemex.fread.app.router;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UriRouter {

    public static final String SCHEME = "fread";

    private static UriRouter instance = null;

    private List<UriHandler> handlers = new ArrayList<>();

    private UriRouter() {
    }

    public static UriRouter getInstance() {
        if (instance == null) {
            synchronized (UriRouter.class) {
                if (instance == null) {
                    instance = new UriRouter();
                }
            }
        }
        return instance;
    }

    public void register(@NonNull UriHandler handler) {
        handlers.add(handler);
    }

    public void dispatch(@NonNull Activity activity, @NonNull Uri uri) {
        // Calling equals on the constant gives false for a null scheme instead of throwing.
        if (SCHEME.equals(uri.getScheme()) == false) return;
        Iterator<UriHandler> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            UriHandler handler = iterator.next();
            if (handler.handle(activity, uri)) {
                return;
            }
        }
    }
}
