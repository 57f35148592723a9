/*
 * Records a reading position for one comic: the chapter number, an offset and a read time, each
 * converted to a string and posted from the constructor. Like the bookshelf request, it passes no
 * callback and no loading hint. Each response hook returns null, returns true or does nothing, so
 * nothing from the reply is kept.
 */
package com.tortemex.fread.comic.interact;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryRequest extends RequestBase {

    public AddHistoryRequest(AppCompatActivity activity, String comicId, int chapterNum, int elementOffset, long readTime) {
        super(activity, null);
        String url = AppConfig.getApiBaseUrl() + "/api/comic/read/addHistory";

        Map<String, String> params = new HashMap<>();
        params.put("comicId", comicId);
        params.put("chapterNum", chapterNum + "");
        // elementNum is always sent as "1". Only the chapter, offset and read time vary between
        // calls.
        params.put("elementNum", "1");
        params.put("elementOffset", elementOffset + "");
        params.put("readTime", readTime + "");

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
