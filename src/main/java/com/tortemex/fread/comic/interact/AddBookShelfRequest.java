/*
 * Adds one comic to the user's bookshelf with a POST sent from the constructor, so creating an
 * instance is the only call a caller makes. No callback and no loading hint are passed. The reply
 * is ignored: parseObject returns null, the callbacks do nothing, and the error and message hooks
 * both return true.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBookShelfRequest extends RequestBase {

    public AddBookShelfRequest(AppCompatActivity activity, String comicId) {
        super(activity, null);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/bookstore/addBookShelf";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);

        post(url, params, null);
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
