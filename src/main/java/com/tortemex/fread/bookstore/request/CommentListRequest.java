package com.tortemex.fread.bookstore.request;

import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.httpservice.CancelableRequest;
import com.tortemex.fread.commonlib.httpservice.HttpHeaders;
import com.tortemex.fread.framework.utils.Logger;
import com.trello.rxlifecycle2.LifecycleProvider;

import app.download.observer.ParsedObserver;
import net.http.client.request.RequestBuilder;

import java.util.TreeMap;

/**
 * Builds and runs the GET for one page of a book's comments, storing the built call in the
 * inherited call field before executing it.
 */
public class CommentListRequest extends CancelableRequest {

    /**
     * Fixed page size sent with every request: 10 comments per page.
     */
    public static final int pageSize = 10;

    private final String url = "/api/comment/list";
    //评论ID
    private String commentId;
    //书籍ID
    private String bookId;
    //评论页数
    private int pageNum;

    public CommentListRequest(String commentId, String bookId, int pageNum) {
        this.commentId = commentId;
        this.bookId = bookId;
        this.pageNum = pageNum;
    }

    public void load(LifecycleProvider lifecycle, ParsedObserver observer) {
        Logger.trace();
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("cmID", commentId);
        params.put("bookId", bookId);
        // Page number and size go in as integers, unlike the string params of the other requests
        // here.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        // The call is stored before execute, so the field is already set while the request runs.
        call = new RequestBuilder()
                .tag("ACTION_GET_COMMENT_LIST")
                .get()
                .baseUrl(AppConfig.getApiBaseUrl())
                .path(url)
                .params(params)
                .bindLifecycle(lifecycle)
                .headers(HttpHeaders.getDefaultHeaders())
                .build();
        call.execute(observer);
    }

}
