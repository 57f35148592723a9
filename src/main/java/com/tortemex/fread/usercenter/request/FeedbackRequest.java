/*
 * Posts a feedback entry made of the given contact and content text, showing a fixed loading
 * message while it runs. The response body is not parsed; success and server messages are simply
 * forwarded to the callback.
 */
package com.tortemex.fread.usercenter.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends RequestBase {

    public FeedbackRequest(AppCompatActivity context, String contact,
                           String content,
                           ResultCallback callback) {
        super(context, callback);

        String url = AppConfig.getApiBaseUrl() + "/api/feedback";
        Map<String, Object> params = new HashMap<>();
        params.put("contact", contact);
        params.put("content", content);

        // The request is sent from the constructor, so creating a FeedbackRequest is what submits
        // the feedback.
        post(url, params, "提交中，请稍候...");
    }


    @Override
    public boolean shouldSuppressMessage(String s) {
        if (callback != null) {
            callback.onMessage(s);
        }
        // Returning true after forwarding marks the message as handled here.
        return true;
    }

    @Override
    public Object parseObject(JSONObject data) throws JSONException {
        return null;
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
