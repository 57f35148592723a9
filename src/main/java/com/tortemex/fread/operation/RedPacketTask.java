/*
 * Claims one red packet by POSTing its id to getRedPacket. handleError carries the whole result,
 * since parseObject yields null. Code 100 sends the server's description to onResult, and any
 * other code sends it to onMessage. Both count as handled when a callback is set; with none, false
 * is returned.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketTask extends RequestBase {

    public RedPacketTask(AppCompatActivity activity, String redPacketId, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/operation/getRedPacket";
        Map<String, String> params = new HashMap<>();
        params.put("redPacketId", redPacketId);
        post(url, params, null);
    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        if (code != 100) {
            if (callback != null) {
                callback.onMessage(desc);
                return true;
            }
        } else {
            if (callback != null) {
                // The result passed on is desc, a String, so callers receive the server's text
                // rather than a parsed object.
                callback.onResult(desc);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return true;
    }
}
