/*
 * Posts chainNum, phoneNum, msgAuthCode and address to the extract-chain endpoint when
 * constructed. The reply body is never parsed, so the callback receives either the result given to
 * onSuccess, the server's message text on code 100, or an error message.
 */
package com.tortemex.fread.request;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.config.ApiConfig;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExtractChainRequest extends RequestBase {

    public ExtractChainRequest(AppCompatActivity context, ResultCallback callback, String chainNum, String phoneNum, String msgAuthCode, String address) {
        super(context, callback);

        Map params = new HashMap();

        params.put("chainNum", chainNum);
        params.put("phoneNum", phoneNum);
        params.put("msgAuthCode", msgAuthCode);
        params.put("address", address);

        post(ApiConfig.API_BASE_URL + "/api/blockChain/extractChain/", params, AppContext.application.getString(R.string.fy_sending_data));
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        // Any reply body is discarded and the parsed result is null.
        return null;
    }

    @Override
    public boolean handleError(int code, String myErrInfo, Object result) {
        // Codes other than 100 go to onMessage; with no callback the method falls through to the
        // final false.
        switch (code) {
            case 100:
                break;
            default:
                if(callback != null) {
                    callback.onMessage(myErrInfo);
                    return true;
                }
        }
        // On code 100 the message text itself, not a parsed object, is passed to onResult as the
        // result.
        if (code == 100) {
            if (callback != null) {
                callback.onResult(myErrInfo);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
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
