/*
 * Saves a book's title, introduction, cover and category with a POST to the book's chapter
 * address. Before sending, it checks on the client that none of the four values is empty. The
 * parsed body is discarded: on a 200 code the callback gets onResult with null, and on any other
 * code or message it gets onMessage.
 */
package com.talnoria.tapRead.api;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.base.ApiRequest;
import com.tortemex.fread.app.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveBookInfoRequest extends ApiRequest {

    public SaveBookInfoRequest(AppCompatActivity context,  ResultCallback callback, String bookId, String chapterId, String bookName, String keyword, String cover, String category) {
        super(context, callback);

        // The checks run in the order title, introduction, cover, category. The first value that
        // is null or "" shows its toast and returns from the constructor before post, so nothing
        // is sent and the callback is never called.
        if (TextUtils.isEmpty(bookName)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_fill_in_the_title), false);
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_fill_in_the_introduction), false);
            return;
        }

        if (TextUtils.isEmpty(cover)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_fill_in_the_cover), false);
            return;
        }

        if (TextUtils.isEmpty(category)) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_fill_in_the_type), false);
            return;
        }

        String url = com.tortemex.fread.config.ServerSetting.url("https://books.example/api/books/" + bookId + "/chapters/" + chapterId + "/");

        Map<String, String> params = new HashMap<>();
        params.put("bookname", bookName);
        params.put("keyword", keyword);
        params.put("cover", cover);
        params.put("category", category);
        post(url, params, AppContext.application.getString(R.string.saving_the_data));
    }

    /**
     * Returns true whenever a callback exists, on success as well as on error, so both outcomes
     * are reported here; without a callback it returns false.
     */
    @Override
    public boolean handleError(int code, String msg, Object data) {
        if (code != 200) {
            if (callback != null) {
                callback.onMessage(msg);
                return true;
            }
        } else {
            // success carries no payload; report it with a null result
            if (callback != null) {
                callback.onResult(null);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    /**
     * Nothing is parsed from the body, so onSuccess would forward null, which matches what
     * handleError reports for code 200.
     */
    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        return null;
    }

    @Override
    public void onSuccess(Object obj) {
        if(callback != null){
            callback.onResult(obj);
        }
    }

    @Override
    public void onRequestCancel() {

    }
}
