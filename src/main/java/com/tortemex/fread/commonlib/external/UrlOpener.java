/*
 * Opens a link string. http and https links open a web page through AppConfig with an empty
 * subtitle and the default style, and any other string, including one without a scheme, is
 * dispatched to UriRouter. A null activity or a blank string does nothing.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.framework.utils.StringUtils;

public class UrlOpener {

    public static void openUrl(Activity activity, String strUrl) {
        if (activity == null || StringUtils.isBlank(strUrl)) {
            return;
        }
        String scheme = Uri.parse(strUrl) == null ? "" : Uri.parse(strUrl).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {     //链接打开WEB
            AppConfig.openPageWithSubtitle(activity, strUrl, "", AppConfig.defaultStyleName);
        } else {
            UriRouter.getInstance().dispatch(activity, Uri.parse(strUrl));
        }
    }
}
