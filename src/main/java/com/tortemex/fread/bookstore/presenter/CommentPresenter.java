package com.tortemex.fread.bookstore.presenter;

import com.google.gson.JsonElement;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.request.CommentListRequest;
import com.tortemex.fread.bookstore.view.contract.CommentListView;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.List;

/**
 * Loads one page of comments for a book through a lifecycle-bound request and reports success,
 * failure or cancel to the attached view under one action key. The latest request is kept so
 * cancel can stop it; a new load replaces the reference, so cancel reaches only the most recent
 * one.
 */
public class CommentPresenter extends BasePresenter<CommentListView> implements Cancelable {

    private LifecycleProvider lifecycle;
    private CommentListRequest request;

    public CommentPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * 加载评论列表
     */
    public void loadComments(String cmID, String bookId, int pageNum) {
        // Reassigned on each call; the previous request is not cancelled here.
        request = new CommentListRequest(cmID,bookId,pageNum);
        request.load(lifecycle, new HttpResultParser<JsonElement>() {

            @Override
            public void onSuccess(JsonElement obj) {
                Logger.trace();
                if (isViewAttached()) {
                    // A null body is parsed from a null string, and the parsed list goes to the
                    // view unchanged.
                    String json = obj==null?null:obj.toString();
                    List<CommetIBean> commetModels = JsonUtils2.parseArray(json, CommetIBean.class);
                    getView().onLoadSuccess("ACTION_GET_COMMENT_LIST", commetModels);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                // Failures and cancels are logged even when no view is attached.
                Logger.trace("code:" + code);
                Logger.trace("desc:" + desc);
                if (isViewAttached()) {
                    getView().onLoadFailure("ACTION_GET_COMMENT_LIST", code, desc);
                }
            }

            @Override
            public void onCancel() {
                Logger.trace();
                if (isViewAttached()) {
                    getView().onLoadCancel("ACTION_GET_COMMENT_LIST");
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Does nothing before the first load.
        if (request != null) {
            request.cancelRequest();
        }
    }
}
