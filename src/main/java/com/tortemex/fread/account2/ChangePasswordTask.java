/*
 * Sends a password change as a POST to the modifyPwd endpoint as soon as the task is constructed.
 * The old and new passwords each get the same fixed suffix and go through Base64Util before they
 * are put into the parameters. parseObject yields null, so onSuccess passes null on to the
 * callback. Server messages go to callback.onMessage, and handleError returns false for every
 * code.
 */
package com.tortemex.fread.account2;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.Base64Util;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 修改密码
 */
public class ChangePasswordTask extends RequestBase {

    public ChangePasswordTask(AppCompatActivity activity, String oldPwd, String newPwd, ResultCallback callback) {
        super(activity, callback);

        String url = AppConfig.getApiBaseUrl() + "/api/user/modifyPwd";
        Map<String, String> params = new HashMap<>();

        // A null or empty password is sent exactly as given. Otherwise the suffix is appended, the
        // default-charset bytes are encoded, and the encoded bytes are read back as UTF-8 text.
        if (!TextUtils.isEmpty(oldPwd)) {
            try {
                oldPwd = new String(Base64Util.encode((oldPwd + "ifeng").getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        params.put("oldPwd", oldPwd);

        if (!TextUtils.isEmpty(newPwd)) {
            try {
                newPwd = new String(Base64Util.encode((newPwd + "ifeng").getBytes()), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The new password gets the same suffix and encoding as the old one, so both reach the
        // server in one format.
        params.put("newPwd", newPwd);

        String xml = AppContext.application.getString(R.string.fy_replase_passwording);
        post(url, params, xml);
    }

    @Override
    public Object parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public boolean handleError(int code, String desc, Object object) {
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return false;
    }
}
