package com.fy.reader.bookshelf.task;

import android.app.Activity;

import com.melrevia.common.net.callback.RequestCallback;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the shelf's recommendation header (a line of text with its link and a banner of books)
 * as soon as it is made. The callback gets a HomeRecommendInfo, or the server's message through
 * onFailure (a failed connection too, instead of a toast).
 */
public class RecommendTask extends RequestBase {

    private final RequestCallback resultCallback;

    public RecommendTask(Activity activity, RequestCallback callback) {
        super(activity, null);
        this.resultCallback = callback;
        String url = AppConfig.getApiBaseUrl() + "/api/bookshelf/recommend";
        Map<String, String> params = new HashMap<>();
        post(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        return new HomeRecommendInfo(jsonObject);
    }

    @Override
    public void onSuccess(Object response) {
        if (resultCallback != null) {
            resultCallback.onSuccess(response);
        }
    }

    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code != successCode) {
            if (resultCallback != null) {
                resultCallback.onFailure(message);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (resultCallback != null) {
            resultCallback.onFailure(message);
        }
        return true;
    }
}
