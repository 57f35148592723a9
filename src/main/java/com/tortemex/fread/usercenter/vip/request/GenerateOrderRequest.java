/*
 * Builds and starts a POST to the generate-order path, tagged ACTION_POST_GENERATE_ORDER, that
 * carries the pay type and pay id fixed in the constructor. Default headers and the caller's
 * lifecycle are applied. The built call is kept in the inherited call field and subscribed with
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

import java.util.TreeMap;

public class GenerateOrderRequest extends CancelableRequest {

    private final String path = "/api/user/generateOrder";
    private String type;
    private String payId;

    public GenerateOrderRequest(String type, String payId) {
        this.type = type;
        this.payId = payId;
    }

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();
        // A TreeMap orders keys alphabetically, so type="vip" and payId="p1" iterate as payId=p1
        // before type=vip. A TreeMap accepts null values, so a null payId is put as a null entry.
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("type", type);
        params.put("payId", payId);

        call = new RequestBuilder()
                .action("ACTION_POST_GENERATE_ORDER")
                .post()
                .params(params)
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(path)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }

}
