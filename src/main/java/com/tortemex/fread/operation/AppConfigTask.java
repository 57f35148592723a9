/*
 * Loads the app configuration with an empty POST to /api/user/config and hands an AppConfigInfo to
 * the callback. parseObject builds that object only when responseCode is 100 and JSON is present,
 * and returns null otherwise. handleError turns any other code into a callback message.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.AppConfigInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取app配置信息
 */

public class AppConfigTask extends RequestBase {

    public AppConfigTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/user/config";
        Map<String, String> params = new HashMap<>();
        post(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        AppConfigInfo result;
        // responseCode is the base class's field for the current answer, so a non-100 answer or
        // null JSON parses to null.
        if (responseCode == 100 && json != null) {
            result = new AppConfigInfo(json);
        } else {
            result = null;
        }
        return result;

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
        boolean handle;
        // Code 100, or a missing callback, returns false. Any other code with a callback set is
        // forwarded and counts as handled.
        if (code != 100 && callback != null) {
            callback.onMessage(desc);
            handle = true;
        } else {
            handle = false;
        }

        return handle;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return true;
    }

}
