package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of a book room category, 16 items per page, and parses the body into a single
 * data bean handed to the callback. handleError declines every code, and server messages go to the
 * callback.
 */
public class BookRoomListRequest extends RequestBase {

    public BookRoomListRequest(AppCompatActivity context, boolean showLoading, String clsId, int pageNum, ResultCallback callback) {
        super(context, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/newBookRoom/list";
        Map<String, String> params = new HashMap<>();
        params.put("clsID", clsId);
        // The page number is sent as a string.
        params.put("pageNum", "" + pageNum);
        params.put("pageSize", "16");
        // showLoading picks a non-empty loading text; otherwise an empty string is the third get
        // argument.
        if (showLoading) {
            get(url, params, "\u6b63\u5728\u52a0\u8f7d");
        } else {
            get(url, params, "");
        }
    }

    @Override
    public Object parseObject(JSONObject object) throws JSONException {
        // Goes through the string form so the shared JSON helper can bind the bean; a null object
        // would throw here.
        return JsonUtils2.parseObject(object.toString(), BookRoomDataBean.class);
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
