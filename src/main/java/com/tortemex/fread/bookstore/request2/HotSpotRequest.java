package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a page of hot-spot entries and parses the hotSpotInfo array into a list of info objects.
 * onSuccess is empty, so the callback hears only code 100 payloads, code 183 messages through its
 * extra method, and suppressed messages.
 */
public class HotSpotRequest extends RequestBase {

    public HotSpotRequest(AppCompatActivity context, HotSpotCallback callback, int position) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/hotSpot";
        Map<String, String> params = new HashMap<>();
        params.put("page", position + "");
        // Only the first page, position 0, shows a loading text from resources; later pages pass
        // null.
        if (position == 0) {
            get(url, params, AppContext.application.getString(R.string.fy_load_data));
        } else {
            get(url, params, null);
        }
    }

    @Override
    public void onSuccess(Object result) {

    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        if (object != null) {
            JsonParser parser = new JsonParser();
            // The org.json object is parsed again with Gson through its string form, so the
            // elements can be mapped by Gson.
            JsonObject hotSpotObj = parser.parse(object.toString()).getAsJsonObject();
            if(hotSpotObj.has("hotSpotInfo")) {
                JsonArray hotSpotJson = hotSpotObj.getAsJsonArray("hotSpotInfo");
                return parseHotSpots(hotSpotJson);
            }
        }
        // Null when the body is null or has no hotSpotInfo key; an empty array gives an empty
        // list.
        return null;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code == 100) {
            if (callback != null) {
                callback.onResult(data);
                return true;
            }
        }
        if (code == 183) {
            if (callback != null) {
                ((HotSpotCallback) callback).onMessage2(message);
                return true;
            }
        }

        // False for other codes, and also for 100 or 183 when the callback is null.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // No null check on the callback here.
        callback.onMessage(message);
        return true;
    }

    private ArrayList<HotSpotInfo> parseHotSpots(JsonArray trackJson) {
        ArrayList<HotSpotInfo> trackInfos = new ArrayList<>();
        Gson gson = new Gson();
        for (JsonElement emt : trackJson) {
            //循环便历对象
            trackInfos.add(gson.fromJson(emt, HotSpotInfo.class));
        }
        return trackInfos;
    }

    @Override
    public void onRequestCancel() {

    }

    /**
     * Adds a second message channel, used only for code 183.
     */
    public interface HotSpotCallback extends ResultCallback{
        void onMessage2(String message);
    }
}
