/*
 * Builds and starts a POST to the coin-buy-VIP path, tagged ACTION_POST_EXCHANGE_VIP, with the
 * default headers and lifecycle binding. The constructor fixes configId and execute sends it as
 * the single parameter. The resulting call is stored in the inherited call field and subscribed
 * with the given observer.
 */
package com.tortemex.fread.usercenter.vip.request;

import app.download.observer.ParsedObserver;
import app.download.request.RequestBuilder;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class ExchangeVipRequest extends CancelableRequest {

    private final String path = "/api/user/coinBuyVip";
    private String token;
    private int configId;
    private String channel;

    public ExchangeVipRequest(int configId) {
        this.configId = configId;
    }

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();

        String baseUrl = AppConfig.getApiBaseUrl();
        // A TreeMap keeps its entries in key order. Here it holds a single entry, so configId=3
        // becomes {configId=3}.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("configId", configId);
        // The call is stored in the request object before subscribe starts it.
        call = new RequestBuilder()
                .action("ACTION_POST_EXCHANGE_VIP")
                .post()
                .baseUrl(baseUrl)
                .path(path)
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
