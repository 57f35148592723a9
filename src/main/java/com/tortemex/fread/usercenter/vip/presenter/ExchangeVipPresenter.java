/*
 * Posts a VIP exchange for a given config id and reports the result to an attached ExchangeVipView
 * under the action key ACTION_POST_EXCHANGE_VIP. exchangeVip creates an ExchangeVipRequest, keeps
 * it in the field that cancel() uses, and registers an anonymous parser whose callbacks forward
 * success, completion and failure to the view.
 */
package com.tortemex.fread.usercenter.vip.presenter;

import com.melrevia.common.ui.ToastUtils;
import com.google.gson.JsonElement;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.usercenter.vip.request.ExchangeVipRequest;
import com.tortemex.fread.usercenter.vip.view.ExchangeVipView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class ExchangeVipPresenter extends BasePresenter<ExchangeVipView> implements Cancelable {

    private ExchangeVipRequest request;
    private LifecycleProvider lifecycle;

    public ExchangeVipPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * configId goes unchanged into the request as its only parameter. A second call replaces the
     * stored request, so cancel() then reaches only the newer one.
     */
    public void exchangeVip(int configId) {
        request = new ExchangeVipRequest(configId);
        request.execute(lifecycle,
                new HttpResultParser<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement mData) {
                        Logger.trace();
                        if (ExchangeVipPresenter.this.isViewAttached()) {
                            // The JsonElement is passed on without a null check, so the view must
                            // handle a null body itself.
                            ExchangeVipPresenter.this.getView().onActionSuccess("ACTION_POST_EXCHANGE_VIP", mData);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.trace();
                        if (ExchangeVipPresenter.this.isViewAttached()) {
                            ExchangeVipPresenter.this.getView().onActionComplete("ACTION_POST_EXCHANGE_VIP");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger.log("code:" + errorCode);
                        Logger.log("desc:" + errorMsg);
                        if (ExchangeVipPresenter.this.isViewAttached()) {
                            // The error message is shown as a toast before the view is told, and
                            // only while a view is attached. With no view attached, the failure is
                            // only logged.
                            ToastUtils.showMessage(errorMsg);
                            ExchangeVipPresenter.this.getView().onActionFailure("ACTION_POST_EXCHANGE_VIP", errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }
}
