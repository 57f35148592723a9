package com.tortemex.android.routerlib.service;

import android.app.Activity;
import android.content.Context;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.ResultListener;

/**
 * Payment contract obtained from RouterHub.getPayService(). startPay reports back through
 * ResultListener, whose two overloads differ only by a leading appId.
 */
public interface PayService {

    void showPayPage(Context context);

    void showPayPageOptional(Context context, boolean enableAutoCharge);

    void startPay(Activity activity, PayInfoData.PayInfoNew rechargeInfo,
                  ResultListener resultListener);

    boolean isPaying();

    void openPayHistory(Context context);

    void openRechargeCenter(Context context);

    void openVipCenter(Context context);

    void openCoinCenter(Context context);

    boolean isPayAvailable(Context context);

    void closePayPage(Context context);
}
