/*
 * Logs in with a username and an existing sid by POSTing both to thirdLogin when the task is
 * constructed. parseObject yields null, so handleError works only with the object it receives. It
 * reports success with that object, code 114 as a verification request and anything else as a
 * message, all through listener, since the base class gets a null callback. Unlike LoginTask, it
 * stores no session or user data.
 */
package com.tortemex.fread.account2;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带用户名和sid登录
 */
public class ThirdLoginTask extends RequestBase {
    private LoginCallback listener;

    public ThirdLoginTask(AppCompatActivity activity, String username, String sid,
                          LoginCallback listener) {
        super(activity, null);
        this.listener = listener;

        String url = AppConfig.getApiBaseUrl() + "/api/user/thirdLogin";
        Map<String, String> params = new HashMap<>();

        params.put("username", username);
        params.put("sid", sid);

        String xml = AppContext.application.getString(R.string.fy_logining_ing);
        post(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        // There is no blocked-login branch here: every code other than success and 114 goes to
        // onMessage, and true is returned for all of them.
        if (code == successCode) {
            if (listener != null) {
                listener.onResult(object);
            }
        } else if (code == 114) {
            if (listener != null) {
                listener.onVerifyRequired(desc);
            }
        } else {
            if (listener != null) {
                listener.onMessage(desc);
            }
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (listener != null) {
            listener.onMessage(msg);
        }
        return false;
    }
}
