/*
 * Sends a reward request for a comic as a GET, with the comic id and reward id as parameters,
 * issued from the constructor. Unlike the comment and reply requests, it adds no sid and returns
 * null from parseObject. handleError returns false. shouldSuppressMessage returns true after
 * passing the message to the callback.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardRequest extends RequestBase {

    /**
     * The GET is sent before the constructor returns. Its third argument is the fy_being_paid
     * string resource with "..." appended.
     */
    public RewardRequest(AppCompatActivity context, String comicId, String rewardId, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/bookstore/reward";
        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("rewardId", rewardId);
        get(url, params, AppContext.application.getString(R.string.fy_being_paid) + "...");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // No response field is read, and null is returned in place of the JSON.
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int status, String message, Object data) {
        // Returns false for every status without looking at status, message or data.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // Returns true, the opposite of CommentRequest and ReplyRequest, after the callback, if
        // any, has received the message.
        return true;
    }

}
