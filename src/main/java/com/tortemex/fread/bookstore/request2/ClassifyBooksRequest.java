/*
 * Requests one page of books for the given classify IDs with a GET, fixed at ten per page, and
 * turns the JSON array reply into a list of BookStoreCellBean for the callback. The constructor
 * sends the request immediately; an object-shaped reply parses to null, and no error code gets
 * special handling.
 */
package com.tortemex.fread.bookstore.request2;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyBooksRequest extends RequestBase {
    public ClassifyBooksRequest(AppCompatActivity activity, String ids, int pageNum, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/newClassify/list";
        Map<String,String> params = new HashMap<>();
        // The key keeps the spelling classfyIDs, the same key ClassifyTitlesRequest sends and the
        // classify deep link reads; ids is put in as given.
        params.put("classfyIDs",ids);
        // pageNum is sent as text, so 2 becomes "2"; pageSize is always the fixed string "10".
        params.put("pageNum",""+pageNum);
        params.put("pageSize","10");
        setSilent(true);
        get(url,params,"");
    }

    @Override
    public Object parseArray(JSONArray result) throws JSONException {
        return JsonUtils2.parseArray(result.toString(), BookStoreCellBean.class);
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onSuccess(Object result) {
        if (null != callback) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (null != callback) {
            callback.onMessage(msg);
        }
        return true;
    }

    @Override
    public Object parseObject(JSONObject resultJson) {
        return null;
    }

    @Override
    public boolean handleError(int code, String msg, Object result) {
        return false;
    }
}
