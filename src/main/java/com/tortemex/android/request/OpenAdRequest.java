/*
 * Sends the opening-ad request as a POST to /api/openAd with no params, tagged "ACTION_GET_AD",
 * bound to the given lifecycle and sent with the default headers. The built call is kept in the
 * inherited call field so it can be cancelled, and a new load replaces it.
 */
package com.tortemex.android.request;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import app.download.observer.ParsedObserver;
import net.http.client.request.RequestBuilder;

public class OpenAdRequest extends CancelableRequest {
    private final String apiPath = "/api/openAd";

    public void load(LifecycleProvider lifecycle, ParsedObserver parsedObserver) {
        Logger.trace();
        call = new RequestBuilder()
                .tag("ACTION_GET_AD")
                .post()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(apiPath)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.execute(parsedObserver);
    }

}
