/*
 * Builds and starts a POST with no parameters to the exchange-info path, tagged
 * ACTION_POST_EXCHANGE_INFO, with the default headers and the caller's lifecycle. The built call
 * is kept in the inherited call field and then subscribed with the given observer, which receives
 * the parsed result.
 */
package com.tortemex.fread.usercenter.vip.request;

import app.download.observer.ParsedObserver;
import app.download.request.RequestBuilder;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ExchangeInfoRequest extends CancelableRequest {

    private final String path = "/api/user/getCoinBuyVipInfo";

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();

        // The base URL is read from AppConfig on every execute rather than cached.
        String baseUrl = AppConfig.getApiBaseUrl();
        call = new RequestBuilder()
                .action("ACTION_POST_EXCHANGE_INFO")
                .post()
                .baseUrl(baseUrl)
                .path(path)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
