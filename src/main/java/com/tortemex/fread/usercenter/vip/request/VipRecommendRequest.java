/*
 * Builds and starts a GET to the VIP-recommend path, tagged ACTION_GET_VIP_RECOMMEND, with a
 * single bookIds parameter, the default headers and lifecycle binding. The constructor fixes
 * bookIds, and execute stores the built call in the inherited field before subscribing the
 * observer.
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

public class VipRecommendRequest extends CancelableRequest {
    private final String path = "/api/user/getVipRecommend";
    /**
     * bookIds is one string sent as a single parameter. It is not split or checked here, so any
     * joining of several ids must happen before the constructor.
     */
    private String bookIds;

    public VipRecommendRequest(String bookIds) {
        this.bookIds = bookIds;
    }

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();

        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("bookIds", bookIds);
        call = new RequestBuilder()
                .action("ACTION_GET_VIP_RECOMMEND")
                .get()
                .params(params)
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(path)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
