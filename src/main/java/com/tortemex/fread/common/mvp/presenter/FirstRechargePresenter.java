package com.tortemex.fread.common.mvp.presenter;

import androidx.appcompat.app.AppCompatActivity;

import com.tortemex.fread.common.mvp.view.FirstRechargeView;
import com.tortemex.fread.operation.IsFirstRechargeRequest;

/**
 * Asks whether the user has never recharged (/api/user/isNewPay) and hands the
 * IsFirstRechargeBean to the view as "ACTION_POST_IS_FIRST_RECHARGE".
 */
public class FirstRechargePresenter extends PresenterSupport<FirstRechargeView> {

    public static final String ACTION_IS_FIRST_RECHARGE = "ACTION_POST_IS_FIRST_RECHARGE";

    public FirstRechargePresenter(FirstRechargeView view) {
        super(view);
    }

    public void checkFirstRecharge(AppCompatActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new IsFirstRechargeRequest(activity, reportTo(ACTION_IS_FIRST_RECHARGE));
    }
}
