/*
 * Posts a reply to an existing comment, identified by commentId, to the bookstore reply endpoint,
 * with the current session id attached. The request is issued as soon as the object is
 * constructed. It mirrors CommentRequest: parseObject passes the JSON through, onSuccess hands
 * data to the callback's onResult, errors go to SessionHelper.showCloseDialog, and messages are
 * forwarded to onMessage.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyRequest extends RequestBase {

    /**
     * Construction alone issues the request. resultCallback may be null, and the callback uses
     * below guard against that.
     */
    public ReplyRequest(AppCompatActivity context, String commentId, String content, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/bookstore/reply";
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("content", content);
        params.put("sid", SessionHelper.getSid());
        post(url, params, AppContext.application.getString(R.string.fy_seting));
    }

    @Override
    public boolean handleError(int status, String message, Object data) {
        return SessionHelper.showCloseDialog(getActivity(), status, message, data);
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
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        // Returns false once the callback, if present, has seen the message.
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws JSONException {
        // The JSONObject is returned as is, with no field extraction or validation.
        return jsonObject;
    }
}
