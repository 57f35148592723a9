package com.tortemex.fread.commonlib.external;

import android.app.Activity;

/**
 * Opens a page in the in-app browser with a title and a page style; BROWSER_TYPE is the ordinary
 * style.
 */
public class BrowserLauncher {

    public static final String BROWSER_TYPE = AppConfig.defaultStyleName;

    public static void open(Activity activity, String url, String title, String type) {
        AppConfig.openPageWithSubtitle(activity, url, title, type);
    }
}
