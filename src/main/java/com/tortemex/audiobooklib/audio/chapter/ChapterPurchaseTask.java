/*
 * Buys audiobook chapters through the activity-bound RequestBase and shows a paying text from the
 * string resources during the post. One constructor buys a batch by batchId through
 * buyBatchChapter. The other buys a single chapter through buyChapter, with the isNoTip flag. Both
 * set cancelable to false before posting. As in ChapterBuyTask, the reply is not parsed, so the
 * callback gets a null result or a message.
 */
package com.tortemex.audiobooklib.audio.chapter;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.external.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterPurchaseTask extends RequestBase {

    public ChapterPurchaseTask(String bookId, String batchId, String chapterId, AppCompatActivity activity,ResultCallback callback) {
        super(activity,callback);
        // cancelable is assigned before post is called, so the new value is already in place when
        // post runs.
        cancelable = false;
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/buyBatchChapter");
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("batchId", batchId);
        param.put("chapterId", chapterId);
        post(URL.toString(), param, AppContext.application.getString(R.string.fy_pay_in));
    }

    /**
     * 单章购买
     */
    public ChapterPurchaseTask(String bookId, int noTip, String chapterId, AppCompatActivity activity,ResultCallback callback) {
        super(activity,callback);
        cancelable = false;
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/buyChapter");
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // These are the same single-chapter fields as in ChapterBuyTask, with noTip sent as a
        // decimal string.
        param.put("isNoTip", "" + noTip);
        post(URL.toString(), param, AppContext.application.getString(R.string.fy_pay_in));
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onSuccess(Object result) {
        // Whatever parseObject produced is ignored, and the callback always receives null here.
        callback.onResult(null);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int responseCode, String errorMsgs, Object result){
        return false;
    }

    @Override
    public void onRequestCancel() {

    }
}
