/*
 * Fetches the title items for a set of classify IDs with a GET and returns the raw JSON array to
 * the callback without mapping it to beans. The constructor starts the request; an object reply
 * yields null, and errors get no special handling.
 */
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

public class ClassifyTitlesRequest extends RequestBase {

    public ClassifyTitlesRequest(AppCompatActivity activity, String ids, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/newClassify/titleItems";
        Map<String,String> params = new HashMap<>();
        params.put("classfyIDs",ids);
        setSilent(true);
        get(url,params,"");
    }

    @Override
    public Object parseObject(JSONObject resultJson) throws Exception {
        return null;
    }

    @Override
    public Object parseArray(JSONArray resultJson) throws JSONException {
        // The array is passed on unchanged, so the callback receives a JSONArray and has to read
        // it itself.
        return resultJson;
    }

    @Override
    public boolean handleError(int code, String msg, Object result) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        // Unlike ClassifyBooksRequest, this returns false after forwarding the message.
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }



}
