/*
 * Fetches the batch-purchase options for a book from a given chapter on. The constructor posts
 * bookId and chapterNum, with the int sent as text (12 becomes "12"), under a localized loading
 * text. A BatchListInfo is built only when the response code equals the success code. Codes 143
 * and 138 go to the callback's onMessage, and every other error code is left to the base class.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批购列表请求
 */
public class BatchBuyListRequest extends RequestBase {

    public static final String tipMessage = "已订购或免费书籍可直接下载";

    public BatchBuyListRequest(AppCompatActivity activity, String bookId, int chapter, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/read/getBuyBatchChapter";
        Map params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterNum", "" + chapter);
        post(url, params, AppContext.application.getString(R.string.fy_load_of_the_text));
    }

    @Override
    public Object parseObject(JSONObject response) throws JSONException {
        // Any other response code yields null, so a body without the success code never reaches
        // the BatchListInfo constructor.
        if (responseCode == successCode) {
            return new BatchListInfo(response);
        }
        return null;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onSuccess(Object result) {
        callback.onResult(result);
    }

    @Override
    public boolean handleError(int responseCode, String responseMessage, Object result) {
        if (responseCode == 143 || responseCode == 138) {
            if (callback != null) {
                callback.onMessage(responseMessage);
            }
            // These two codes are reported as handled even when callback is null.
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // Every message the base class offers goes to onMessage, and true is returned.
        callback.onMessage(message);
        return true;
    }
}
