package com.tortemex.fread.usercenter.request.update;

import android.app.Activity;
import android.text.TextUtils;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.usercenter.model.UpdateInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查更新: GET /api/software_update/ with the running version and channel. The reply's data is
 * {updateMesssage, downloadUrl, isForceUpdate} (url/title/content/force are read as well); it
 * reaches the callback as an UpdateInfo; when its url is empty (the running version is current)
 * the server's message reaches onMessage instead. Any other code reaches onMessage. With a loading
 * message the request shows the loading dialog (the settings screen's manual check); without one
 * it runs silently.
 */
public class CheckUpdateRequest extends RequestBase {

    public static final String API_PATH = "/api/software_update/";

    public CheckUpdateRequest(Activity activity, String loadingMessage, ResultCallback callback) {
        super(activity, callback);
        Map<String, String> params = new HashMap<>();
        params.put("version", AppConfig.getAppVersion());
        params.put("channel", AppConfig.getChannel());
        get(AppConfig.getApiBaseUrl() + API_PATH, params, loadingMessage);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        return parseUpdateInfo(object);
    }

    static UpdateInfo parseUpdateInfo(JSONObject object) {
        UpdateInfo info = new UpdateInfo();
        if (object == null) {
            return info;
        }
        info.setUrl(firstOf(object, "url", "downloadUrl"));
        info.setTitle(object.optString("title", ""));
        info.setContent(firstOf(object, "content", "updateMesssage"));
        info.setForce(object.has("force") ? object.optBoolean("force") : object.optBoolean("isForceUpdate"));
        return info;
    }

    private static String firstOf(JSONObject object, String name, String otherName) {
        String value = object.optString(name, "");
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            value = object.optString(otherName, "");
        }
        return "null".equals(value) ? "" : value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        if (callback != null) {
            if (result instanceof UpdateInfo && TextUtils.isEmpty(((UpdateInfo) result).getUrl())) {
                callback.onMessage(responseMessage);
            } else {
                callback.onResult(result);
            }
        }
    }

    /**
     * Success (100) goes on to onSuccess; any other code reaches onMessage, without a toast.
     */
    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code == successCode) {
            return false;
        }
        shouldSuppressMessage(message);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
