package com.tortemex.fread.usercenter.view.pay;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.mvp.BaseView;

/**
 * Receives payment info for display, as either a PayInfo or a PayInfoData.PayInfoNew.
 */
public interface PayView extends BaseView {


    void showPayInfo(PayInfo payInfo);

    void showPayInfoNew(PayInfoData.PayInfoNew payInfoNew);

}
