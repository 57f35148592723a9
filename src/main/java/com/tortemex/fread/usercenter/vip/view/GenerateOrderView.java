/*
 * Marker view for order generation that adds nothing to BaseView.
 */
package com.tortemex.fread.usercenter.vip.view;

import com.tortemex.mvp.BaseView;

public interface GenerateOrderView extends BaseView {
}
