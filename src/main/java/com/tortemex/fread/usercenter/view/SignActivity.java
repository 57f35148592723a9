/*
 * Runs the daily sign-in screen: on each resume, when routing is enabled, it loads the week's
 * sign-in data, fills seven day views and sets the single button to one of four states.
 * bindWeekInfos derives bigBagReady, bigBagWeekId and signedWeekIndex from the day statuses;
 * refreshView uses them to choose the button text and writes shelf_sign_key and sign_gift_get_key;
 * onClick reads the same fields to open the big bag dialog, sign, or claim the gift. Each
 * completed action ends in loadSignInfo, so these fields are rebuilt from new data.
 */
package com.tortemex.fread.usercenter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.account2.UserSpaceTask;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.FYBookCallBack;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.DrawRequest;
import com.tortemex.fread.usercenter.request.SignGiftRequest;
import com.tortemex.fread.usercenter.request.WeekSignInfoRequest;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.tortemex.fread.usercenter.model.FYSignInfo;
import com.tortemex.fread.usercenter.model.WeekInfo;
import com.tortemex.fread.usercenter.view.widget.SignItemView;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView signedDaysView, missedDaysView, signDetailView, signButton;

    /**
     * Filled in weekItemIds order, so week entry i is bound to the i-th view.
     */
    private List<SignItemView> weekItemViews;

    private int[] weekItemIds = new int[]{R.id.sign_item_1, R.id.sign_item_2, R.id.sign_item_3, R.id.sign_item_4
            , R.id.sign_item_5, R.id.sign_item_6, R.id.sign_item_7};
    /**
     * True when any day has status 4; this case wins over signing in both refreshView and onClick.
     */
    private boolean bigBagReady;
    /**
     * Week id of the last status-4 day; passed to BigBagDialog.
     */
    private String bigBagWeekId = "";
    /**
     * -1 when no day has status 3, otherwise the index of the first such day, which doSign signs.
     */
    private int signedWeekIndex = -1;

    /**
     * Null until the first load returns data; while null, a button tap matches no branch.
     */
    private FYSignInfo signInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }


    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) this.findViewById(R.id.nva_title);
        title.setText(AppContext.application.getString(R.string.fy_sign_in_every_day));
        this.findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SignActivity.this.finish();
            }
        });
        // 顶部数字
        signedDaysView = (TextView) this.findViewById(R.id.sign_end);
        missedDaysView = (TextView) this.findViewById(R.id.sign_miss);
        signDetailView = (TextView) this.findViewById(R.id.sign_detail);
        // 签到按钮
        this.signButton = (TextView) this.findViewById(R.id.custom_submit_tv_btn);
        signButton.setOnClickListener(this);
        // 周信息
        initWeekItems();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_submit_tv_btn) {
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
            // Branch order mirrors refreshView, so the action matches the label shown.
            if (bigBagReady) {
                new BigBagDialog(SignActivity.this, bigBagWeekId, new FYBookCallBack() {
                    @Override
                    public void onCallback(Object cbData, int type, FYCallbackType fyCbType) {
                        loadSignInfo();
                    }
                });
            } else if (signedWeekIndex != -1) { // 去签到
                doSign();
            } else if (signInfo != null && signInfo.getSignStatus() == 1) { // 领大礼包
                SignGiftRequest getGiftsRequest = new SignGiftRequest(SignActivity.this, new ResultCallback<Object>() {
                    @Override
                    public void onMessage(String msg) {
                        CommonUtils.showToast("" + msg, false);
                    }

                    @Override
                    public void onResult(Object res) {
                        // code 202 (already received) comes as the Integer 202, its message through onMessage
                        if (!(res instanceof String)) {
                            PreferenceUtils.putBoolean("sign_gift_get_key", true);
                            loadSignInfo();
                            return;
                        }
                        // Any String result shows the success toast; only a non-empty one also
                        // sets the flag and opens ReceiveFinishDialog type 2 with that text, whose
                        // callback reloads. An empty String sets nothing and reloads nothing.
                        CommonUtils.showToast(AppContext.application.getString(R.string.fy_get_the_success_of_the_package), false);
                        if (!TextUtils.isEmpty((String) res)) {

                            PreferenceUtils.putBoolean("sign_gift_get_key", true);
                            ReceiveFinishDialog fyReceiveFinish = new ReceiveFinishDialog(SignActivity.this, 2, "" + res, new FYBookCallBack() {
                                @Override
                                public void onCallback(Object cbData, int type, FYCallbackType fyCbType) {
                                    loadSignInfo();
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the button after returning from other screens; with
        // routing off signInfo stays null.
        if (AppConfig.isRouteEnabled()) {
            loadSignInfo();
        }
    }

    /**
     * Returns true for a zero-cost sign-in. For a non-zero cost the balance string must parse to a
     * value strictly above the cost: balance "51" with cost 50 passes, "50" shows the not-enough
     * prompt and returns false. An empty balance or a null signInfo returns false.
     */
    private boolean hasEnoughBalance() {
        if (signInfo != null && signInfo.getSignBalance() != 0) {
            UserInfo userInfo = new UserInfoStore().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getBalance())) {
                // 余额大于要消耗的阅点值
                if (Integer.parseInt(userInfo.getBalance()) > signInfo.getSignBalance()) {
                    return true;
                }
                UserCenterRouter.showBalanceNotEnough(this);
            }
        }
        // a sign-in that costs nothing needs no balance
        return signInfo != null && signInfo.getSignBalance() == 0;
    }

    private void loadSignInfo() {
        new UserSpaceTask(this, null);
        new WeekSignInfoRequest(this, new ResultCallback<FYSignInfo>() {

            @Override
            public void onMessage(String msg) {
                CommonUtils.showToast(msg, false);
            }

            @Override
            public void onResult(FYSignInfo res) {
                // A null result keeps the previous signInfo and views; failures only toast.
                if (res != null) {
                    signInfo = res;
                    refreshView();
                }
            }
        });
    }

    private void initWeekItems() {
        weekItemViews = new ArrayList<SignItemView>();
        for (int id : weekItemIds) {
            // The cast requires each id to be a SignItemView in activity_sign.
            weekItemViews.add((SignItemView) this.findViewById(id));
        }
    }

    private void doSign() {
        // Reached only when signedWeekIndex is not -1, and that index was computed from this same
        // signInfo, so the get below stays in range.
        if (!hasEnoughBalance()) {
            return;
        }
        DrawRequest signRequest = new DrawRequest(SignActivity.this, signInfo.getWeekInfos().get(signedWeekIndex).getWeekId(), "0", new ResultCallback<Object>() {
            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onResult(Object res) {
                // The result is not inspected: any result shows dialog type 1 with
                // getSignGetScrolls from the data loaded before signing, plus a toast, and the
                // dialog's callback reloads. onMessage is empty, so a failed sign shows nothing.
                ReceiveFinishDialog fyReceiveFinish = new ReceiveFinishDialog(SignActivity.this, 1, "" + signInfo.getSignGetScrolls(), new FYBookCallBack() {
                    @Override
                    public void onCallback(Object cbData, int type, FYCallbackType fyCbType) {
                        loadSignInfo();
                    }
                });
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_sign_in_success), false);
            }
        });
    }

    private void refreshView() {
        // 刷新签到按钮显示
        PreferenceUtils.putString("lastSignKey", CommonUtils.getCurrentDate());
        signedDaysView.setText(signInfo.getSignInNum() + AppContext.application.getString(R.string._day));
        missedDaysView.setText(signInfo.getUnSignNum() + AppContext.application.getString(R.string._day));
        signDetailView.setText(signInfo.getSignExplain());

        // Must precede the branches below because it resets and recomputes the three fields they
        // test.
        bindWeekInfos(signInfo.getWeekInfos());
        signButton.setBackgroundResource(R.drawable.fy_selector_btn_red_shadow_bg);
        // shelf_sign_key records the branch taken: "0" for the big bag, "1" for a pending sign-in,
        // "2" for the gift or done states.
        if (bigBagReady) {
            signButton.setClickable(true);
            signButton.setText(AppContext.application.getString(R.string.usercenter_sign_text));
            PreferenceUtils.putString("shelf_sign_key", "0");
            PreferenceUtils.putBoolean("sign_gift_get_key", false);
        } else if (signedWeekIndex != -1) {
            signButton.setClickable(true);
            signButton.setText(AppContext.application.getString(R.string.fy_signed_in));
            PreferenceUtils.putString("shelf_sign_key", "1");
            PreferenceUtils.putBoolean("sign_gift_get_key", false);
            // bindWeekInfos just set every day's local status to 0, so this marks only the pending
            // day and rebinds its view to show it.
            signInfo.getWeekInfos().get(signedWeekIndex).setLocalStatus(1);
            weekItemViews.get(signedWeekIndex).setWeekInfo(signInfo.getWeekInfos().get(signedWeekIndex));
        } else if (signInfo.getSignStatus() == 1 && !PreferenceUtils.getBoolean("sign_gift_get_key", false)) {
            PreferenceUtils.putString("shelf_sign_key", "2");
            signButton.setText(AppContext.application.getString(R.string.fy_take_7_days_to_sign_a_big_bag));
            signButton.setClickable(true);
        } else {
            signButton.setText(AppContext.application.getString(R.string.fy_have_signed_in_));
            signButton.setClickable(false);
            signButton.setBackgroundResource(R.mipmap.btn_gray_bg);
            PreferenceUtils.putString("shelf_sign_key", "2");
        }
    }

    /**
     * Fields are reset first so stale values never survive a reload; a null list or one not
     * exactly seven long skips binding and leaves the button on the gift or done branch. Example:
     * statuses 1,3,3,4,0,0,0 give signedWeekIndex 1 (the second 3 is skipped) and bigBagReady true
     * with the week id at index 3.
     */
    private void bindWeekInfos(final ArrayList<WeekInfo> infos) {
        bigBagReady = false;
        bigBagWeekId = "";
        signedWeekIndex = -1;
        if (infos == null || infos.size() != 7) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            final SignItemView view = weekItemViews.get(i);
            final WeekInfo info = infos.get(i);
            info.setLocalStatus(0);
            if (info.getStatus() == 3 && signedWeekIndex == -1) {
                signedWeekIndex = i;
            } else if (info.getStatus() == 4) {
                bigBagReady = true;
                bigBagWeekId = info.getWeekId();
            }
            view.setWeekInfo(info);
        }
    }

}
