/*
 * Binds an account address by posting it with a fixed progress string, starting in the
 * constructor. A returned JSON object becomes an AccountInfo for onResult. Error handling splits
 * three ways: code 100 is left unhandled, code 211 goes to onBindResult only when the callback
 * implements BindAccountCallback, and every other code is shown through onMessage.
 */
package com.tortemex.fread.request;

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

public class BindAccountRequest extends RequestBase {

    public BindAccountRequest(AppCompatActivity context, ResultCallback callback, String address) {
        super(context, callback);

        Map params = new HashMap();

        params.put("address", address);

        post(ApiConfig.API_BASE_URL + "/api/blockChain/bindAccount/", params, AppContext.application.getString(R.string.fy_binding_account));
    }

    @Override
    public Object parseObject(JSONObject jsonObject) throws Exception {
        // A null reply gives a null result rather than an AccountInfo.
        if (jsonObject != null) {
            try {
                return new AccountInfo(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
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
        switch (code) {
            case 100: break;
            case 211:
                break;
            // With a null callback the default case falls through to the 211 check, which fails,
            // so false is returned.
            default:
                if(callback != null) {
                    callback.onMessage(myErrInfo);
                  return true;
                }
        }
        // Code 211 is handed to callbacks that handle the bind result themselves
        if (code == 211) {
            if (callback != null) {
                if (callback instanceof BindAccountCallback) {
                    ((BindAccountCallback)callback).onBindResult(result, code);
                    return true;
                }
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

    /**
     * Optional extension of ResultCallback; only callbacks that implement it receive code 211
     * together with the raw result object.
     */
    public interface BindAccountCallback extends ResultCallback{
        public void onBindResult(Object result, int code);
    }

}
