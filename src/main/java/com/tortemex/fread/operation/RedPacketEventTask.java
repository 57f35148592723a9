/*
 * Asks whether the reading red-packet event is running, with an empty POST to
 * getReadRedPacketEvent, and reports a RedPacketEventInfo to the callback. parseObject starts from
 * a fresh object and marks it open, with readTime, only when responseCode is 100. A non-100 answer
 * therefore parses to a closed event rather than null.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.RedPacketEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取阅读红包活动信息
 */

public class RedPacketEventTask extends RequestBase {

    public RedPacketEventTask(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/operation/getReadRedPacketEvent";
        Map<String, String> params = new HashMap<>();
        post(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        try {
            RedPacketEventInfo redPacketEventInfo = new RedPacketEventInfo();
            if (responseCode == 100) {
                redPacketEventInfo.setOpen(true);
                // optLong gives 0 when readTime is missing, so an open event can carry 0.
                redPacketEventInfo.setReadtime(json.optLong("readTime"));
            }
            return redPacketEventInfo;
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
        // A non-100 code is forwarded and counts as handled only when a callback is set. Otherwise
        // false is returned.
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
