/*
 * Builds and starts a GET to the VIP-equity path, tagged ACTION_GET_VIP_EQUITY, with the default
 * headers and lifecycle binding. The call is kept in the inherited call field and subscribed with
 * the given observer.
 */
package com.tortemex.fread.usercenter.vip.request;

import app.download.observer.ParsedObserver;
import app.download.request.RequestBuilder;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

public class VipEquityRequest extends CancelableRequest {

    private final String path = "/api/user/vipEquity";

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();
        // No parameters are sent, so the request depends only on the path and the default headers.
        call = new RequestBuilder()
                .action("ACTION_GET_VIP_EQUITY")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(path)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
