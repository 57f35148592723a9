/*
 * Fetches the user's profile with an empty-parameter POST to /api/user/space and keeps the local
 * user store in step with the answer. parseObject maps the userInfo object to UserInfo.
 * handleError acts by code: 152 wipes the login state and the stored user, 142 forwards the
 * description, and 100 saves the received user, keeping the stored secret, before reporting it. It
 * returns true for every code.
 */
package com.tortemex.fread.account2;

import android.app.Activity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 个人空间
 */
public class UserSpaceTask extends RequestBase {

    public UserSpaceTask(Activity activity, ResultCallback callback) {
        super(activity, callback);
        Logger.trace();
        String url = AppConfig.getApiBaseUrl() + "/api/user/space";
        Map<String, String> params = new HashMap<>();
        String xml = "";

        post(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        try {
            JSONObject userInfo = json.optJSONObject("userInfo");
            // Without userInfo, an empty string is parsed. Any exception is caught and the result
            // becomes null, so handleError can receive a null object even on code 100.
            String userStr = userInfo == null ? "" : userInfo.toString();
            return JsonUtils2.parseObject(userStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int code, String desc, Object object) {

        // Code 152 clears the login, empties both gift preferences and stores a blank UserInfo;
        // the callback is not told.
        if(code == 152) {
            AppConfig.clearLoginState();
            PreferenceUtils.putString("fy_gift_key", "");
            PreferenceUtils.putString("fy_gift_scroll_key", "");
            new UserInfoStore().saveUserInfo(new UserInfo());
        }

        if (code == 142) {
            if (callback != null) {
                callback.onMessage(desc);
            }
        }

        // object 为user信息
        if (code == 100) {
            // A null object on 100 skips the save, but the callback below still receives null.
            if (object != null) {
                // The cast relies on parseObject having produced a UserInfo for this answer.
                UserInfo user = (UserInfo) object;
                // The space answer carries no secret: the one stored at login is kept, so the
                // user stays logged in.
                if (android.text.TextUtils.isEmpty(user.getPassword())) {
                    // If nothing is stored, the saved user gets an empty secret.
                    UserInfo stored = new UserInfoStore().readUserInfo();
                    user.setPassword(stored == null ? "" : stored.getPassword());
                }
                new UserInfoStore().saveUserInfo(user);
            }

            if (callback != null) {
                callback.onResult(object);
            }
        }

        // Codes other than 100, 142 and 152 reach neither the store nor the callback, yet true is
        // still returned.
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return true;
    }
}
