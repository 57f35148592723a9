/*
 * Builds and runs the chapter-directory HTTP call under the "ACTION_POST_AUDIO_DIRECTORY" action.
 * It sends book id, chapterNum, getNum and isOrder exactly as the caller passed them.
 * PlayDetailPresenter uses it to fetch every chapter at once, with chapterNum "0" and getNum equal
 * to the total part count.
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

public class BookDirectoryRequest extends CancelableRequest {
    private final String path = "/api/audiobook/directory";
    private String bookId;
    private String chapterNum;
    private String getNum;
    private int isOrder;


    /**
     * The values are stored unchecked; a null id or string goes into the parameter map as it is.
     */
    public BookDirectoryRequest(String bookId, String chapterNum, String getNum, int isOrder) {
        this.bookId = bookId;
        this.chapterNum = chapterNum;
        this.getNum = getNum;
        this.isOrder = isOrder;
    }

    public void load(LifecycleProvider lifecycleProvider, ParsedObserver observer) {
        Logger.trace();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("bookId", bookId);
        params.put("chapterNum", chapterNum);
        params.put("getNum", getNum);
        // isOrder is sent as an int, while the other three parameters are strings.
        params.put("isOrder", isOrder);
        // Each load builds a new call into the inherited call field. The call is bound to the
        // given lifecycle and uses default headers and the shared API base URL.
        call = new RequestBuilder()
                .setAction("ACTION_POST_AUDIO_DIRECTORY")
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
