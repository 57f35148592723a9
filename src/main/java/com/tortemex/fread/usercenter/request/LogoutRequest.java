/*
 * Posts a logout call signed with a value built from the stored session key, showing a fixed
 * loading message. Nothing is parsed from the reply; results and messages go straight to the
 * callback.
 */
package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutRequest extends RequestBase {

    public LogoutRequest(AppCompatActivity context, final ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/user/logout";
        String key = "YOUR_SIGN_SALT";
        String sessionId = PreferenceUtils.getString("sessionKey");
        Map<String, Object> params = new HashMap<>();
        // The sign is MD5Utils.MD5 of the session id followed by the key string, upper-cased. For
        // session "s1" the hashed input is "s1" with the key appended, so swapping the two parts
        // would give a different sign.
        params.put("sign", MD5Utils.MD5(sessionId + key).toUpperCase());
        post(url, params, "注销中，请稍候...");
    }


    @Override
    public boolean shouldSuppressMessage(String s) {
        if (callback != null) {
            callback.onMessage(s);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        return null;
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        return false;
    }

}
