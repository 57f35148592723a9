/*
 * Posts an empty parameter map to the ad switch endpoint as soon as it is built, with an empty
 * loading text, and passes the parsed AdSwichInfo or error text on to the callback.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 广告配置信息
 */
public class AdSwitchRequest extends RequestBase {

    public AdSwitchRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/ad/switch";
        post(url, new HashMap(), "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // A parse failure is swallowed here, so the parsed result becomes null instead of an
        // exception.
        try {
            return new AdSwichInfo(jsonObject);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onSuccess(Object o) {
        callback.onResult(o);
    }

    @Override
    public boolean handleError(int i, String s, Object o) {
        // Code 100 is treated as a result, not an error: its payload goes to onResult. Any other
        // code sends the message to onMessage. False is returned only when there is no callback.
        if(i == 100){
            if(callback != null){
                callback.onResult(o);
                return true;
            }
        }else{
            if(callback != null){
                callback.onMessage(s);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // Forwards every message to the callback and always reports it as handled.
        callback.onMessage(message);
        return true;
    }
}
