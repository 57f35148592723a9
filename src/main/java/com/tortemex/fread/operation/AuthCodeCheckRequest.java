/*
 * Sends a GET with a phone number and a verification code to the auth-code check endpoint and
 * reports back through the supplied ResultCallback. No data is read from the response body. Any
 * message is both forwarded to the callback and shown as a toast.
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
 * 手机验证码获取校验
 */
public class AuthCodeCheckRequest extends RequestBase {

    public AuthCodeCheckRequest(AppCompatActivity context, String phoneNum, String code,
                                ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/fread/user/msgAuthCodeWithCheck";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("code", code);
        get(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // The response body is not parsed, so the parsed value is always null.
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
    public boolean handleError(int statecode, String msg, Object data) {
        // Returns false for every status code, so no error is handled in this class.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // The toast is shown even when no callback is set, so the user sees the message either
        // way.
        ToastUtils.show(message);
        return true;
    }
}
