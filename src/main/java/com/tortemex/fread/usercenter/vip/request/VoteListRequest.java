/*
 * Builds and starts a POST to the books vote-list path, tagged ACTION_GET_VOTE_LIST, that asks for
 * one page of a given type. The default headers and lifecycle binding are applied. The constructor
 * fixes type and page, and execute stores the built call in the inherited field before subscribing
 * the observer.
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

public class VoteListRequest extends CancelableRequest {

    private final String path = "/api/books/voteList";
    private int type;
    private int page;

    public VoteListRequest(int type, int page) {
        this.type = type;
        this.page = page;
    }

    public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();

        TreeMap<String, Object> params = new TreeMap<String, Object>();
        params.put("type", type);
        params.put("page", page);
        // The page size is fixed at 10 and page is sent as given. For example, type=1 and page=2
        // become {page=2, pageSize=10, type=1} in key order.
        params.put("pageSize", 10);
        call = new RequestBuilder()
                .action("ACTION_GET_VOTE_LIST")
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(path)
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.subscribe(observer);
    }
}
