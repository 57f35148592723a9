/*
 * Builds and runs the album-detail HTTP call for one book id. The id is the only parameter, and
 * the call carries the "API_GET_BOOK" action, the same tag the presenters pass to onRequestCancel.
 */
package com.tortemex.audiobooklib.audio.request;

import app.download.observer.ParsedObserver;
import app.download.http.request.RequestBuilder;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

public class BookDetailRequest extends CancelableRequest {
    private final String path = "/api/audiobook/albumDetail";
    private String bookId;
    private int index;

    public BookDetailRequest(String bookId) {
        this.bookId = bookId;
    }

    public void load(LifecycleProvider lifecycleProvider, ParsedObserver observer) {
        Logger.trace();
        // A TreeMap keeps the parameters ordered by key.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        // Each load builds a fresh call into the inherited call field, replacing the previous
        // reference. The call is bound to the given lifecycle and uses the shared base URL and
        // default headers.
        call = new RequestBuilder()
                .setAction("API_GET_BOOK")
                .withDefaults()
                .setBaseUrl(AppConfig.getApiBaseUrl())
                .setPath(path)
                .setParams(params)
                .bindLifecycle(lifecycleProvider)
                .setHeaders(HttpHeaders.getDefaultHeaders())
                .build();
        call.execute(observer);
    }

}
