/*
 * Posts to the isNewPay endpoint with no parameters and reports the answer through the callback. A
 * readable reply becomes an IsFirstRechargeBean holding the "isFirstRecharge" int. handleError
 * answers every status code itself, passing either the failure message or the raw data to the
 * callback.
 */
package com.tortemex.fread.operation;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.IsFirstRechargeBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsFirstRechargeRequest extends RequestBase {

    public IsFirstRechargeRequest(AppCompatActivity context,
                                  ResultCallback resultCallback) {
        super(context, resultCallback);
        // Marks this request as non-cancelable, and it is set before post so the flag is in place
        // when the request is issued.
        cancelable = false;
        String url = AppConfig.getApiBaseUrl() + "/api/user/isNewPay";
        Map<String, String> params = new HashMap<>();
        post(url, params, "");
    }

    @Override
    public Object parseObject(JSONObject jsonRoot) throws JSONException {
        // Any exception is reported as a JSONException. This covers a null root and an
        // "isFirstRecharge" key that is missing or not an int.
        try {
            IsFirstRechargeBean bean = new IsFirstRechargeBean();
            // Android's getInt also accepts a numeric string, so "1" is read as 1.
            bean.setIsFirstRecharge(jsonRoot.getInt("isFirstRecharge"));
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new JSONException("Invalid isFirstRecharge value");
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int statecode, String msg, Object data) {
        // This method returns true for every code, so each status is treated as handled here.
        if (statecode != 100) {
            if (callback != null) {
                callback.onMessage(msg);
            }
        } else {
            if (callback != null) {
                // A 100 status hands the raw data argument to onResult rather than an
                // IsFirstRechargeBean, so listeners may receive either type.
                callback.onResult(data);
            }
        }
        return true;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }
}
