package com.tortemex.android.task;

import android.app.Activity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the exit gift (POST /api/user/exitGiftInfo, no parameters) without a loading dialog.
 * The reply's data {newScrolls, giftScrolls, newPicUrl} reaches the callback as an ExitGiftInfo;
 * any other code reaches onMessage.
 */
public class ExitGiftInfoTask extends RequestBase {

    public static final String API_PATH = "/api/user/exitGiftInfo";

    public ExitGiftInfoTask(Activity activity, ResultCallback callback) {
        super(activity, callback);
        Map<String, String> params = new HashMap<>();
        post(AppConfig.getApiBaseUrl() + API_PATH, params, null);
    }

    @Override
    public Object parseObject(JSONObject object) throws Exception {
        ExitGiftInfo info = new ExitGiftInfo();
        if (object != null) {
            info.setNewScrolls(object.optInt("newScrolls"));
            info.setGiftScrolls(object.optInt("giftScrolls"));
            info.setNewPicUrl(object.optString("newPicUrl", ""));
        }
        return info;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Success (100) goes on to onSuccess; any other code ends here, without a toast.
     */
    @Override
    public boolean handleError(int code, String message, Object data) {
        if (code == successCode) {
            return false;
        }
        shouldSuppressMessage(message);
        return true;
    }

    /** The exit gift is asked for in the background: failures are not shown to the user. */
    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
