package com.tortemex.fread.usercenter.view.pay;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.mvp.BaseView;

/**
 * Receives payment info for display, as either a PayInfo or a PayInfoData.PayInfoNew.
 * The presenter reports WeChat orders as onWxPayInfo and Alipay orders as onAliPayInfo; the
 * screen pays them in payWithWeChat / payWithAlipay.
 */
public interface PayView extends BaseView {

    void payWithWeChat(PayInfo payInfo);

    void payWithAlipay(PayInfoData.PayInfoNew payInfoNew);

    default void showPayInfo(PayInfo payInfo) {
        payWithWeChat(payInfo);
    }

    default void showPayInfoNew(PayInfoData.PayInfoNew payInfoNew) {
        payWithAlipay(payInfoNew);
    }

    default void onWxPayInfo(PayInfo payInfo) {
        payWithWeChat(payInfo);
    }

    default void onAliPayInfo(PayInfoData.PayInfoNew payInfoNew) {
        payWithAlipay(payInfoNew);
    }

}
