/*
 * Posts a story's text, actors and title to a book's address and hands the raw JSON response to
 * the callback unchanged. A null bookId targets the "newbook" path, for example
 * .../api/books/newbook/. A non-200 code or any other message is passed to the callback's
 * onMessage.
 */
package com.talnoria.tapRead.api;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.base.ApiRequest;
import com.tortemex.fread.app.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveStoryRequest extends ApiRequest {

    public SaveStoryRequest(AppCompatActivity context, ResultCallback callback, String story, String actors, String title, String bookId) {
        super(context, callback);

        String url = com.tortemex.fread.config.ServerSetting.url("https://books.example/api/books/" + (bookId == null ? "newbook" : bookId) + "/");

        // Unlike SaveBookInfoRequest, no field is checked before posting; the three values go into
        // the form exactly as given.
        Map<String, String> sMap = new HashMap<>();
        sMap.put("story", story);
        sMap.put("actors", actors);
        sMap.put("title", title);

        Log.e("story", story);
        Log.e("actors", actors);

        post(url, sMap, AppContext.application.getString(R.string.saving_the_data));
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public boolean handleError(int code, String msg, Object data) {
        if (code != 200) {
            if (callback != null) {
                callback.onMessage(msg);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onSuccess(Object obj) {
        if(callback != null){
            callback.onResult(obj);
        }
    }

    /**
     * The whole response object is the result, so the callback has to read its fields itself.
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        return jsonObject;
    }

    @Override
    public void onRequestCancel() {

    }
}
