/*
 * Buys one chapter. The constructor marks the request non-cancelable, then posts bookId, chapterId
 * and an isNoTip flag under a localized paying text. The response is not parsed: parseObject
 * returns null and onSuccess calls onResult(null). handleError declines every code, leaving errors
 * to RequestBase, while offered messages go to onMessage.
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
 * 单章购买
 */
public class ChapterBuyRequest extends RequestBase {

    public ChapterBuyRequest(String bookId, String chapterId, boolean isNoTip, AppCompatActivity mActivity, ResultCallback callback) {
        super(mActivity, callback);
        // Set before post, so the purchase cannot be cancelled once it has been sent.
        cancelable = false;
        String url = AppConfig.getApiBaseUrl() + "/api/read/buyChapter";
        Map params = new HashMap();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        // The boolean travels as text: true becomes "1" and false becomes "0".
        params.put("isNoTip", isNoTip?"1":"0");
        post(url, params, AppContext.application.getString(R.string.fy_chapter_pays));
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
