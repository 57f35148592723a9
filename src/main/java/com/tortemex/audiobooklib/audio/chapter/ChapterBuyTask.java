/*
 * Buys one audiobook chapter by posting bookId, chapterId and a no-tip flag to buyChapter. The
 * reply body is never read: parseObject returns null, and onSuccess reports to the callback with a
 * null result. Callers therefore learn only that onSuccess was reached, while server messages go
 * to callback.onMessage.
 */
package com.tortemex.audiobooklib.audio.chapter;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.SimpleRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterBuyTask extends SimpleRequest {

    /**
     * 单章购买
     */
    public ChapterBuyTask(String bookId, int noTip, String chapterId,ResultCallback callback) {
        super(callback);
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/buyChapter");
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // noTip is sent under the key isNoTip as its decimal string, e.g. 1 becomes "1".
        param.put("isNoTip", "" + noTip);
        postSimple(URL.toString(), param);
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        callback.onMessage(message);
        return true;
    }

    @Override
    public void onSuccess(Object result) {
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
