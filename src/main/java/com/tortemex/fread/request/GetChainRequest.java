/*
 * Asks the server for a chain number, posting an empty parameter map with a loading message as
 * soon as it is built. The reply's "chainNum" field is returned as a string and forwarded through
 * onResult; messages and codes other than 100 go to onMessage.
 */
package com.tortemex.fread.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.config.ApiConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;

import org.json.JSONObject;

public class GetChainRequest extends RequestBase {

    public GetChainRequest(AppCompatActivity context, ResultCallback callback) {
        super(context, callback);

        // No parameters are needed, but post still receives an empty map.
        HashMap params = new HashMap();

        Log.e("url", ApiConfig.API_BASE_URL + "/api/blockChain/getChain/");
        post(ApiConfig.API_BASE_URL + "/api/blockChain/getChain/", params, AppContext.application.getString(R.string.fy_load_data));
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        if (data != null) {
            // optString gives "" when "chainNum" is missing and turns a numeric value into its
            // text.
            return data.optString("chainNum");
        }
        return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean handleError(int code, String myErrInfo, Object result) {
        // Code 100 is not handled here and returns false.
        switch (code) {
            case 100:
                break;
            default:
                if (callback != null) {
                    callback.onMessage(myErrInfo);
                    return true;
                }
        }
        return false;
    }

    @Override
    public boolean shouldSuppressMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
        return true;
    }

    @Override
    public void onRequestCancel() {

    }

}
