/*
 * Requests a new order for a pay type and pay id and tells an attached GenerateOrderView when it
 * succeeds or completes, using the action key ACTION_POST_GENERATE_ORDER. generateOrder builds a
 * GenerateOrderRequest, keeps it for cancel() and subscribes an anonymous parser.
 */
package com.tortemex.fread.usercenter.vip.presenter;

import android.content.Context;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.vip.request.GenerateOrderRequest;
import com.tortemex.fread.usercenter.vip.view.GenerateOrderView;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class GenerateOrderPresenter extends BasePresenter<GenerateOrderView> implements Cancelable {

    private GenerateOrderRequest request;
    private LifecycleProvider lifecycle;

    public GenerateOrderPresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * type and payId go into the request unchanged. Each call replaces the stored request, so
     * cancel() stops only the latest one.
     */
    public void generateOrder(Context context, String type, String payId) {
        request = new GenerateOrderRequest(type, payId);
        request.execute(lifecycle,
                new HttpResultParser<GenerateOrderBean>() {
                    @Override
                    public void onSuccess(GenerateOrderBean mData) {
                        Logger.trace();
                        // A null body is dropped silently and the view gets no success call for
                        // it. onActionComplete is then its only signal, if the parser reports
                        // completion.
                        if (GenerateOrderPresenter.this.isViewAttached() && mData != null) {
                            GenerateOrderPresenter.this.getView().onActionSuccess("ACTION_POST_GENERATE_ORDER", mData);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.trace();
                        // Completion is forwarded whenever a view is attached, whether or not a
                        // success was delivered before it.
                        if (GenerateOrderPresenter.this.isViewAttached()) {
                            GenerateOrderPresenter.this.getView().onActionComplete("ACTION_POST_GENERATE_ORDER");
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // The code and the message are written to the log as two separate entries.
                        Logger.log("code:" + errorCode);
                        Logger.log("desc:" + errorMsg);
                        // failures are only logged, not forwarded to the view
                        GenerateOrderPresenter.this.isViewAttached();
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
