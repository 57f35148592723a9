package com.tortemex.fread.usercenter.util;

import android.app.Activity;

import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.android.routerlib.service.PayService;

/**
 * Pays an Alipay order through the app's PayService and reports the Alipay result code
 * ("9000" paid, "6001" cancelled, anything else failed) to the listener.
 */
public class AliPayHelper {

    /** Alipay's code for a paid order. */
    public static final String CODE_PAID = "9000";

    /** Result of one payment: memo and result code, plus a message on failure. */
    public interface ResultListener {
        void onSuccess(String memo, String result);

        void onFailure(String memo, String result, String msg);
    }

    private final Activity activity;
    private final ResultListener listener;

    public AliPayHelper(Activity activity, ResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(PayInfoData.PayInfoNew payInfo) {
        PayService payService = RouterHub.getPayService();
        if (payService == null) {
            report("", "4000", "");
            return;
        }
        payService.startPay(activity, payInfo, new com.tortemex.android.routerlib.callback.ResultListener() {
            @Override
            public void onResult(String appId, String code, String message) {
                report(appId, code, message);
            }

            @Override
            public void onResult(String code, String message) {
                report("", code, message);
            }
        });
    }

    private void report(String memo, String code, String message) {
        if (listener == null) {
            return;
        }
        if (CODE_PAID.equals(code)) {
            listener.onSuccess(memo, code);
        } else {
            listener.onFailure(memo, code, message);
        }
    }
}
