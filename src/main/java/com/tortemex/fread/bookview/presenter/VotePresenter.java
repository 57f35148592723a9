/*
 * Loads vote information by id through VoteInfoRequest for a VoteView, bound to the lifecycle
 * given at construction. It shows loading under the key ACTION_GET_VOTE before the request starts.
 * Non-null data goes to showData and null data to showVote. A cancel hides loading, and a failure
 * calls showError. Each view call first checks that a view is attached. Each loadVote replaces the
 * stored request that cancel stops.
 */
package com.tortemex.fread.bookview.presenter;

import com.tortemex.fread.bookview.contract.VoteView;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.request.VoteInfoRequest;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 投票信息
 */
public class VotePresenter extends BasePresenter<VoteView>
    implements Cancelable {

  private VoteInfoRequest request;

  private LifecycleProvider lifecycle;


  public VotePresenter(LifecycleProvider lifecycle) {
    this.lifecycle = lifecycle;
  }


  /**
   * 加载投票信息
   *
   */
  public void loadVote(int voteId) {

    request = new VoteInfoRequest(voteId);
    // Loading is shown before execute, under the same key that onCancel later hides.
    if (isViewAttached()) {
      getView().showLoading("ACTION_GET_VOTE", true);
    }
    // 获取内容
    request.execute(lifecycle, new HttpResultParser<VoteBean>() {
      @Override
      public void onSuccess(VoteBean data) {
        Logger.trace();
        // 处理
        if (isViewAttached()) {
          // A non-null VoteBean goes to showData; when data is null the else branch calls
          // showVote, which therefore always receives null.
          if (data != null) {
            getView().showData("ACTION_GET_VOTE", data);
          } else {
            getView().showVote(data);
          }
        }
      }

      @Override
      public void onCancel() {
        Logger.trace();

        if (isViewAttached()) {
          // Only the cancel path calls hideLoading here; neither onSuccess nor onFailure does.
          getView().hideLoading("ACTION_GET_VOTE");
        }
      }

      @Override
      public void onFailure(int code, String desc) {
        Logger.trace("code:" + code);
        Logger.trace("desc:" + desc);

        if (isViewAttached()) {
          getView().showError("ACTION_GET_VOTE", code, desc);
        }
      }
    });
  }


  @Override
  public void cancel() {
    // Nothing to stop until loadVote has created a request.
    if (null != request) {
      request.cancelRequest();
    }
  }
}
