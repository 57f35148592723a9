package com.tortemex.fread.user.contract.view;

import com.tortemex.mvp.BaseView;

/**
 * View of the AuthCodePresenter: hears "ACTION_GET_AUTH_CODE" through the MvpView callbacks
 * (onSuccess / onFailure / onCancel and their other spellings).
 */
public interface AuthCodeView extends BaseView {
}
