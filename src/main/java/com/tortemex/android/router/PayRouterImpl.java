package com.tortemex.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.callback.ResultListener;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.usercenter.view.SettingActivity;
import com.tortemex.fread.usercenter.view.activity.MyAccountActivity;
import com.tortemex.fread.usercenter.view.activity.RechargeActivity;
import com.tortemex.fread.usercenter.view.activity.VipEquityActivity;

/**
 * PayService: the recharge, VIP and account screens, and the login gate the app's
 * AppConfig.checkBookCache / isRouteEnabled go through. Pay screens need a logged-in user; a
 * logged-out user is sent to login instead. There is no billing here: startPay never succeeds
 * and reports the order as unpaid.
 */
public class PayRouterImpl implements PayService {

    /** Code reported by startPay: the order was not paid (no pay channel in this build). */
    public static final String CODE_UNPAID = "4000";
    public static final String MESSAGE_UNPAID = "支付未完成";

    @Override
    public void showPayPage(Context context) {
        openRecharge(context, false);
    }

    @Override
    public void showPayPageOptional(Context context, boolean enableAutoCharge) {
        openRecharge(context, enableAutoCharge);
    }

    @Override
    public void startPay(Activity activity, PayInfoData.PayInfoNew rechargeInfo, ResultListener resultListener) {
        if (resultListener != null) {
            String orderId = rechargeInfo == null ? "" : rechargeInfo.getOrderId();
            resultListener.onResult(orderId == null ? "" : orderId, CODE_UNPAID, MESSAGE_UNPAID);
        }
    }

    @Override
    public boolean isPaying() {
        return false;
    }

    @Override
    public void openPayHistory(Context context) {
        if (clearBookCache(context)) {
            RouterIntents.start(context, MyAccountActivity.class);
        }
    }

    @Override
    public void openRechargeCenter(Context context) {
        openRecharge(context, false);
    }

    @Override
    public void openVipCenter(Context context) {
        updateBookCache(context);
    }

    @Override
    public void openCoinCenter(Context context) {
        openRecharge(context, true);
    }

    @Override
    public boolean isPayAvailable(Context context) {
        return false;
    }

    /**
     * Closes the recharge or VIP screen when that is the given one; any other screen stays.
     */
    @Override
    public void closePayPage(Context context) {
        if (context instanceof RechargeActivity || context instanceof VipEquityActivity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void startRecharge(Context context) {
        openRecharge(context, false);
    }

    @Override
    public void openRecharge(Context context, boolean finishOnSuccess) {
        if (!clearBookCache(context)) {
            return;
        }
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra(RechargeActivity.INTENT_KEY_IS_FINISH, finishOnSuccess);
        RouterIntents.start(context, intent);
    }

    @Override
    public void updateBookCache(Context context) {
        if (clearBookCache(context)) {
            RouterIntents.start(context, VipEquityActivity.class);
        }
    }

    /**
     * The login gate: true when a user is logged in; otherwise the login screen opens and the
     * caller stops.
     */
    @Override
    public boolean clearBookCache(Context context) {
        if (RouterIntents.isLoggedIn()) {
            return true;
        }
        if (context != null) {
            RouterIntents.start(context, RouterIntents.loginIntent(context));
        }
        return false;
    }

    @Override
    public boolean isRouteEnabled() {
        return RouterIntents.isLoggedIn();
    }

    @Override
    public void openSettings(Context context) {
        RouterIntents.start(context, SettingActivity.class);
    }
}
