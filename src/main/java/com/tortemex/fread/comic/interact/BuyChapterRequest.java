/*
 * Buys one comic chapter with a POST sent from the constructor, using a loading hint string. The
 * result reaches the caller only through the ResultCallback: onResult(null) on success and
 * onMessage with the server text. Both methods are called without a null check, so the callback
 * must not be null.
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

public class BuyChapterRequest extends RequestBase {

    /**
     * 购买章节漫画
     * @param isNoTip [true]不提示购买  [false]需要提示
     */
    public BuyChapterRequest(AppCompatActivity activity, String comicId, String chapterId, boolean isNoTip,
                             ResultCallback callback) {
        super(activity, callback);
        cancelable = false;
        String url = AppConfig.getApiBaseUrl() + "/api/comic/read/buyChapter";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("chapterId", chapterId);
        // The boolean is sent as "1" or "0". Per the constructor doc, true means the user is not
        // prompted before paying.
        params.put("isNoTip", isNoTip ? "1" : "0");

        String hint = AppContext.application.getString(R.string.fy_chapter_pays);
        post(url, params, hint);
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        // No purchase data is parsed, so the callback learns only that the call succeeded.
        callback.onResult(null);
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        callback.onMessage(responseMessage);
        return true;
    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }
}
