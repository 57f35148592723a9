/*
 * Posts to the vip_subcribe_wx endpoint for a zone id and passes a PayInfo built from the reply to
 * a ResultCallback. As in the Alipay order task, the constructor starts the request, error text
 * goes to onMessage and the parsed object to onResult.
 */
package com.tortemex.fread.pay.order;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.common.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.RequestBase;
import com.tortemex.fread.commonlib.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayOrderTask extends RequestBase {

    public WeChatPayOrderTask(AppCompatActivity activity, String id, ResultCallback callback) {
        super(activity, null);
        this.callback = callback;
        // The id is concatenated into the query string as zoneId without encoding, and the body
        // map stays empty, so all request data travels in the URL.
        String api = AppConfig.getApiBaseUrl() + "/android/vip_subcribe_wx/?type=weixin&zoneId=" + id;
        Map<String, String> params = new HashMap<>();
        post(api, params, AppContext.application.getString(R.string.fy_obtaining_order_information));
    }

    @Override
    public boolean shouldSuppressMessage(String error) {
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
        // The whole response object is wrapped in PayInfo, with no null check before the
        // constructor.
        return new PayInfo(result);
    }

    @Override
    public void onSuccess(Object object) {
        if (callback != null)
            callback.onResult(object);
    }

}
