/*
 * Fetches the user's saved reading position for a book with a POST of the bookId and parses a
 * successful reply into a BookInfo. Success is delivered to the callback. A failure code is
 * absorbed silently by handleError, while messages go to onMessage. The callback is used without
 * null checks, so one must be supplied.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取浏览历史的请求
 */
public class GetHistoryRequest extends RequestBase {
    public GetHistoryRequest(String bookId, AppCompatActivity context, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/read/getHistory";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bookId", bookId);
        // An empty message string is passed as the wait text.
        post(url, parameter, "");
    }

    @Override
    public Object parseObject(JSONObject root) throws JSONException {
        // Any code other than successCode parses to null.
        if (responseCode == successCode) {
            return new BookInfo(root);
        }
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        callback.onResult(data);
    }

    @Override
    public boolean handleError(int type, String message, Object data) {
        // Only the success code passes data on. Other codes are reported as handled without
        // notifying the callback.
        if (responseCode == successCode) {
            callback.onResult(data);
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
