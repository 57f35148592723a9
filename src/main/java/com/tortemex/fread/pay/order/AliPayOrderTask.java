/*
 * Posts type and id to the getALiPayInfo endpoint and hands the parsed reply to a ResultCallback.
 * The constructor sends the request at once, so creating the object starts it. The overridden
 * hooks then pass error text to onMessage and the parsed PayInfoNew to onResult.
 */
package com.tortemex.fread.pay.order;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.framework.utils.JsonUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayOrderTask extends RequestBase {

    public AliPayOrderTask(AppCompatActivity activity, String type, String id, ResultCallback callback) {
        super(activity, null);
        // Assigned before post() so the callback is in place whenever the response hooks run.
        this.callback = callback;
        String api = AppConfig.getApiBaseUrl() + "/api/user/getALiPayInfo";
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        post(api, params, AppContext.application.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public boolean shouldSuppressMessage(String error) {
        // Every error string is forwarded to the callback, and true is returned for each one.
        if (callback != null)
            callback.onMessage(error);
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object origin) {
        return false;
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        // Only the nested payInfo object is parsed; a null result or a missing payInfo key gives
        // null.
        if (result != null) {
            JSONObject payInfoObj = result.optJSONObject("payInfo");
            if (payInfoObj != null) {
                return JsonUtils2.parseObject(payInfoObj.toString(), PayInfoData.PayInfoNew.class);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null)
            callback.onResult(object);
    }

}
