/*
 * Binds a phone number to the account by POSTing the number, its auth code and a rebind flag to
 * bindPhoneNum when the task is constructed; the shorter constructor sends rebind as "0".
 * handleError decides the outcome. Code 181 goes to a BindPhoneListener so a second binding can be
 * confirmed. Success reports to the callback, shows the server's text as a toast and refreshes the
 * user through SessionHelper. Any other code goes to the callback as a message.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.SessionHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @note 绑定手机号
 */
public class BindPhoneTask extends RequestBase {

    public BindPhoneTask(AppCompatActivity activity, String phoneNum, String msgAuthCode, ResultCallback callback) {
        this(activity, phoneNum, msgAuthCode, false, callback);
    }

    public BindPhoneTask(AppCompatActivity activity, String phoneNum, String msgAuthCode, boolean rebind, ResultCallback callback) {
        super(activity, callback);

        String url = AppConfig.getApiBaseUrl() + "/api/fread/user/bindPhoneNum";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("msgAuthCode", msgAuthCode);
        params.put("rebind", rebind ? "1" : "0");

        String xml = AppContext.application.getString(R.string.fy_binding) + "...";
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

        // Only a callback that implements BindPhoneListener hears about 181. With a plain
        // ResultCallback or none, 181 falls through to the checks below.
        if(code == 181){ //需要二次绑定
            if(null != callback && callback instanceof BindPhoneListener){
                BindPhoneListener l = (BindPhoneListener) callback;
                l.onRebindRequired(desc);
                return true;
            }
        }

        if (code == successCode) {
            // On success, onSuccess is called directly with the object. The toast and the user
            // refresh follow after the caller has been told.
            onSuccess(object);
            CommonUtils.showToast(desc, true);
            SessionHelper.refreshUserInfo();
        } else {
            shouldSuppressMessage(desc);
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String msg) {
        if (callback != null) {
            callback.onMessage(msg);
        }
        return false;
    }

    // 绑定手机号回调
    public interface BindPhoneListener extends ResultCallback {

        void onRebindRequired(String result); //二次绑定提醒
    }
}
