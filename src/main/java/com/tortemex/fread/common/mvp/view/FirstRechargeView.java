package com.tortemex.fread.common.mvp.view;

import com.tortemex.mvp.BaseView;

/**
 * View of the FirstRechargePresenter: gets "ACTION_POST_IS_FIRST_RECHARGE" with an
 * IsFirstRechargeBean.
 */
public interface FirstRechargeView extends BaseView {
}
