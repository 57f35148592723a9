/*
 * Creates a new blockchain account protected by the given password: the constructor posts it as
 * "pwd" with a progress message, and the reply JSON is parsed into an AccountInfo handed to
 * onResult. Failures and server messages go to onMessage.
 */
package com.tortemex.fread.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.config.ApiConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateAccountRequest extends RequestBase {

    public CreateAccountRequest(AppCompatActivity context, ResultCallback callback, final String password) {
        super(context, callback);

        Map params = new HashMap();

        params.put("pwd", password);

        // Only the endpoint address is logged, not the parameters.
        Log.e("url", ApiConfig.API_BASE_URL + "/api/blockChain/createAccount/");
        post(ApiConfig.API_BASE_URL + "/api/blockChain/createAccount/", params, AppContext.application.getString(R.string.fy_createing_account));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        try {
            // Parse errors are printed and rethrown unchanged.
            return new AccountInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public boolean handleError(int code, String myErrInfo, Object result) {
        // Code 100 returns false without touching the callback; other codes reach onMessage and
        // return true when a callback is set.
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
