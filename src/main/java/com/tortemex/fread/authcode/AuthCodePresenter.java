/*
 * Requests an auth code for a phone number and relays the outcome to the attached AuthCodeView
 * under the action name ACTION_GET_AUTH_CODE. requestAuthCode builds an AuthCodeRequest, runs it
 * tied to the given lifecycle provider, and maps success, failure and cancel to the matching view
 * methods. cancel() stops the most recent request.
 */
package com.tortemex.fread.authcode;

import com.tortemex.fread.commonlib.httpservice.Cancelable;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.mvp.BasePresenter;
import com.tortemex.fread.user.request.AuthCodeRequest;
import com.tortemex.fread.user.contract.view.AuthCodeView;
import com.trello.rxlifecycle2.LifecycleProvider;

public class AuthCodePresenter extends BasePresenter<AuthCodeView> implements Cancelable {

    private LifecycleProvider lifecycle;
    private AuthCodeRequest request;

    public AuthCodePresenter(LifecycleProvider provider) {
        this.lifecycle = provider;
    }

    public void requestAuthCode(String phone) {
        // Each call replaces the stored request, so cancel() reaches only the latest one.
        request = new AuthCodeRequest(phone);
        request.execute(lifecycle, new HttpResultParser<String>() {
            @Override
            public void onSuccess(final String s) {
                // The view may have detached before the answer arrives; the result is then
                // dropped.
                if(isViewAttached()) {
                    getView().onSuccess("ACTION_GET_AUTH_CODE", s);
                }
            }

            @Override
            public void onFailure(int i, final String s) {
                Logger.debug("code:"+i);
                Logger.debug("desc:"+s);
                if(isViewAttached()) {
                    getView().onFailure("ACTION_GET_AUTH_CODE", i, s);
                }
            }

            @Override
            public void onCancel() {
                Logger.trace();
                if(isViewAttached()) {
                    getView().onRequestCancel("ACTION_GET_AUTH_CODE");
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Before the first requestAuthCode call there is nothing to cancel.
        if(request != null) {
            request.cancelRequest();
        }
    }
}
