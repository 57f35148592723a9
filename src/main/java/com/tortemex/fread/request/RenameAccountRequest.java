/*
 * Renames an account by posting its address and the new accountName with a progress message as
 * soon as it is constructed. The reply body is ignored; code 100 ends in onResult and any other
 * code in onMessage, and every code counts as handled.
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

public class RenameAccountRequest extends RequestBase {
    public  RenameAccountRequest(AppCompatActivity context, ResultCallback callback,String address,String accountName){
        super(context, callback);
        Map params = new HashMap();
        params.put("address",address);
        params.put("accountName",accountName);
        post(ApiConfig.API_BASE_URL + "/api/blockChain/renameAccount/",params,
                AppContext.application.getString(R.string.fy_rename_account));

    }
    @Override
    public Object parseObject(JSONObject data) throws Exception {
        // Returns null for any reply, so callers learn the outcome only from which callback method
        // is invoked.
        return null;
    }

    @Override
    public boolean handleError(int code, String myErrInfo, Object result) {
        // True is returned for every code, including when the callback is null, so no code is left
        // unhandled here.
        if (code == 100) {
            if (callback != null) {
                callback.onResult(result);
            }
        } else {
            if (callback != null) {
                callback.onMessage(myErrInfo);
            }
        }
        return true;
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
