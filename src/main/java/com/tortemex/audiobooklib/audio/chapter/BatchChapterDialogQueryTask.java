/*
 * Requests the batch-purchase chapter options for a book from getBuyBatchChapter, sending type,
 * bookId and chapterId as form fields. It posts through the activity-bound RequestBase with a
 * loading text taken from the app's string resources. Code 100 turns the reply into an
 * AudioBatchListInfo, and other codes give null. It differs from BatchChapterQueryTask only in
 * taking an activity and calling post with that text instead of postSimple.
 */
package com.tortemex.audiobooklib.audio.chapter;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.audiobooklib.audio.model.AudioBatchListInfo;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.external.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchChapterDialogQueryTask extends RequestBase {

    public BatchChapterDialogQueryTask(AppCompatActivity activity, int type, String bookId, String chapterId, ResultCallback callback) {
       super(activity,callback);
        StringBuilder URL = new StringBuilder(AppConfig.getApiBaseUrl() + "/api/audiobook/getBuyBatchChapter");
        Map<String, String> param = new HashMap<>();
        // type is sent as its decimal string, e.g. 2 becomes "2".
        param.put("type", String.valueOf(type));
        param.put("bookId", bookId);
        param.put("chapterId", chapterId);
        // The loading text is read through AppContext.application, so that must be set before this
        // constructor runs.
        post(URL.toString(), param, AppContext.application.getString(R.string.fy_load_of_the_text));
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
        callback.onMessage(message);
        return true;
    }

    @Override
    public boolean handleError(int responseCode, String errorMsgs, Object result){
        return false;
    }


    @Override
    public void onRequestCancel() {
    }
}
