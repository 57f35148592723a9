/*
 * Builds one GET request for the SMS code and subscribes the caller's observer to it. The request
 * is bound to the given lifecycle and kept in the inherited call field of CancelableRequest.
 */
package com.tortemex.fread.user.request;

import java.util.HashMap;
import java.util.Map;

import app.download.observer.ParsedObserver;
import app.download.request.RequestBuilder;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Asks the server to send an SMS verification code to the phone number (GET, phoneNum).
 */
public class AuthCodeRequest extends CancelableRequest {

    /**
     * Appended to AppConfig.getApiBaseUrl(), so the host comes from that config.
     */
    private final String path = "/api/fread/user/msgAuthCode";
    private final String phone;

    public AuthCodeRequest(String phone) {
        this.phone = phone;
    }

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();
        Map<String, Object> params = new HashMap<>();
        // The phone number is sent as given; null or empty is not checked here.
        params.put("phoneNum", phone);
        // The action string is how the view's callbacks tell this request's result apart. Each
        // execute builds a new call and overwrites the field.
        call = new RequestBuilder()
                .action("ACTION_GET_AUTH_CODE")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(path)
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
