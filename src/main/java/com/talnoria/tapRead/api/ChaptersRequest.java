/*
 * Loads one chapter of a book with a GET and maps the whole JSON response onto a FYChaptersBean
 * through JsonUtils, then passes the bean to the callback. While it runs, the request carries the
 * geting_the_data string as its status text. A non-200 code or any other message reaches the
 * callback through onMessage.
 */
package com.talnoria.tapRead.api;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.JsonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.base.ApiRequest;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.tortemex.fread.app.AppContext;

import java.util.HashMap;

import org.json.JSONObject;

public class ChaptersRequest extends ApiRequest {

    public ChaptersRequest(AppCompatActivity context, ResultCallback callback, String bookId, String chapterId) {
        super(context, callback);

        // A null chapterId selects the "newbook" path segment, so bookId "42" with no chapter
        // gives .../books/42/chapters/newbook/.
        String url = com.tortemex.fread.config.ServerSetting.url("https://books.example/data/books/" + bookId + "/chapters/" + (chapterId == null ? "newbook" : chapterId) + "/");

        get(url, new HashMap<String, String>(), AppContext.application.getString(R.string.geting_the_data));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // The response is turned back into text so JsonUtils can bind it to the bean class.
        String json = jsonObject.toString();
        return JsonUtils.fromJson(json, FYChaptersBean.class);
    }

    @Override
    public void onSuccess(Object obj) {
        if(callback != null){
            callback.onResult(obj);
        }
    }


    @Override
    public boolean shouldSuppressMessage(String message) {
        if(callback != null){
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public boolean handleError(int code, String msg, Object data) {

        if (code != 200) {
            if(callback != null){
                callback.onMessage(msg);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRequestCancel() {

    }

}
