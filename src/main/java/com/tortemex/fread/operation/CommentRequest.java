/*
 * Posts a comment on a book, together with the current session id, and returns the raw response
 * JSON to the callback. handleError decides what happens on each status. A 100 status shows a
 * success toast. Session-related codes may be taken over by SessionHelper's close dialog. Other
 * failures are forwarded to the callback as a message.
 */
package com.tortemex.fread.operation;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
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
 * 评论请求
 */
public class CommentRequest extends RequestBase {

    public CommentRequest(AppCompatActivity context, String bookId, String content, ResultCallback resultCallback) {
        super(context, resultCallback);
        String url = AppConfig.getApiBaseUrl() + "/api/bookstore/comment";
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("content", content);
        // The session id is read when the request is built and sent with the comment.
        params.put("sid", SessionHelper.getSid());
        post(url, params, AppContext.application.getString(R.string.fy_seting));
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // The whole root object is passed on unchanged, so callers extract fields themselves.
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

        if (statecode == 100) {
            // If the server's msg is empty, the bundled success text is shown instead; for
            // example, "" gives the fy_comment_success string.
            CommonUtils.showToast(TextUtils.isEmpty(msg) ? AppContext.application.getString(R.string.fy_comment_success) : msg, false);
        }

        // This check runs after the toast, so a 100 status still shows the toast even if the
        // dialog then consumes the error.
        if (SessionHelper.showCloseDialog(getActivity(), statecode, msg, data)) {
            return true;
        }

        // 非100错误表示请求失败，通过回调通知上层
        if (statecode != 100) {
            // When there is no callback, a non-100 code falls through to false and is not reported
            // here.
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
        // Returns false even after the message has been forwarded to the callback.
        return false;
    }
}
