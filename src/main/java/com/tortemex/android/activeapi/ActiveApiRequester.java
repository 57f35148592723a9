/*
 * Reports an app activation to the server and may then send one follow-up request. It first sends
 * a GET to /api/app/getApiUrl with the type, a next-day flag, the channel info and an encrypted
 * identity. If the response has a non-blank scheme, it stores it under "Active_Scheme". For types
 * 1, 2 and 3 it then sends a second GET to the path the server returned. Every request is
 * asynchronous, failures are ignored and nothing is returned to the caller.
 */
package com.tortemex.android.activeapi;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.RsaUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import net.http.client.request.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActiveApiRequester {

    /**
     * type picks the follow-up request. isNextDay and channelInfo are joined to "" before sending,
     * so a null argument goes out as the text "null".
     */
    public void activate(final int type, final String isNextDay, final String channelInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("isNextDay", "" + isNextDay);
        map.put("channelInfo", "" + channelInfo);
        // The identity is the device id followed by the version tag, encrypted with the public key
        // in RsaUtils, so the plain id never appears in the parameters.
        map.put("identity", RsaUtils.encryptWithPublicKey(CommonUtils.getDeviceId() + AppConfig.getVersionTag()));
        new RequestBuilder()
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path("/api/app/getApiUrl")
                .params(map)
                .headers(HttpHeaders.getDefaultHeaders())
                .build()
                .execute(new HttpResultParser<ActiveApiBean>() {
            @Override
            public void onSuccess(ActiveApiBean bean) {
                // A null bean or a blank scheme leaves the previously stored "Active_Scheme"
                // untouched.
                if (bean != null && !StringUtils.isBlank(bean.getScheme())) {
                    PreferenceUtils.put("Active_Scheme", bean.getScheme());
                }
                // Types without a case here, such as 4 and 5, end after the scheme is stored. For
                // types 1 to 3, a null bean passes a null path, and the follow-up method then
                // returns without sending.
                switch (type) {
                    case 1:
                        sendActiveTypeOneRequest(bean != null ? bean.getApiUrl() : null);
                        break;
                    case 2:
                        sendActiveTypeTwoRequest(bean != null ? bean.getApiUrl() : null);
                        break;
                    case 3:
                        sendActiveTypeThreeRequest(bean != null ? bean.getApiUrl() : null);
                        break;
                }
            }

            @Override
            public void onFailure(int code, String desc) {

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }

    /**
     * Requests the server-supplied path on the API base url, with no params and no default
     * headers. A blank path sends nothing, and the parsed ActiveApiBean is not used.
     */
    private void sendActiveTypeThreeRequest(String apiUrl) {
        if (StringUtils.isBlank(apiUrl)) {
            return;
        }
        new RequestBuilder()
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiUrl)
                .build()
                .execute(new HttpResultParser<ActiveApiBean>() {
            @Override
            public void onSuccess(ActiveApiBean bean) {
            }

            @Override
            public void onFailure(int code, String desc) {

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }

    /**
     * Behaves exactly like the type-three follow-up, for type 2.
     */
    private void sendActiveTypeTwoRequest(String apiUrl) {
        if (StringUtils.isBlank(apiUrl)) {
            return;
        }
        new RequestBuilder()
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiUrl)
                .build()
                .execute(new HttpResultParser<ActiveApiBean>() {
            @Override
            public void onSuccess(ActiveApiBean bean) {

            }

            @Override
            public void onFailure(int code, String desc) {

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }

    /**
     * Behaves exactly like the type-three follow-up, for type 1.
     */
    private void sendActiveTypeOneRequest(String apiUrl) {
        if (StringUtils.isBlank(apiUrl)) {
            return;
        }
        new RequestBuilder()
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiUrl)
                .build()
                .execute(new HttpResultParser<ActiveApiBean>() {
            @Override
            public void onSuccess(ActiveApiBean bean) {

            }

            @Override
            public void onFailure(int code, String desc) {

            }

            @Override
            public void onComplete() {
                super.onComplete();

            }
        });
    }
}
