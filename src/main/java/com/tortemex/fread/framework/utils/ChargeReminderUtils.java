/*
 * Decides when to remind a user who has recharged to bind a phone number. onChargeConnected sets
 * an in-memory pending flag and a saved "has recharged" flag. showReminderIfNeeded, also reached
 * through refreshReminder, uses up the pending flag and shows the reminder at most once per
 * calendar day, going by a saved timestamp. shouldShowReminder joins the saved flag with
 * canShowReminder, which depends on AppConfig routing and a stored user-info value.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.view.other.BindPhoneDialog;

/**
 * 充电手机号提醒逻辑控制。
 */
public class ChargeReminderUtils {
    /**
     * Held only in process memory and lost on restart, while CHARGED_KEY persists in preferences.
     */
    private static boolean pendingCharge;
    private static final String LAST_SHOW_KEY = "KEY_LAST_SHOW_TIME_AFTER_CHARGE";

    private static void showReminder(Context context) {
        BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(context);
    }

    private static final String CHARGED_KEY = "KEY_HAS_RECHARGED";

    public static void onChargeConnected() {
        pendingCharge = true;
        PreferenceUtils.putBoolean(CHARGED_KEY, true);
    }

    /** Shows the bind-phone reminder once a recharge has started (see showReminderIfNeeded). */
    public static void refreshReminder(Context context) {
        showReminderIfNeeded(context);
    }

    /**
     * True when the user has recharged on this device and still has no phone bound: the red
     * points of the user centre and the settings ask for binding then.
     */
    public static boolean shouldShowReminder() {
        return PreferenceUtils.getBoolean(CHARGED_KEY, false) && canShowReminder();
    }

    public static boolean isHighLevelCharged() {
        return shouldShowReminder();
    }
    /**
     * The default of 0 stands for never shown. DateUtils.isToday(0) is false, so a missing
     * timestamp counts as not shown today.
     */
    private static boolean isNotShownToday(String key) {
        return !DateUtils.isToday(PreferenceUtils.getLong(key,0L));
    }
    public static void showReminderIfNeeded(Context context) {
        // The flag is cleared even when the reminder is skipped. A charge made after today's
        // reminder is therefore not retried later the same day.
        if (pendingCharge) {
            if (isNotShownToday(LAST_SHOW_KEY) && canShowReminder()) {
                showReminder(context);
                recordShowTime(LAST_SHOW_KEY);
            }
            pendingCharge = false;
        }
    }

    /**
     * Gives false whenever routing is disabled. Otherwise it gives true only when the user-info
     * value it reads is empty.
     */
    public static boolean canShowReminder() {
        if(AppConfig.isRouteEnabled()){
            UserInfoStore userInfoStore = new UserInfoStore();
            return TextUtils.isEmpty(userInfoStore.getPrefString( ""));
        }else {
            return false;
        }

    }
    private static void recordShowTime(String key) {
        PreferenceUtils.putLong(key,System.currentTimeMillis());
    }
}
