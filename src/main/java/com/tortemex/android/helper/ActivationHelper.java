package com.tortemex.android.helper;

import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * Remembers that this install's user activation (/api/user/active) went through, so the
 * activation report is not sent again.
 */
public class ActivationHelper {

    public static final String KEY_USER_ACTIVATED = "key_user_activated";

    private ActivationHelper() {
    }

    public static void markActivated() {
        PreferenceUtils.put(KEY_USER_ACTIVATED, true);
        PreferenceUtils.put(KEY_ACTIVATED_TIME, System.currentTimeMillis());
    }

    public static boolean isActivated() {
        return PreferenceUtils.getBoolean(KEY_USER_ACTIVATED, false);
    }

    private static final String KEY_ACTIVATED_TIME = "key_user_activated_time";
}
