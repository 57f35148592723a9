package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the bookstore title items as a JSON array and hands that array to the callback
 * unchanged. Object parsing yields null, and every error code is declined.
 */
public class TitleItemsRequest extends RequestBase {

    public TitleItemsRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookStore/titleItems";
        // The array flag is set before get issues the request, and the params map stays empty.
        Map<String, String> params = new HashMap<>();
        //返回数据为数组
        setArrayResponse(true);
        get(url, params, "");
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // Forwards the message and returns false.
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public Object parseArray(JSONArray array) throws JSONException {
        // No conversion: the callback receives the org.json array itself.
        return array;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
