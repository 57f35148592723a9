package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.model.DrawInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Signs in for a day of the week row, or draws a card: drawId is the day's weekId (or the draw's
 * id), index 0 signs the day and 1..6 picks a card. The answer is the list of cards ("drawList",
 * their titles); an error code is shown by RequestBase as the server's message.
 */
public class DrawRequest extends RequestBase {

    public DrawRequest(AppCompatActivity context, String drawId, String index, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/user/draw";
        Map<String, Object> params = new HashMap<>();
        params.put("drawId", drawId);
        params.put("index", index);
        post(url, params, null);
    }

    @Override
    public Object parseArray(JSONArray data) throws Exception {
        List<DrawInfo> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) {
                list.add(new DrawInfo(item.optString("title")));
            }
        }
        return list;
    }

    /** The cards come as "drawList" in the answer object. */
    @Override
    public Object parseObject(JSONObject data) throws Exception {
        JSONArray list = data == null ? null : data.optJSONArray("drawList");
        return list == null ? new ArrayList<DrawInfo>() : parseArray(list);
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
    public boolean handleError(int code, String message, Object data) {
        return false;
    }
}
