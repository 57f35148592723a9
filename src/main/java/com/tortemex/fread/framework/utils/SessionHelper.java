/*
 * Keeps the session id in a static field backed by preferences, and shows a confirmation dialog
 * for a close request that can open a page. The sid is cached in memory and persisted under one
 * preference key. getSid reloads it from preferences when the cache is empty, so the value
 * survives a process restart.
 */
package com.tortemex.fread.framework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.melrevia.common.R;
import com.melrevia.common.base.dialog.TextDialog;
import com.tortemex.fread.commonlib.external.AppConfig;

import org.json.JSONObject;

public class SessionHelper {
    public static final String sidKey = "sid";
    public static final String urlKey = "url";
    public static final String closeUrlKey = "closeUrl";

    public static final int closeRequestCode = 172;

    private static final String prefCloseUrlKey = "pref_close_url";

    private static String sid;

    private SessionHelper() {
    }

    public static void saveSid(JSONObject obj) {
        // optString returns an empty string when the key is missing, which also clears the stored
        // sid.
        sid = obj.optString(sidKey);
        PreferenceUtils.put("ifeng_sid", sid);
    }

    public static String getCloseUrl() {
        return PreferenceUtils.get(prefCloseUrlKey);
    }

    public static String getSid() {
        // An empty cached value also triggers a reload, so after clearSid every call rereads the
        // empty stored string.
        if (TextUtils.isEmpty(sid))
            sid = PreferenceUtils.get("ifeng_sid");
        return sid;
    }

    public static void setSid(String sid) {
        SessionHelper.sid = sid;
        PreferenceUtils.put("ifeng_sid", sid);
    }

    /**
     * Tells the screens that show the user's data (balance, phone, VIP state) to reload it, by
     * posting UpdateUserInfoEvent; each reloads /api/user/space itself.
     */
    public static void refreshUserInfo() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.tortemex.fread.commonlib.model.UpdateUserInfoEvent());
    }

    public static void clearSid() {
        PreferenceUtils.put("ifeng_sid", "");
        sid = "";
    }

    public static boolean showCloseDialog(final Activity activity, int requestCode, String message, Object data) {
        // Only the close request code with a non-null activity and non-null data is handled; data
        // must be a JSONObject, or the cast throws ClassCastException.
        if (requestCode == closeRequestCode && data != null && activity != null) {
            JSONObject obj = (JSONObject) data;
            final String url = obj.optString(urlKey);
            String closeUrl = obj.optString(closeUrlKey);
            // The close URL is saved before the url check, so it is stored even when no dialog is
            // shown.
            PreferenceUtils.put(prefCloseUrlKey, closeUrl);
            if (TextUtils.isEmpty(url))
                return false;

            final TextDialog dialog = new TextDialog(activity);
            dialog.setTitle(R.string.connect_message);
            dialog.setContentText(message);
            dialog.setLeftButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setRightButton(R.string.certain, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // The confirm button closes the dialog first and then opens url in the default
                    // page style.
                    AppConfig.openPageSimple(activity, url, AppConfig.defaultStyleName, true);
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, including Back, so the dialog closes only
                    // through its two buttons.
                    return true;
                }
            });

            dialog.show();
            return true;
        }
        return false;
    }
}
