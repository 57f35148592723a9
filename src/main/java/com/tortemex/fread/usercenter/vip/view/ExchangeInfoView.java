/*
 * Marker view for exchange info that adds nothing to BaseView.
 */
package com.tortemex.fread.usercenter.vip.view;

import com.tortemex.mvp.BaseView;

public interface ExchangeInfoView extends BaseView {
}
