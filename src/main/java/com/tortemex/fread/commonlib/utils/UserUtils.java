package com.tortemex.fread.commonlib.utils;

import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SessionHelper;

/**
 * Session facts for the web views: the session id, and the page a phone-binding flow returns to
 * (set by the flow that starts it; "" when none is waiting).
 */
public class UserUtils {

    private static final String BIND_CALLBACK_URL_KEY = "KEY_BIND_CALLBACK_URL";

    public static String getSid() {
        return SessionHelper.getSid();
    }

    public static String getBindCallbackUrl() {
        return PreferenceUtils.getString(BIND_CALLBACK_URL_KEY, "");
    }

    public static void setBindCallbackUrl(String url) {
        PreferenceUtils.putString(BIND_CALLBACK_URL_KEY, url == null ? "" : url);
    }
}
