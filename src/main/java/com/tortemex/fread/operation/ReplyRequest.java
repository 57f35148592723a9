/*
 * Posts a reply to a comment, with the session id, and passes the raw response JSON to the
 * callback. Errors go first to SessionHelper's close dialog. If the dialog does not take them,
 * non-100 codes are forwarded to the callback as a message.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论回复请求
 */
public class ReplyRequest extends RequestBase {

    public ReplyRequest(AppCompatActivity context, String commentId, String content, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/reply";
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("content", content);
        // The session id is read at construction time and sent with the reply.
        params.put("sid", SessionHelper.getSid());
        post(url, params, AppContext.application.getString(R.string.fy_seting));
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // Returns the root unchanged, so callers extract fields themselves.
        return jsonRoot;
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
        // This check runs before the status test, so a code the dialog handles is never forwarded
        // to the callback.
        if (SessionHelper.showCloseDialog(getActivity(), statecode, msg, data)) {
            return true;
        }

        // 非100错误表示请求失败，通过回调通知上层
        if (statecode != 100) {
            // Without a callback, a non-100 code falls through to false.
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
        // Returns false even though the message has already been passed to the callback.
        return false;
    }
}
