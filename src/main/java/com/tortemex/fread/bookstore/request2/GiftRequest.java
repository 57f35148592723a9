package com.tortemex.fread.bookstore.request2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.GiftInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an empty body to fetch gift bag details and maps the giftInfo object to a gift info with
 * title, content, scrolls and icon url. Parsed results and code 100 payloads both go to onResult.
 */
public class GiftRequest extends RequestBase {

    private Context context;

    public GiftRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        this.context = context;
        String urlPath = AppConfig.getApiBaseUrl() + "/api/getGiftBagInfo";
        Map<String, String> bodyParams = new HashMap<>();
        post(urlPath, bodyParams, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // Any exception returns null: a body without giftInfo makes optJSONObject return null, the
        // next optString call throws, and the catch turns that into null.
        try {
            GiftInfo info = new GiftInfo();
            JSONObject giftInfo = object.optJSONObject("giftInfo");
            info.setTitle(giftInfo.optString("title"));
            info.setContent(giftInfo.optString("content"));
            // Scrolls is kept as a string here.
            info.setScrolls(giftInfo.optString("scrolls"));
            info.setIconUrl(giftInfo.optString("iconUrl"));
            return info;
        } catch (Exception e) {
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
    public boolean handleError(int code, String message, Object data) {
        // Code 100 sends the raw error payload to onResult; other codes deliver nothing to the
        // callback, yet true is returned for all.
        if (code == 100) {
            if (callback != null) {
                callback.onResult(data);
            }
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
