package com.tortemex.fread.bookshelf.router;

import android.app.Activity;

import com.tortemex.fread.commonlib.external.UrlOpener;

/**
 * Opens links from the shelf: http(s) in the in-app browser, fread:// through the app's router.
 */
public class ShelfRouter {

    public static void openUrl(Activity activity, String url) {
        UrlOpener.openUrl(activity, url);
    }
}
