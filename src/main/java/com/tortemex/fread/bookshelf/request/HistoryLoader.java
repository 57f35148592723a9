package com.tortemex.fread.bookshelf.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookshelf.model.HistoryInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the signed-in user's reading history. The callback gets a HistoryInfo, or the server's
 * message (e.g. "please log in") through onMessage.
 */
public class HistoryLoader extends RequestBase {

    public HistoryLoader(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/historyList";
        Map<String, String> params = new HashMap<>();
        post(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        return new HistoryInfo(jsonObject);
    }

    @Override
    public void onSuccess(Object response) {
        if (callback != null) {
            callback.onResult(response);
        }
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code != successCode) {
            if (callback != null) {
                callback.onMessage(message);
            }
            return true;
        }
        return false;
    }

    /**
     * A failed connection also reaches the callback instead of a bare toast.
     */
    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
