package com.tortemex.fread.bookstore.request2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BindPhoneGiftInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an empty body to fetch the bind-phone gift bag and turns the response into a gift info
 * holding the scroll count. Code 100 is treated as success, and every other error code is reported
 * as a message.
 */
public class BindPhoneGiftRequest extends RequestBase {

    private Context context;

    public BindPhoneGiftRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        this.context = context;
        String urlPath = AppConfig.getApiBaseUrl() + "/api/user/getBindPhoneGiftBagInfo";
        Map<String, String> bodyParams = new HashMap<>();
        post(urlPath, bodyParams, "");
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // Always returns an object: a missing body or missing giftInfo leaves it at its defaults,
        // and a missing scrolls key reads as 0 through optInt.
        BindPhoneGiftInfo info=new BindPhoneGiftInfo();

        if(object!=null){
            JSONObject giftInfo = object.optJSONObject("giftInfo");
            if(giftInfo!=null) {
                info.setScrolls(giftInfo.optInt("scrolls"));
            }
        }
        return info;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code == 100) {
            // Passes the error payload, not a parsed result, to onSuccess.
            onSuccess(data);
        } else {
            shouldSuppressMessage(message);
        }
        // True for every code, after either delivering data or forwarding the message.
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
