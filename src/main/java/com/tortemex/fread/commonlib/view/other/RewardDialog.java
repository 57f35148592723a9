/*
 * Shows a book-reward dialog with up to three top rewarders, the user's coin balance, and up to
 * six reward amounts. The six-argument constructor stores its inputs and calls show() itself,
 * which runs onCreate, then initViews, then refreshData, then selectPayOption(0). Choosing an
 * amount stores selectedPayIndex and calls canAfford. canAfford compares the balance with that
 * amount and toggles the insufficient-balance tip and the first-charge entry. The submit button
 * reads rewardPays and selectedPayIndex again, and on success it sends a RewardRequest and posts a
 * VoteSuccessEvent. The first-charge entry logs a welfare event when firstCharge is set, then
 * opens the pay page.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.Base64Util;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.ScreenUtils;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.model.RewardInfo;
import com.tortemex.fread.commonlib.model.VoteSuccessEvent;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;
import com.tortemex.fread.operation.RewardRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书本打赏弹框
 */

public class RewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Values for the rewardMode argument. onClick checks only whether rewardType equals 1 to pick
     * its analytics key.
     */
    public static final int REWARD_MODE_0 = 0, REWARD_MODE_1 = 1, REWARD_MODE_2 = 2;
    private boolean firstCharge;
    private boolean isVote;
    private String bookId;
    private int rewardType;
    protected RewardInfo rewardInfo;
    protected List<RewardInfo.FYRewardPay> rewardPays;

    private TextView topTitleTv;
    private RelativeLayout rewardList1, rewardList2, rewardList3;
    /**
     * userItemViews, headLayouts, vipHeadBgs, coverImages, contentTexts and goldTexts are parallel
     * lists. Index i in each refers to the same rewarder row, i from 0 to 2.
     */
    private List<View> userItemViews = new ArrayList<>();

    private RelativeLayout headLayout1, headLayout2, headLayout3;
    private CircleImageView coverImage1, coverImage2, coverImage3;
    private ImageView vipHeadBg1, vipHeadBg2, vipHeadBg3;
    private List<RelativeLayout> headLayouts = new ArrayList<>();
    private List<ImageView> vipHeadBgs = new ArrayList<>();
    private List<CircleImageView> coverImages = new ArrayList<>();

    private TextView contentTv1, contentTv2, contentTv3;
    private List<TextView> contentTexts = new ArrayList<>();
    private TextView goldTv1, goldTv2, goldTv3;
    private List<TextView> goldTexts = new ArrayList<>();

    private TextView accountText;
    private LinearLayout rewardPayButton1, rewardPayButton2, rewardPayButton3, rewardPayButton4,
            rewardPayButton5, rewardPayButton6;
    private TextView payAmountTv1, payAmountTv2, payAmountTv3, payAmountTv4, payAmountTv5,
            payAmountTv6;
    /**
     * Created in initViews, so it stays null until onCreate has run; refreshData checks for that.
     */
    private List<View> payButtons;
    private List<TextView> payAmountViews = new ArrayList<>();
    /**
     * Starts at the first option. It changes only through selectPayOption, which ignores indexes
     * beyond rewardPays.
     */
    protected int selectedPayIndex = 0;
    protected TextView insufficientTip;
    protected TextView payActionText;
    protected LinearLayout firstChargeLayout;
    protected AppCompatActivity activity;

    public RewardDialog(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
    }

    public RewardDialog(AppCompatActivity appCompatActivity, RewardInfo rewardInfo, String bookId,
            boolean firstCharge, int rewardMode, boolean isVote) {
        super(appCompatActivity);
        this.activity = appCompatActivity;
        this.rewardInfo = rewardInfo;
        this.bookId = bookId;
        this.isVote = isVote;
        this.firstCharge = firstCharge;
        this.rewardType = rewardMode;
        // show() triggers onCreate, which reads every field above, so all of them must be assigned
        // before this call.
        this.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fy_dialog_reward_layout);

        setCanceledOnTouchOutside(true);
        // Views must be bound before refreshData writes into them.
        initViews();
        refreshData();
        super.afterCreate(savedInstanceState);
    }

    public void initViews() {

        topTitleTv = this.findViewById(R.id.reward_top_title);

        rewardList1 = (RelativeLayout) this.findViewById(R.id.reward_list1);
        rewardList2 = (RelativeLayout) this.findViewById(R.id.reward_list2);
        rewardList3 = (RelativeLayout) this.findViewById(R.id.reward_list3);
        userItemViews.add(rewardList1);
        userItemViews.add(rewardList2);
        userItemViews.add(rewardList3);

        headLayout1 = (RelativeLayout) this.findViewById(R.id.rl_head1);
        coverImage1 = (CircleImageView) this.findViewById(R.id.reward_cover_iv1);
        // Each avatar shows the generic placeholder until refreshData binds a real user.
        coverImage1.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg1 = (ImageView) this.findViewById(R.id.iv_vip_head_bg1);

        headLayout2 = (RelativeLayout) this.findViewById(R.id.rl_head2);
        coverImage2 = (CircleImageView) this.findViewById(R.id.reward_cover_iv2);
        coverImage2.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg2 = (ImageView) this.findViewById(R.id.iv_vip_head_bg2);

        headLayout3 = (RelativeLayout) this.findViewById(R.id.rl_head3);
        coverImage3 = (CircleImageView) this.findViewById(R.id.reward_cover_iv3);
        coverImage3.setImageResource(R.mipmap.reward_user_default);
        vipHeadBg3 = (ImageView) this.findViewById(R.id.iv_vip_head_bg3);

        headLayouts.add(headLayout1);
        headLayouts.add(headLayout2);
        headLayouts.add(headLayout3);
        vipHeadBgs.add(vipHeadBg1);
        vipHeadBgs.add(vipHeadBg2);
        vipHeadBgs.add(vipHeadBg3);
        coverImages.add(coverImage1);
        coverImages.add(coverImage2);
        coverImages.add(coverImage3);

        contentTv1 = (TextView) this.findViewById(R.id.reward_content_tv1);
        contentTv2 = (TextView) this.findViewById(R.id.reward_content_tv2);
        contentTv3 = (TextView) this.findViewById(R.id.reward_content_tv3);
        contentTexts.add(contentTv1);
        contentTexts.add(contentTv2);
        contentTexts.add(contentTv3);

        goldTv1 = (TextView) this.findViewById(R.id.reward_gold_tv1);
        goldTv2 = (TextView) this.findViewById(R.id.reward_gold_tv2);
        goldTv3 = (TextView) this.findViewById(R.id.reward_gold_tv3);
        goldTexts.add(goldTv1);
        goldTexts.add(goldTv2);
        goldTexts.add(goldTv3);

        accountText = this.findViewById(R.id.reward_pay_account);

        rewardPayButton1 = (LinearLayout) this.findViewById(R.id.reward_pay_1);
        rewardPayButton1.setOnClickListener(this);

        rewardPayButton2 = (LinearLayout) this.findViewById(R.id.reward_pay_2);
        rewardPayButton2.setOnClickListener(this);

        rewardPayButton3 = (LinearLayout) this.findViewById(R.id.reward_pay_3);
        rewardPayButton3.setOnClickListener(this);

        rewardPayButton4 = (LinearLayout) this.findViewById(R.id.reward_pay_4);
        rewardPayButton4.setOnClickListener(this);

        rewardPayButton5 = (LinearLayout) this.findViewById(R.id.reward_pay_5);
        rewardPayButton5.setOnClickListener(this);

        // The six buttons map in order to indexes 0 to 5 of rewardPays in onClick.
        rewardPayButton6 = (LinearLayout) this.findViewById(R.id.reward_pay_6);
        rewardPayButton6.setOnClickListener(this);

        payAmountTv1 = this.findViewById(R.id.reward_pay_tv1);
        payAmountTv2 = this.findViewById(R.id.reward_pay_tv2);
        payAmountTv3 = this.findViewById(R.id.reward_pay_tv3);
        payAmountTv4 = this.findViewById(R.id.reward_pay_tv4);
        payAmountTv5 = this.findViewById(R.id.reward_pay_tv5);
        payAmountTv6 = this.findViewById(R.id.reward_pay_tv6);
        payAmountViews.add(payAmountTv1);
        payAmountViews.add(payAmountTv2);
        payAmountViews.add(payAmountTv3);
        payAmountViews.add(payAmountTv4);
        payAmountViews.add(payAmountTv5);
        payAmountViews.add(payAmountTv6);

        if (null == payButtons) {
            payButtons = new ArrayList<>();
        }
        payButtons.add(rewardPayButton1);
        payButtons.add(rewardPayButton2);
        payButtons.add(rewardPayButton3);
        payButtons.add(rewardPayButton4);
        payButtons.add(rewardPayButton5);
        payButtons.add(rewardPayButton6);

        insufficientTip = this.findViewById(R.id.reward_tv3);
        payActionText = this.findViewById(R.id.reward_topay);
        firstChargeLayout = (LinearLayout) this.findViewById(R.id.ll_first_charge);
        // Opens the pay page from onClick and also logs a welfare event when firstCharge is set.
        firstChargeLayout.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    /**
     * 渲染数据
     */
    private void refreshData() {
        // With no RewardInfo there is nothing to show, so the dialog dismisses right after show().
        if (rewardInfo != null && payButtons != null) {
            List<RewardInfo.FYUserInfo> userInfos = rewardInfo.getUserInfos();
            // A missing or empty rewarder list hides the title and all three rows. Otherwise only
            // the rows for listed users are made visible.
            if (userInfos == null || userInfos.size() == 0) {
                topTitleTv.setVisibility(View.GONE);
                for (int i = 0; i < userItemViews.size(); i++) {
                    userItemViews.get(i).setVisibility(View.GONE);
                }
            } else {
                topTitleTv.setVisibility(View.VISIBLE);
                for (int i = 0; i < userInfos.size(); i++) {
                    // Rendering stops at the fourth entry or at the first null entry. For example,
                    // [A, null, C] shows only A.
                    if (i > 2 || userInfos.get(i) == null) {
                        break;
                    }
                    // Nickname wins, then username, then an empty name.
                    String userName = TextUtils.isEmpty(userInfos.get(i).getNickname()) ? (TextUtils.isEmpty(userInfos.get(i).getUsername()) ?
                            "" :
                            userInfos.get(i).getUsername()) : userInfos.get(i).getNickname();
                    if (userItemViews != null && userItemViews.size() > 0 && userItemViews.get(i)
                            != null) {
                        userItemViews.get(i).setVisibility(View.VISIBLE);
                    }
                    if (contentTexts != null && contentTexts.size() > 0 && contentTexts.get(i)
                            != null) {
                        contentTexts.get(i).setText(userName);
                    }
                    if (goldTexts != null && goldTexts.size() > 0 && goldTexts.get(i) != null) {
                        // Shows the amount followed by the localized coin unit.
                        goldTexts.get(i).setText(
                                userInfos.get(i).getRewardMoney() + AppContext.application.getString(
                                        R.string.fy_book_coin));
                    }
                    // The avatar lists are indexed without a size check, which is valid because i
                    // never passes 2 here.
                    bindUserAvatar(userInfos.get(i), coverImages.get(i),
                            userInfos.get(i).getAvatarUrl(), headLayouts.get(i), vipHeadBgs.get(i));
                }
            }

            // Concatenating with an empty string turns the balance value into display text.
            accountText.setText("" + rewardInfo.getAccount());
            rewardPays = rewardInfo.getRewardPays();
            if (rewardPays != null && rewardPays.size() != 0) {
                for (int i = 0; i < rewardPays.size(); i++) {
                    // Options beyond the six buttons are dropped. Buttons without an option keep
                    // their layout text.
                    if (i < payAmountViews.size()) {
                        payAmountViews.get(i).setText(withoutCoinSuffix(rewardPays.get(i).getRewardMoney()));
                    }
                }
            }
            // Preselecting the first option also sets the pay-action text and the balance tip.
            selectPayOption(0);
        } else {
            this.dismiss();
        }
    }

    /**
     * An index outside rewardPays is ignored. All six buttons are restyled, so exactly one
     * appears selected.
     */
    private void selectPayOption(int index) {
        // When rewardPays is null or too short, the index, the styling and the tips all stay as
        // they were. So with three options, tapping the fifth button does nothing.
        if (rewardPays == null || index >= rewardPays.size()) return;
        selectedPayIndex = index;
        canAfford(rewardPays.get(index));
        // Loops over all six buttons, including those with no option, so any earlier highlight is
        // cleared.
        for (int i = 0; i < payButtons.size(); i++) {
            if (index == i) {
                payAmountViews.get(i).setTextColor(Color.parseColor("#f64344"));
                payButtons.get(i).setBackgroundResource(R.drawable.fy_rewardpay_pressed_select);
            } else {
                payAmountViews.get(i).setTextColor(Color.parseColor("#444444"));
                payButtons.get(i).setBackgroundResource(R.drawable.fy_rewardpay_default_select);
            }
        }
    }

    /**
     * Returns the URL from RewardInfo when present. Otherwise it reads a stored value from the
     * "USERINFO" preferences, decodes it with Base64Util as UTF-8 text, and returns an empty
     * string if nothing is stored.
     */
    private String getRechargeUrl() {
        String rechargeUrl = rewardInfo.getRechargeUrl();
        if (!TextUtils.isEmpty(rechargeUrl)) {
            return rechargeUrl;
        }

        String toUrl = "";
        SharedPreferences sharedPreferences =
                AppContext.application.getSharedPreferences("USERINFO", 0);
        toUrl = sharedPreferences.getString("rechargeUrlfy", "");

        if (toUrl != null && toUrl.length() > 0) {
            try {
                toUrl = new String(Base64Util.decode(toUrl), "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return toUrl;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_pay_1) {
            selectPayOption(0);
        } else if (v.getId() == R.id.reward_pay_2) {
            selectPayOption(1);
        } else if (v.getId() == R.id.reward_pay_3) {
            selectPayOption(2);
        } else if (v.getId() == R.id.reward_pay_4) {
            selectPayOption(3);
        } else if (v.getId() == R.id.reward_pay_5) {
            selectPayOption(4);
        } else if (v.getId() == R.id.reward_pay_6) {
            selectPayOption(5);
        } else if (v.getId() == R.id.custom_submit_tv_btn) {
            // selectPayOption only ever sets indexes from 0 up, so the value is -1 only if a
            // subclass assigns it.
            if (selectedPayIndex == -1) {
                CommonUtils.showToast(
                        AppContext.application.getString(R.string.fy_select_scroll), false);
            } else {
                submitReward();
            }
        } else if (v.getId() == R.id.ll_first_charge) {
            // Analytics run only for a first charge with data loaded. The pay page below opens
            // either way.
            if (firstCharge && rewardInfo != null) {
                Map<String, String> map = new HashMap<>();
                map.put("bookid", "" + bookId);
                map.put("url", "");
                map.put("chapter", !TextUtils.isEmpty(rewardInfo.getCurrentChapterId()) ?
                        rewardInfo.getCurrentChapterId() :
                        "");
                map.put("type", "bookDetail");
                EventStatistics.onEvent(activity,
                        rewardType == 1 ? "IF_READE_REWARD_BUY_WELFARE" : "IF_BOOK_DETAIL_BUY_WELFARE");
                String key = rewardType == 1 ? "IF_READE_REWARD_BUY_WELFARE" : "IF_BOOK_DETAIL_BUY_WELFARE";
                AnalyticsTracker.trackEventWithMap(this, key, map);
            }
            PayService service = RouterHub.getPayService();
            // The dialog dismisses only when a PayService is registered; otherwise the tap has no
            // visible effect.
            if (service != null) {
                service.showPayPageOptional(activity, true);
                ChargeReminderUtils.onChargeConnected();
                this.dismiss();
            }
        }

        getRechargeUrl();
    }

    /** Cuts an amount at its "书币" suffix when present, e.g. "100书币" becomes "100". */
    protected static String withoutCoinSuffix(String rewardMoney) {
        if (rewardMoney.contains("书币")) {
            return rewardMoney.substring(0, rewardMoney.indexOf("书币"));
        }
        return rewardMoney;
    }

    /**
     * Sets the pay-action label for first charge or normal recharge, then decides affordability.
     * An empty balance counts as unaffordable. Example: balance "50" and amount "100书币" compare 50
     * >= 100, which is false, so the tip and the first-charge entry both show.
     */
    protected boolean canAfford(RewardInfo.FYRewardPay rewardPay) {
        payActionText.setText(firstCharge ?
                activity.getString(R.string.fy_first_charge_gift) :
                activity.getString(R.string.fy_immediate_recharge));
        if (TextUtils.isEmpty(rewardInfo.getAccount())) {
            insufficientTip.setVisibility(View.VISIBLE);
            firstChargeLayout.setVisibility(View.VISIBLE);
            return false;
        } else {
            // The amount without its "书币" suffix and the account must be plain decimal integers
            // for Integer.parseInt.
            String reward = withoutCoinSuffix(rewardPay.getRewardMoney());
            if (Integer.parseInt(rewardInfo.getAccount()) >= Integer.parseInt(reward)) {
                insufficientTip.setVisibility(View.GONE);
                // When the balance is enough, the first-charge entry still shows if this is a
                // first charge.
                firstChargeLayout.setVisibility(firstCharge ? View.VISIBLE : View.GONE);
                return true;
            } else {
                insufficientTip.setVisibility(View.VISIBLE);
                firstChargeLayout.setVisibility(View.VISIBLE);
                return false;
            }
        }
    }

    protected void submitReward() {
        // Checks the balance again at submit time, using the option stored by the last successful
        // selection.
        if (canAfford(rewardPays.get(selectedPayIndex))) {
            new RewardRequest(activity, bookId, rewardPays.get(selectedPayIndex).getRewardId(),
                    new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            CommonUtils.showToast(
                                    AppContext.application.getString(R.string.fy_reward_success),
                                    false);
                            // Passes isVote so subscribers can tell a vote from a plain reward.
                            EventBus.getDefault().post(new VoteSuccessEvent(isVote));
                            dismiss();
                        }

                        @Override
                        public void onMessage(String obj) {
                            // A server or error message is shown as given, and the dialog closes
                            // without posting an event.
                            CommonUtils.showToast("" + obj, false);
                            dismiss();
                        }
                    });
        } else {
            // When the balance is short, the dialog stays open so the user can recharge through
            // the first-charge entry.
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_recharge_first),
                    false);
        }
    }

    /**
     * Monthly users get the VIP ring and an avatar shrunk to 25dp instead of 30dp so it fits
     * inside the ring. The placeholder is chosen by monthly status and sex: sex 0 gets the man
     * variant, and any other value gets the woman variant.
     */
    private void bindUserAvatar(RewardInfo.FYUserInfo userInfo, CircleImageView imageView,
            String url, RelativeLayout layout, ImageView headBg) {
        if (userInfo == null) {
            return;
        }
        headBg.setVisibility(userInfo.getIsMonthly() ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(imageView.getContext(),
                        userInfo.getIsMonthly() ? 25 : 30),
                        ScreenUtils.dipToPx(imageView.getContext(),
                                !userInfo.getIsMonthly() ? 30 : 25));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        // The ring background is set even when the ring is hidden, so toggling visibility alone is
        // enough to show it.
        headBg.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);
        imageView.setImageUrl(url, userInfo.getIsMonthly() ? (userInfo.getSex() == 0 ?
                R.mipmap.ic_headers_default_vip_man :
                R.mipmap.ic_headers_default_vip_woman) :
                (userInfo.getSex() == 0 ?
                        R.mipmap.ic_headers_default_man :
                        R.mipmap.ic_headers_default_woman));
    }
}
