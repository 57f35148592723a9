/*
 * Offers a reward for a comic from a list of pay options. submitReward checks the selected option
 * against the account balance and sends a reward request if it is covered; otherwise it asks the
 * user to recharge. The affordability check also sets the action text and shows or hides the
 * shortfall tip and the first-charge layout. Tapping the first-charge layout opens the pay page
 * through the router's pay service, first logging a welfare event when the welfare flag is set.
 */
package com.tortemex.fread.comic.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.interact.RewardRequest;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;
import com.tortemex.fread.analytics.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class RewardDialog extends com.tortemex.fread.commonlib.view.other.RewardDialog {

    private String comicId;
    private boolean welfareEnabled;

    public RewardDialog(AppCompatActivity activity, RewardInfo rewardInfo, String id, boolean welfareEnabled) {
        super(activity);
        this.activity = activity;
        this.rewardInfo = rewardInfo;
        this.comicId = id;
        this.welfareEnabled = welfareEnabled;
        // Showing from the constructor runs onCreate on first show, so every field above must be
        // set before this call.
        show();
    }

    @Override
    protected void submitReward() {
        // canAfford also refreshes the tip and layout visibility for the selected option, so a
        // refused submit leaves the shortfall shown.
        if (canAfford(rewardPays.get(selectedPayIndex))) {
            new RewardRequest(activity, comicId, rewardPays.get(selectedPayIndex).getRewardId(), new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    CommonUtils.showToast(AppContext.application.getString(R.string.fy_success), false);
                    RewardDialog.this.dismiss();
                }

                @Override
                public void onMessage(String message) {
                    CommonUtils.showToast("" + message, false);
                    RewardDialog.this.dismiss();
                }
            });
        } else {
            // The dialog stays open here so the user can tap the first-charge layout.
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_recharge_first), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging happens whenever welfare is on, even when no pay service is found below.
                if (welfareEnabled) {
                    Map<String, String> params = new HashMap<>();
                    params.put("bookid", "" + comicId);
                    params.put("url", "");
                    params.put("chapter", "");
                    params.put("type", "comicDetail");
                    EventStatistics.onEvent(activity, "IF_COMIC_DETAIL_BUY_WELFARE");
                    AnalyticsTracker.trackEventWithMap(this, "IF_COMIC_DETAIL_BUY_WELFARE", params);
                }
                PayService payService = RouterHub.getPayService();
                // With no pay service, the tap does nothing more and the dialog stays open.
                if (payService != null) {
                    payService.showPayPageOptional(activity, true);
                    ChargeReminderUtils.onChargeConnected();
                    dismiss();
                }
            }
        });
    }

    @Override
    protected boolean canAfford(RewardInfo.FYRewardPay pay) {
        payActionText.setText(activity.getString(welfareEnabled ?
                com.tortemex.android.common.R.string.fy_first_charge_gift : com.tortemex.android.common.R.string.fy_immediate_recharge));
        // An empty or null account is treated as unable to pay: the tip and the first-charge
        // layout are shown and false is returned.
        if (!TextUtils.isEmpty(rewardInfo.getAccount())) {
            // The reward money without its "书币" suffix, when present.
            String needMoney = withoutCoinSuffix(pay.getRewardMoney());
            // Both strings must be plain integers or parseInt throws. Equal amounts pass: an
            // account of 100 against 100 returns true, while an account of 50 shows the tip and
            // layout and returns false.
            if (Integer.parseInt(rewardInfo.getAccount()) >= Integer.parseInt(needMoney)) {
                insufficientTip.setVisibility(View.GONE);
                // When the option is affordable, the first-charge layout stays visible only with
                // welfare on.
                firstChargeLayout.setVisibility(welfareEnabled ? View.VISIBLE : View.GONE);
                return true;
            }
            insufficientTip.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            insufficientTip.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

}
