/*
 * Builds and runs the GET to /api/user/getNewbie, tagged "API_GET_NEW_BIE" and sent with the
 * default headers. The built call goes into the inherited call field, so CancelableRequest can
 * cancel it. A new load replaces the stored call.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import app.download.observer.ParsedObserver;
import net.http.client.request.RequestBuilder;

public class NewbieRequest extends CancelableRequest {
    private final String apiPath = "/api/user/getNewbie";

    /**
     * bindLifecycle ties the request to the given provider, and the parsed result is delivered to
     * parsedObserver.
     */
    public void load(LifecycleProvider lifecycle, ParsedObserver parsedObserver) {
        Logger.trace();
        call = new RequestBuilder()
                .tag("API_GET_NEW_BIE")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiPath)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.execute(parsedObserver);
    }

    /**
     * Sends the same request as load, but without bindLifecycle, for callers that have no LifecycleProvider.
     */
    public void loadWithoutLifecycle(ParsedObserver parsedObserver) {
        // Overwrites call just as load does, so only the latest request stays reachable for
        // cancelling.
        call = new RequestBuilder()
                .tag("API_GET_NEW_BIE")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiPath)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.execute(parsedObserver);
    }
}
