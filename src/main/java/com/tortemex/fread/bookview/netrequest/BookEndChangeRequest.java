/*
 * Fetches another set of book-end information for a book with a GET carrying bookId and an empty
 * loading text, then passes the parsed BookEndInfo to the callback. handleError treats code 100 as
 * a result and hands its payload to onResult. Any other code goes to onMessage. False is returned
 * only when there is no callback.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookview.model.BookEndInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 阅毕换一批
 */
public class BookEndChangeRequest extends RequestBase {

    public BookEndChangeRequest(String bookId, AppCompatActivity mActivity, ResultCallback callback) {
        super(mActivity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/read/endChangeMoreInfo";
        Map params = new HashMap();
        params.put("bookId", bookId);
        get(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // If parsing throws, the exception is passed on to the caller.
        try {
            return new BookEndInfo(jsonObject);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void onSuccess(Object o) {
        callback.onResult(o);
    }

    @Override
    public boolean handleError(int i, String s, Object o) {
        // A code-100 payload reaches onResult just as a success does, so the callback gets no sign
        // that it came through the error path.
        if (i == 100) {
            if (callback != null) {
                callback.onResult(o);
                return true;
            }
        } else {
            if (callback != null) {
                callback.onMessage(s);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // Every message the base class offers is forwarded and reported as handled.
        callback.onMessage(message);
        return true;
    }
}
