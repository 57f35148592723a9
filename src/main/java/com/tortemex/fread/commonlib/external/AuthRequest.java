/*
 * Adds two behaviours to the shared BaseRequest. A response with code 152 on a request that showed
 * a loading dialog opens the recharge center, and each request carries a session cookie and a
 * client header. The recharge check runs before super.handleResponse, so such responses never
 * reach the parent's handling.
 */
package com.tortemex.fread.commonlib.external;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.net.BaseRequest;
import com.melrevia.common.callback.ResultCallback;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AuthRequest extends BaseRequest {
    public AuthRequest(AppCompatActivity activity, ResultCallback callback) {
        super(activity, callback);
    }

    @Override
    protected void handleResponse(Object response) throws Exception {
        // responseCode and dialogEnabled are inherited fields. With no loading dialog, code 152
        // falls through to the parent like any other code.
        boolean noEnough = (responseCode == 152) && dialogEnabled;
        if (noEnough) {
            PayService payService = RouterHub.getPayService();
            if (payService != null) {
                payService.openRechargeCenter(getActivity());
            }
            return;
        }
        super.handleResponse(response);
    }

    public static String getClientId() {
        return HttpHeaders.getClientInfo();
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, and the session id is read from preferences each time,
        // so a changed session key is used on the next request.
        Map<String, String> headers = new HashMap<>();
        headers.put("COOKIE", "sessionid=" + PreferenceUtils.getString("sessionKey"));
        headers.put("X-Client", getClientId());
        return headers;
    }
}
