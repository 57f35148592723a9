/*
 * Fetches the saved reading position of one comic with a POST sent from the constructor. A success
 * reply becomes a ComicInfo passed to the callback's onResult, and other codes parse to null.
 * handleError forwards cacheData only for the success code and returns true in every case. Server
 * messages go to onMessage. The callback is used without null checks, so it must not be null.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.read.ComicInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHistoryRequest extends RequestBase {

    public GetHistoryRequest(AppCompatActivity activity, String comicId, ResultCallback callback) {
        super(activity, callback);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/read/getHistory";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);

        post(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jo) throws JSONException {
        ComicInfo directory = null;
        if (responseCode == successCode) {
            directory = new ComicInfo(jo);
        }
        return directory;
    }

    @Override
    public void onSuccess(Object data) {
        callback.onResult(data);
    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object cacheData) {
        // Only the success code forwards cacheData. Other errors produce no onResult call here.
        if (responseCode == successCode) {
            callback.onResult(cacheData);
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String responseMessage) {
        callback.onMessage(responseMessage);
        return true;
    }

    @Override
    public void onRequestCancel() {

    }
}
