/*
 * Sends one conversion event to a remote upload endpoint, but only for one specific channel and
 * session key. upload builds a sorted parameter map from device data, signs the request with a
 * token from buildAuthToken and posts it asynchronously. Failures are logged; success and
 * cancellation are ignored.
 */
package com.tortemex.fread.framework.utils;

import android.util.Log;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.analytics.utils.MD5Utils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;

import httpkit.client.request.core.HttpClient;

import java.util.Map;
import java.util.TreeMap;

public class DuoCaiDataUploader {
    private static final String apiSecret = "YOUR_API_SECRET";
    private static final String apiId = "YOUR_API_ID";

    private String buildAuthToken() {
        // The token is apiId, then "::", then the lowercase MD5 of apiId, secret and the current
        // time in whole seconds, so it changes from one second to the next.
        long timeStamp = System.currentTimeMillis() / 1000;
        String sign = MD5Utils.MD5(apiId + apiSecret + timeStamp).toLowerCase();
        return apiId + "::" + sign;
    }

    public void upload() {
        // Any other channel or session key returns before anything is built or sent.
        if (!"50029_vivo".equals(AppConfig.getChannel()) || !"app".equals(AppConfig.getUserSessionKey()))
            return;

        // TreeMap keeps the parameters ordered by key name.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("apiId", apiId);
        params.put("deviceId", CommonUtils.getDeviceId());
        params.put("encType", "1");
        params.put("os", "1");
        params.put("mid", "102");
        params.put("dt", CommonUtils.getTimestamp());
        params.put("ip", CommonUtils.getIp());
        params.put("eventType", "1");

        Map headers = HttpHeaders.getDefaultHeaders();
        // The Authorization header carries the signed token as a Bearer value.
        headers.put("Authorization", "Bearer " + buildAuthToken());
        new HttpClient()
                .post()
                .baseUrl("http://dtp.adnice.com")
                .path("/api/conv/upload")
                .params(params)
                .headers(headers)
                .build()
                .execute(new HttpResultParser<String>() {
                    @Override
                    public void onFailure(int state, String msg) {
                        Log.e("DuoCaiDataService", "onError:" + state + "---" + msg);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(String obj) {

                    }
                });
    }


}
