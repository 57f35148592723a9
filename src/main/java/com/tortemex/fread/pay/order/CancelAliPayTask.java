/*
 * Posts an out_trade_no to the cancelALiPayInfo endpoint as soon as it is constructed, with no
 * activity, no callback and an empty message. Every hook returns a constant or does nothing, so
 * the caller gets no result or error back.
 */
package com.tortemex.fread.pay.order;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelAliPayTask extends RequestBase {

    public CancelAliPayTask(String out_trade_no) {
        super(null, null);
        String api = AppConfig.getApiBaseUrl() + "/api/user/cancelALiPayInfo";
        Map<String, String> params = new HashMap<>();
        // The trade number is the only parameter and goes into the map exactly as given.
        params.put("out_trade_no", out_trade_no);
        post(api, params, "");
    }

    @Override
    public boolean shouldSuppressMessage(String error) {
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public boolean handleError(int errorCode, String errorMessage, Object origin) {
        return true;
    }

    @Override
    public Object parseObject(JSONObject result) throws JSONException {
        return null;
    }

    @Override
    public void onSuccess(Object object) {

    }
}
