/*
 * Posts a vote for a book through VotePostRequest, bound to the lifecycle given at construction,
 * and reports to a VoteStatusView under the key ACTION_POST_VOTE_TICKET. The raw JsonElement reply
 * goes to showData, a cancel goes to hideLoading, and a failure produces both a toast and
 * showError. Every callback first checks that a view is attached. Each postVote replaces the
 * stored request that cancel acts on.
 */
package com.tortemex.fread.bookview.presenter;

import com.melrevia.common.ui.ToastUtils;
import com.google.gson.JsonElement;
import com.tortemex.fread.bookview.contract.VoteStatusView;
import com.tortemex.fread.bookview.request.VotePostRequest;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 投票
 */
public class VotePostPresenter extends BasePresenter<VoteStatusView>
    implements Cancelable {

  private VotePostRequest request;

  private LifecycleProvider lifecycle;


  public VotePostPresenter(LifecycleProvider lifecycle) {
    this.lifecycle = lifecycle;
  }


  /**
   * 投票
   *
   */
  public void postVote(String bookId, String voteId, int type) {

    // Overwrites the previous request, so cancel reaches only the most recent vote.
    request = new VotePostRequest(bookId, voteId, type);
    // 获取内容
    request.execute(lifecycle, new HttpResultParser<JsonElement>() {
      @Override
      public void onSuccess(JsonElement data) {
        Logger.trace();
        // 处理
        if (isViewAttached()) {
            getView().showData("ACTION_POST_VOTE_TICKET", data);
        }
      }

      @Override
      public void onCancel() {
        Logger.trace();

        if (isViewAttached()) {
          getView().hideLoading("ACTION_POST_VOTE_TICKET");
        }
      }

      @Override
      public void onFailure(int code, String desc) {
        Logger.trace("code:" + code);
        Logger.trace("desc:" + desc);

        if (isViewAttached()) {
          // The toast shows only while a view is attached, because it sits inside the same check
          // as showError.
          ToastUtils.showMessage(desc);
          getView().showError("ACTION_POST_VOTE_TICKET", code, desc);
        }
      }
    });
  }


  @Override
  public void cancel() {
    // A no-op until postVote has been called at least once.
    if (null != request) {
      request.cancelRequest();
    }
  }
}
