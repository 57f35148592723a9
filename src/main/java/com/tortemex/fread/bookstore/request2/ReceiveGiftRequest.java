package com.tortemex.fread.bookstore.request2;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a claim for the gift bag with a loading text and acts on the result code alone, without
 * parsing the body. Codes 100 and 107 both record the gift as received in preferences before
 * notifying the callback.
 */
public class ReceiveGiftRequest extends RequestBase {

    private Context context;

    public ReceiveGiftRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        this.context = context;
        String urlPath = AppConfig.getApiBaseUrl() + "/api/receiverGiftBag";
        Map<String, String> bodyParams = new HashMap<>();
        post(urlPath, bodyParams, AppContext.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // No body parsing; outcomes come from handleError.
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
        // Code 152 clears the book cache and tells the callback nothing.
        if (code == 152) {
            AppConfig.clearBookCache(context);
            return true;
        } else if (code == 100) {
            // Code 100 passes the server message string, not data, to onResult.
            PreferenceUtils.putString("fy_gift_key", "1");
            if (callback != null) {
                callback.onResult(message);
            }
        }else if (code == 107 ) {
            PreferenceUtils.putString("fy_gift_key", "1");
            if (callback != null) {
                callback.onMessage(message);
            }
        }
        // True for every code; codes other than 100, 107 and 152 are ignored.
        return true;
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
    public void onRequestCancel() {

    }
}
