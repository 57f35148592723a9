/*
 * Asks the server, with a POST of the bookId, to delete the user's history for that book, showing
 * a please-wait message while it runs. Success and selected error codes are forwarded to the
 * optional callback. Codes 142 and 136 forward the message, and code 152 is absorbed without
 * notifying anyone.
 */
package com.tortemex.fread.bookview.netrequest;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除自己浏览记录的请求
 */
public class DeleteHistoryRequest extends RequestBase {
    private Context context;

    public DeleteHistoryRequest(AppCompatActivity context, String bookId, ResultCallback callback) {
        super(context, callback);
        this.context = context;
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/deleteHistory";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bookId", bookId);
        post(url, parameter, AppContext.application.getString(R.string.fy_delete_please_wait));
    }

    @Override
    public boolean handleError(int type, String message, Object data) {
        // 152, 142 and 136 are reported as handled. Any other code returns false and is left to
        // the base class.
        if (type == 152) {
            return true;
        } else if (type == 142) {
            if (callback != null) {
                callback.onMessage(message);
            }
            return true;
        } else if (type == 136) {
            if (callback != null) {
                callback.onMessage(message);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onSuccess(Object data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    /**
     * Forwards the message to the callback but returns false, unlike the other requests in this
     * package, which return true.
     */
    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return false;
    }

    @Override
    public Object parseObject(JSONObject root) throws JSONException {
        return null;
    }


    @Override
    public void onRequestCancel() {

    }
}
