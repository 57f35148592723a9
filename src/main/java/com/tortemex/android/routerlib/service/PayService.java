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

    /** Opens recharge (fread://...?type=recharge). */
    void startRecharge(Context context);

    /** Opens recharge; finishOnSuccess closes it after a paid order. */
    void openRecharge(Context context, boolean finishOnSuccess);

    /** Opens the VIP page (AppConfig.updateBookCache). */
    void updateBookCache(Context context);

    /** Login gate (AppConfig.checkBookCache/clearBookCache): true when logged in, else opens login. */
    boolean clearBookCache(Context context);

    /** True when a user is logged in (AppConfig.isRouteEnabled). */
    boolean isRouteEnabled();

    void openSettings(Context context);
}
