/*
 * Fetches the current red-packet barrage data with an empty POST to getRedPacketInfo and reports a
 * RedPacketInfo to the callback. parseObject fills the id and scrolls from the redPacketInfo
 * object only when responseCode is 100 and that object exists. Otherwise the result is an empty
 * RedPacketInfo, and it is null only if building it throws.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.RedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红包弹幕信息
 */

public class RedPacketInfoTask extends RequestBase {

    public RedPacketInfoTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/operation/getRedPacketInfo";
        Map<String, String> params = new HashMap<>();
        post(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        try {
            RedPacketInfo redPacketInfo = new RedPacketInfo();
            if (responseCode == 100) {
                JSONObject redInfoJson = json.optJSONObject("redPacketInfo");
                // A 100 answer without redPacketInfo still yields an object with id and scrolls
                // unset. If the object is present but a key is missing, optString stores "".
                if (redInfoJson != null) {
                    redPacketInfo.setRedPacketId(redInfoJson.optString("redPacketId"));
                    redPacketInfo.setScrolls(redInfoJson.optString("scrolls"));
                }
            }
            return redPacketInfo;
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
        // As in the event task, a non-100 code goes to onMessage and counts as handled only when a
        // callback is set.
        if (code != 100) {
            if (callback != null) {
                callback.onMessage(desc);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return true;
    }
}
