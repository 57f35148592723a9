/*
 * Fetches exchange info from the server and reports the result to an attached ExchangeInfoView
 * under the action key ACTION_POST_EXCHANGE_INFO. loadExchangeInfo builds a new
 * ExchangeInfoRequest, keeps it in a field and gives it an anonymous parser whose callbacks
 * forward success, completion and failure to the view. cancel() acts on that same field, so it
 * reaches only the request started by the latest load call.
 */
package com.tortemex.fread.usercenter.vip.presenter;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.fread.usercenter.vip.request.ExchangeInfoRequest;
import com.tortemex.fread.usercenter.vip.view.ExchangeInfoView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ExchangeInfoPresenter extends BasePresenter<ExchangeInfoView> implements Cancelable {

    private ExchangeInfoRequest request;
    /**
     * Passed to each request's bindLifecycle, which ties the call to the owner of this presenter.
     */
    private LifecycleProvider lifecycle;

    public ExchangeInfoPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void cancel() {
        // The field stays null until the first loadExchangeInfo call, so cancel() does nothing
        // before then.
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void loadExchangeInfo() {
        // Each call replaces the previous request without cancelling it.
        request = new ExchangeInfoRequest();
        request.execute(lifecycle,
                new HttpResultParser<ExchangeInfoBean>() {
                    @Override
                    public void onSuccess(ExchangeInfoBean mData) {
                        Logger.trace();
                        // A callback may arrive after the view has gone, so every view call is
                        // guarded by isViewAttached().
                        if (ExchangeInfoPresenter.this.isViewAttached()) {
                            if (mData != null) {
                                ExchangeInfoPresenter.this.getView().onActionSuccess("ACTION_POST_EXCHANGE_INFO", mData);
                            } else {
                                // A success with a null body is reported as a failure with code 0
                                // and an empty message, so the view handles it on the same path as
                                // a server error.
                                ExchangeInfoPresenter.this.getView().onActionFailure("ACTION_POST_EXCHANGE_INFO", 0, "");
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.trace();
                        if (ExchangeInfoPresenter.this.isViewAttached()) {
                            ExchangeInfoPresenter.this.getView().onActionComplete("ACTION_POST_EXCHANGE_INFO");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger.log("code:" + errorCode);
                        Logger.log("desc:" + errorMsg);
                        if (ExchangeInfoPresenter.this.isViewAttached()) {
                            ExchangeInfoPresenter.this.getView().onActionFailure("ACTION_POST_EXCHANGE_INFO", errorCode, errorMsg);
                        }
                    }
                });
    }

}
