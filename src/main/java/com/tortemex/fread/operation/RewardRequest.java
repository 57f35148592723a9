/*
 * Sends a reward for a book with a GET that carries the book id and the reward id, and reports
 * outcomes through the callback. No response data is parsed. Non-100 status codes become callback
 * messages.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏请求
 */
public class RewardRequest extends RequestBase {

    public RewardRequest(AppCompatActivity context, String bookId, String rewardId, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/reward";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("rewardId", rewardId);
        get(url, params, AppContext.application.getString(R.string.fy_being_paid) + "...");
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // Nothing is read from the reply, so the parsed value is null.
        return null;
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null)
            callback.onResult(object);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int statecode, String msg, Object data) {
        // 非100错误表示请求失败，通过回调通知上层
        if (statecode != 100) {
            // A non-100 code is reported only when a callback exists. Otherwise false is returned
            // and the code is left unhandled here.
            if (callback != null) {
                callback.onMessage(msg);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // Forwards the message and returns true even when there is no callback.
        return true;
    }
}
