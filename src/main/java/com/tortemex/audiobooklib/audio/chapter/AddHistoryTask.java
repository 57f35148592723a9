/*
 * Sends a book id and chapter id to the audiobook addHistory endpoint with postSimple and passes
 * the reply to the caller's ResultCallback. A responseCode of 100 turns the JSON into an
 * AudioBatchListInfo, and any other code yields null. Server messages go to callback.onMessage.
 */
package com.tortemex.audiobooklib.audio.chapter;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.SimpleRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 加入到历史列表
 */
public class AddHistoryTask extends SimpleRequest {

    public AddHistoryTask(String bookId, String chapterId, ResultCallback callback) {
        // The callback is used without a null check in onSuccess and shouldSuppressMessage, so
        // callers must pass a non-null one.
        super(callback);
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/addHistory");
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("chapterId", chapterId);
        postSimple(URL.toString(), params);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        if (responseCode == 100) {
            return new AudioBatchListInfo(json);
        }
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onResult(result);
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        // Every message goes to the callback, and true is returned whatever the message says.
        callback.onMessage(message);
        return true;
    }

    @Override
    public boolean handleError(int responseCode, String errorMsgs, Object result) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }
}
