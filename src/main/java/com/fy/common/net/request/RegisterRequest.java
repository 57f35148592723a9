package com.fy.common.net.request;

import android.app.Activity;
import android.util.Base64;

import com.fy.common.net.CallbackRequest;
import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.commonlib.external.AppConfig;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers a phone account with its password and SMS code (same call as the old register
 * screen: phoneNum, password = Base64 of the password followed by "ifeng", verCode). Success
 * carries no data.
 */
public class RegisterRequest extends CallbackRequest {

    public RegisterRequest(Activity activity, String phone, String password, String smsCode, RequestCallback callback) {
        super(activity, callback);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        params.put("password", Base64.encodeToString((password + "ifeng").getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
        params.put("verCode", smsCode);
        post(AppConfig.getApiBaseUrl() + "/api/register_mobile/", params, "注册中，请稍候...");
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        return data;
    }
}
