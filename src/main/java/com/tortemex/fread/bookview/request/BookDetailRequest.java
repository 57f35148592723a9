/*
 * Builds and starts a GET to /api/books/ on the configured API base URL with the default headers,
 * tagged API_GET_BOOK_DETAIL_DATE and bound to the given lifecycle. Each execute overwrites the
 * call field inherited from CancelableRequest, so a later execute replaces the earlier call.
 */
package com.tortemex.fread.bookview.request;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;

import app.download.observer.ParsedObserver;
import app.download.http.builder.RequestBuilder;

import java.util.TreeMap;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 书籍详情
 */
public class BookDetailRequest extends CancelableRequest {


  private String bookId;

  private final String path = "/api/books/";

  /**
   * 构造
   *
   * @param bId bookId
   */
  public BookDetailRequest(String bId) {
    bookId = bId;
  }

  /**
   * 执行
   *
   * @param lifecycle lifecycle
   * @param observer  observer
   */
  public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
    Logger.trace();

    // The key is the lowercase bookid, unlike the bookId key used by the other requests in this
    // package group.
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("bookid", bookId);
    call = new RequestBuilder()
        .setTag("API_GET_BOOK_DETAIL_DATE")
        .setGet()
        .setBaseUrl(AppConfig.getApiBaseUrl())
        .setPath(path)
        .setParams(params)
        .setLifecycle(lifecycle)
        .setHeaders(HttpHeaders.getDefaultHeaders())
        .build();
    // The observer passed in receives the parsed outcome of this call.
    call.subscribe(observer);
  }
}
