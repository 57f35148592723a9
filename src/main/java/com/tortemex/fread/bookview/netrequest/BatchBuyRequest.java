/*
 * Buys a batch of chapters by posting bookId, batchId and, if given, chapterNum from the
 * constructor, under a localized paying text. The response body is not parsed: parseObject returns
 * null and onSuccess signals completion with onResult(null). handleError declines every code, so
 * error handling falls to RequestBase.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量购买
 */
public class BatchBuyRequest extends RequestBase {

    public BatchBuyRequest(String bookId, String batchId, int startChapter, AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
        // Set before post is called, so the request is already non-cancelable when it starts.
        cancelable = false;
        String url = AppConfig.getApiBaseUrl() + "/api/read/buyBatchChapter";
        Map params = new HashMap();
        params.put("bookId", bookId);
        params.put("batchId", batchId);
        // -1 means no start chapter, and the key is then left out rather than sent as "-1"; a
        // value of 5 sends chapterNum "5".
        if (startChapter != -1) {
            params.put("chapterNum", "" + startChapter);
        }
        post(url, params, AppContext.application.getString(R.string.fy_pay_in));
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onSuccess(Object o) {
        callback.onResult(null);
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int responseCode, String responseMessage, Object result) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }
}
