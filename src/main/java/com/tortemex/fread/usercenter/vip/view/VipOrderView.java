package com.tortemex.fread.usercenter.vip.view;

import com.tortemex.mvp.BaseView;

/**
 * Marker view for VIP orders that adds nothing to BaseView.
 */
public interface VipOrderView extends BaseView {
}
