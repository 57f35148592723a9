/*
 * Sends a signed request naming a source address, a toAddress and a chain value. The constructor
 * takes a millisecond timestamp, signs address, chain, password and timestamp with the private key
 * through WalletUtils, and posts those values plus toAddress. A JSON reply yields its "publicKey"
 * string for onResult. Code 100 also ends in onResult, but with null, while 201 is left unhandled
 * and other codes go to onMessage.
 */
package com.tortemex.fread.request;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.config.ApiConfig;
import com.tortemex.fread.crypto.WalletUtils;
import com.tortemex.fread.commonlib.external.RequestBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExceptionalRequest extends RequestBase {

    public ExceptionalRequest(AppCompatActivity context, ResultCallback callback, String address, String toAddress, String chain, String pwd, String privateKey) {
        super(context, callback);
        // Milliseconds since the epoch as a decimal string; the same string is both signed and
        // sent, so the two match.
        String timestmp = String.valueOf((new Date()).getTime());
        String sign = buildSign(address, toAddress, chain, pwd, timestmp, privateKey);
        Map params = new HashMap();
        params.put("address", address);
        params.put("toAddress", toAddress);
        params.put("chain", chain);
        params.put("pwd", pwd);
        params.put("timestmp", timestmp);
        params.put("sign", sign);
        Log.e("sign", "" + sign);
        post(ApiConfig.API_BASE_URL + "/api/blockChain/exceptional/", params, AppContext.application.getString(R.string.fy_upload_data));
    }

    // toAddress is not part of the signed data
    private String buildSign(String address, String toAddress, String chain, String pwd, String timestmp, String privateKey) {
        StringBuffer sb = new StringBuffer();
        // Values are joined with no separator, so address "A1", chain "5", pwd "p" and timestamp
        // "1000" give "A15p1000"; changing the order changes the signature.
        sb.append(address).append(chain).append(pwd).append(timestmp);
        return WalletUtils.signData(sb.toString(), privateKey);
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public Object parseObject(JSONObject data) throws Exception {
        if (data != null) {
            // optString gives "" when the key is absent.
            return data.optString("publicKey");
        }
        return null;
    }

    @Override
    public boolean handleError(int code, String myErrInfo, Object result) {
        switch (code) {
            case 201:
            case 100:
                break;
            default:
                if(callback != null) {
                    callback.onMessage(myErrInfo);
                    return true;
                }
        }
        // Code 201 reaches here but fails this test, so it returns false; code 100 reports success
        // with a null result.
        if (code == 100) {
            if (callback != null) {
                callback.onResult(null);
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
