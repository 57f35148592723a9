/*
 * Requests a graphic captcha for a phone number with a GET and passes the captcha URL from the
 * reply to the callback. parseObject reduces the response to the "url" string. Messages go both to
 * the callback and to a toast.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.ToastUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图形验证码
 */
public class CaptchaRequest extends RequestBase {

    public CaptchaRequest(AppCompatActivity context, String phoneNum,
                          ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/fread/user/getCAPTCHA";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        get(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // A null root and a missing "url" key both give "", so the parsed value is never null.
        return null == jsonRoot ? "" : jsonRoot.optString("url", "");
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
    public boolean handleError(int statecode, String msg, Object data) {
        // No status code is handled here; false is returned for all of them.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // The toast is shown whether or not a callback is set.
        ToastUtils.show(message);
        return true;
    }
}
