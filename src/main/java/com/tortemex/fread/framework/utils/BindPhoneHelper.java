package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;

/**
 * Whether the signed-in user still has to bind a phone number, and the reminder dialog for it,
 * shown at most once a day.
 */
public class BindPhoneHelper {

    private static final String LAST_CHECK_KEY = "KEY_LAST_BIND_PHONE_CHECK_TIME";

    /**
     * True when a user is signed in and has no phone number stored (FYBindPhoneActivity stores
     * the bound number under "phoneNumfy").
     */
    public static boolean needBindPhone() {
        UserInfoStore store = new UserInfoStore();
        return store.isLoggedIn() && TextUtils.isEmpty(store.getPrefString("phoneNumfy"));
    }

    /** Shows the bind-phone dialog when needed and not yet shown today. */
    public static void checkBindPhone(Activity activity) {
        if (activity == null || activity.isFinishing() || !needBindPhone()) {
            return;
        }
        if (DateUtils.isToday(PreferenceUtils.getLong(LAST_CHECK_KEY, 0L))) {
            return;
        }
        PreferenceUtils.putLong(LAST_CHECK_KEY, System.currentTimeMillis());
        new BindPhoneDialog(activity);
    }
}
