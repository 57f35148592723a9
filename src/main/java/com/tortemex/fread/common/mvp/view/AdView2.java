package com.tortemex.fread.common.mvp.view;

import com.tortemex.mvp.BaseView;

/**
 * View of the AdPresenter: gets "ACTION_POST_UPDATE_USERINFO" with a UserInfoBean.
 */
public interface AdView2 extends BaseView {
}
