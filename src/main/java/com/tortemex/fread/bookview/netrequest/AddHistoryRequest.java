/*
 * Uploads the reader's position in a book to the server as a POST sent from the constructor. No
 * callback is passed, and every handler below either does nothing or returns true, so neither the
 * result nor an error reaches any caller.
 */
package com.tortemex.fread.bookview.netrequest;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将自己的历史记录上传至服务器的
 */
public class AddHistoryRequest extends RequestBase {
    public AddHistoryRequest(String bookId, int chapterNum, int chapterOffset, long time, AppCompatActivity activity) {
        super(activity, null);
        String url = AppConfig.getApiBaseUrl() + "/api/read/addHistory";
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("bookId", bookId);
        parameter.put("chapterNum", "" + chapterNum);
        // elementNum is always sent as 1. The chapterOffset argument is sent as elementOffset, and
        // time is sent as readTime.
        parameter.put("elementNum", "" + 1);
        parameter.put("elementOffset", "" + chapterOffset);
        parameter.put("readTime", "" + time);
        // Ties the request to the activity's DESTROY event. It is set before post() so it is in
        // place when the request is issued.
        setLifecycleEvent(ActivityEvent.DESTROY);
        post(url, parameter, null);
    }

    @Override
    public Object parseObject(JSONObject root) throws JSONException {
        return null;
    }

    @Override
    public boolean handleError(int type, String message, Object data) {
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        return true;
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onRequestCancel() {

    }
}
