package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a flow id to the statistics endpoint as soon as it is constructed and ignores the outcome:
 * parsing yields nothing, success does nothing and error handling declines every code.
 */
public class BiCountInfoRequest extends RequestBase {

    /**
     * 根据flow_id 请求BI统计接口
     */
    public static void start(AppCompatActivity context, String flow_id) {
        // Fire-and-forget entry point: both callbacks are empty, so any server message or result
        // is dropped.
        new BiCountInfoRequest(context, new ResultCallback() {

            @Override
            public void onResult(Object output) {

            }

            @Override
            public void onMessage(String message) {
            }
        }, flow_id);
    }

    public BiCountInfoRequest(AppCompatActivity context, ResultCallback callback, String flow_id) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/BICountInfoList";
        Map<String, String> params = new HashMap<>();
        params.put("flow_id", flow_id);
        // The request starts inside the constructor, so creating the object sends it; null is
        // passed as the third post argument.
        post(url, params, null);
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // Forwards without a null check, so the callback given to the constructor must not be
        // null.
        callback.onMessage(message);
        return true;
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return null;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        // False for every code, and the error payload is ignored.
        return false;
    }

    @Override
    public void onSuccess(Object result) {

    }

    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray trackJson){
        ArrayList<HotSpotInfo> trackInfos = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement emt: trackJson) {
            //循环便历对象
            trackInfos.add(gson.fromJson(emt,HotSpotInfo.class));
        }
        return trackInfos;
    }

    @Override
    public void onRequestCancel() {

    }
}
