/*
 * Fetches newbie data through NewbieRequest and passes the result to an attached ExitDialogView
 * under the tag "API_GET_NEW_BIE". The request is kept in a field so cancel can stop a load. Every
 * view call is guarded by isViewAttached.
 */
package com.tortemex.android.presenter;

import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.request.NewbieRequest;
import com.tortemex.android.view.n.ExitDialogView;
import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.trello.rxlifecycle2.LifecycleProvider;

public class NewbiePresenter extends BasePresenter<ExitDialogView> implements Cancelable {
    private LifecycleProvider lifecycle;

    public NewbiePresenter(LifecycleProvider lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Replaced on each loadNewbie call, so cancel reaches only the most recent request.
     */
    private NewbieRequest request;

    @Override
    public void cancel() {
        if (request != null) {
            request.cancelRequest();
        }
    }

    public void loadNewbie() {
        request = new NewbieRequest();
        request.load(lifecycle, new HttpResultParser<GetNewBieBean>() {
            @Override
            public void onSuccess(GetNewBieBean bean) {
                Logger.trace();
                // A null bean is not passed on: the view gets no onSuccess, and only onComplete
                // can still notify it.
                if (isViewAttached() && bean != null) {
                    getView().onSuccess("API_GET_NEW_BIE", bean);
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                // Code and description are logged before the attachment check, so they are
                // recorded even when no view is attached.
                Logger.log("code:" + code);
                Logger.log("desc:" + desc);
                if (isViewAttached()) {
                    getView().onFailure("API_GET_NEW_BIE", code, desc);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Logger.trace();
                if (isViewAttached()) {
                    getView().onFinish("API_GET_NEW_BIE");
                }
            }
        });
    }
}
