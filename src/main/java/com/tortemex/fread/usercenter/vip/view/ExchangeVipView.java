/*
 * Marker view for VIP exchange that adds nothing to BaseView.
 */
package com.tortemex.fread.usercenter.vip.view;

import com.tortemex.mvp.BaseView;

public interface ExchangeVipView extends BaseView {

}
