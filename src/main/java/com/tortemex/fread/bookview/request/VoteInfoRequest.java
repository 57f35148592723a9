/*
 * Builds and starts a POST to /api/bookstore/voteInfo on the configured API base URL with the
 * default headers, tagged ACTION_GET_VOTE and bound to the given lifecycle. The vote id given at
 * construction is the only parameter. Each execute overwrites the inherited call field with the
 * new call.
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
 * 投票信息
 */
public class VoteInfoRequest extends CancelableRequest {


  private int voteId;

  private final String path = "/api/bookstore/voteInfo";

  /**
   * 构造
   *
   * @param voteId voteId
   */
  public VoteInfoRequest(int voteId) {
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

    TreeMap<String, Object> params = new TreeMap<String, Object>();
    // voteId is stored as an Integer value, not converted to text, so serialization is left to
    // RequestBuilder.
    params.put("voteId", voteId);
    call = new RequestBuilder()
        .setTag("ACTION_GET_VOTE")
        .setPost()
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
