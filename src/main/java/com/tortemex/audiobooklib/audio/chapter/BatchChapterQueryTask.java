/*
 * Posts type, bookId and chapterId to getBuyBatchChapter with no activity or loading text, and
 * delivers the outcome to the ResultCallback. When responseCode is 100 the reply becomes an
 * AudioBatchListInfo, and otherwise onSuccess passes null on. Messages are always forwarded to
 * callback.onMessage.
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

public class BatchChapterQueryTask extends SimpleRequest {

    public BatchChapterQueryTask(int type, String bookId, String chapterId,ResultCallback callback) {
        super(callback);
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/getBuyBatchChapter");
        Map<String, String> param = new HashMap<>();
        param.put("type", String.valueOf(type));
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        postSimple(URL.toString(), param);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        // responseCode is an inherited field, not a parameter, so this check reads whatever value
        // the field holds when parseObject runs.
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
        callback.onMessage(message);
        return true;
    }

    @Override
    public boolean handleError(int responseCode, String errorMsgs, Object result){
        // Returns false for every code without calling the callback, so the callback only ever
        // receives onResult and onMessage calls from this class.
        return false;
    }


    @Override
    public void onRequestCancel() {
    }
}
