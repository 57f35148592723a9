/*
 * Reports a share action's title, content and link to the shareResult endpoint with a POST and
 * ignores the outcome. The callback given to the superclass is null, and every hook is either
 * empty or returns false or null. As a result, callers get no result or message back.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResultRequest extends RequestBase {
    public ShareResultRequest(AppCompatActivity context, String title, String content, String shareUrl) {
        // No callback is supplied, so nothing from this request reaches the caller.
        super(context, null);
        String url = AppConfig.getApiBaseUrl() + "/api/user/shareResult";
        Map<String, String> param = new HashMap<>();
        param.put("title", title);
        param.put("content", content);
        param.put("shareUrl", shareUrl);
        post(url, param, null);
    }

    @Override
    public boolean handleError(int statecode, String msg, Object data) {
        // Returns false for every status code.
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object object) {

    }

    @Override
    public void onRequestCancel() {

    }
}
