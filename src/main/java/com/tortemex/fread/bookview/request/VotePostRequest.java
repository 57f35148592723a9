/*
 * Builds and starts a POST to /api/bookstore/vote on the configured API base URL with the default
 * headers, tagged ACTION_POST_VOTE_TICKET and bound to the given lifecycle. bookId, voteId and the
 * vote type come from the constructor and are sent unchanged. Each execute overwrites the
 * inherited call field.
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
 * 投票
 */
public class VotePostRequest extends CancelableRequest {


  private String bookId;

  private String voteId;

  private int voteType;

  private final String path = "/api/bookstore/vote";

  /**
   * 构造
   *
   * @param bookId bookId
   */
  public VotePostRequest(String bookId, String voteId, int type) {
    voteType = type;
    this.bookId = bookId;
    this.voteId = voteId;
  }

  /**
   * 执行
   *
   * @param lifecycle lifecycle
   * @param observer  observer
   */
  public void execute(LifecycleProvider lifecycle, ParsedObserver observer) {
    Logger.trace();

    // A TreeMap keeps the keys in sorted order, so the parameters are listed as bookId, type,
    // voteId.
    TreeMap<String, Object> params = new TreeMap<String, Object>();
    params.put("bookId", bookId);
    params.put("voteId", voteId);
    // The type stays an int here while both ids are strings.
    params.put("type", voteType);
    call = new RequestBuilder()
        .setTag("ACTION_POST_VOTE_TICKET")
        .setPost()
        .setBaseUrl(AppConfig.getApiBaseUrl())
        .setPath(path)
        .setParams(params)
        .setLifecycle(lifecycle)
        .setHeaders(HttpHeaders.getDefaultHeaders())
        .build();
    call.subscribe(observer);
  }
}
