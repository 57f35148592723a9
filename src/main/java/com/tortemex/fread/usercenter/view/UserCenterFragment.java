/*
 * Builds the user center tab: profile header, balances, read times, sign-in state, red-dot hints
 * and entry rows that open other screens. The views are looked up once in initViews. After that,
 * refreshView redraws them from the userInfo field whenever reloadUserInfo reloads it from
 * UserInfoStore. That reload runs on every onResume and after an ExitBrowerEvent, once a
 * UserSpaceTask callback arrives or at once when AppConfig.isRouteEnabled() is false. EventBus
 * registration runs from onCreate to onDestroy, so login changes and browser exits reach this
 * fragment only during that span. Many entries treat a null userInfo as "not logged in" and send
 * the user to login instead.
 */
package com.tortemex.fread.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.account2.UserSpaceTask;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;
import com.tortemex.fread.framework.utils.DateUtils2;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.tortemex.fread.usercenter.update.AppConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Appended to the author or partner URL when the user's matching flag is 0. For example,
     * authorUrl "A" becomes "A/register".
     */
    public static final String REGISTER_PATH = "/register";  //注册页路径
    private TextView nickname;
    private TextView level;
    private TextView balanceText;
    private TextView recommendNum;
    private TextView monthlyTicketNum;
    private TextView rechargeBtn;
    private TextView vipBtn;
    private TextView todayReadTime;
    private TextView totalReadTime;
    private TextView favoriteCount;
    private TextView signStatus;
    private TextView voucherPoint;  //书券红点
    private TextView spacePoint;    //版本更新、绑定手机提示
    private TextView partnerStatus; //加盟商状态
    private TextView authorStatus;  //作家状态
    private CircleImageView avatar;
    private ImageView vipHeadBg;
    private RelativeLayout headLayout;
    private RelativeLayout userLayout, vipLayout, noviceWelfareLayout, partnerLayout, authorLayout, gameLayout;
    /**
     * Null until reloadUserInfo runs, and null again whenever the store has no user. refreshView
     * and onClick treat null as logged out.
     */
    private UserInfo userInfo;
    private ViewStub gameStub;
    private String gameUrl;     //游戏连接
    /**
     * Set only from the author switch's config data, and only when that switch is open, which is
     * also the only case where its row is shown.
     */
    private String authorUrl;   //作家
    /**
     * Set and gated the same way as authorUrl, from the partner switch.
     */
    private String partnerUrl;  //加盟

    @Override
    protected int getLayoutId() {
        return R.layout.fy_home_user_fragment;
    }


    @Override
    protected void initViews() {
        headLayout = rootView.findViewById(R.id.rl_heard_layout);
        avatar = rootView.findViewById(R.id.usercenter_head_iv);
        vipHeadBg = rootView.findViewById(R.id.iv_vip_head_bg);
        userLayout = rootView.findViewById(R.id.user_layout);  //用户信息栏
        nickname = rootView.findViewById(R.id.usercenter_nick);  //用户姓名
        level = rootView.findViewById(R.id.usercenter_level);   //用户等级
        recommendNum = rootView.findViewById(R.id.recommend_num);    //推荐票
        monthlyTicketNum = rootView.findViewById(R.id.monthly_ticket_num);  //月票
        balanceText = rootView.findViewById(R.id.tv_usercenter_account_money);  //书币书卷
        rechargeBtn = rootView.findViewById(R.id.tv_recharge);              // 充值按钮
        todayReadTime = rootView.findViewById(R.id.usercenter_todayread_time);  //今日阅读时长
        totalReadTime = rootView.findViewById(R.id.usercenter_totalread_time); //总阅读时长
        favoriteCount = rootView.findViewById(R.id.usercenter_myfavorite_tv);   //收藏数量
        vipBtn = rootView.findViewById(R.id.tv_vip_btn);      //vip 点击
        vipLayout = rootView.findViewById(R.id.rl_vip);  //vip入口
        signStatus = rootView.findViewById(R.id.tv_sign_status);
        voucherPoint = rootView.findViewById(R.id.voucher_point_tv);
        spacePoint = rootView.findViewById(R.id.space_point_tv);
        // Starts hidden. updateRedPoint decides whether it shows.
        spacePoint.setVisibility(View.INVISIBLE);
        noviceWelfareLayout = rootView.findViewById(R.id.rl_novice_welfare); //我的福利
        gameStub = rootView.findViewById(R.id.stub_rl_game);                //游戏中心
        authorLayout = rootView.findViewById(R.id.rl_author);    //作家入口
        partnerLayout = rootView.findViewById(R.id.rl_partner);  //加盟入口
        authorStatus = rootView.findViewById(R.id.tv_writer_status);    //作家状态
        partnerStatus = rootView.findViewById(R.id.tv_partner_status);  //加盟商状态

        //作家开关
        SwitchItemBean authorSwitchBean = JsonUtils2.parseObject(PreferenceUtils.getString("key_authorOriginalSwitchNameData"), SwitchItemBean.class);
        boolean openAuthorSwitch = authorSwitchBean != null && authorSwitchBean.getOpenStatus();
        // An open switch with empty config data still hides the row, because the row has no URL to
        // open.
        if (openAuthorSwitch && !TextUtils.isEmpty(authorSwitchBean.getConfigData())) {
            authorUrl = authorSwitchBean.getConfigData();
            authorLayout.setVisibility(View.VISIBLE);
        } else {
            authorLayout.setVisibility(View.GONE);
        }

        //加盟商开关
        SwitchItemBean partnerSwitchBean = JsonUtils2.parseObject(PreferenceUtils.getString("key_partnerSwitchNameData"), SwitchItemBean.class);
        boolean openPartnerSwitch = partnerSwitchBean != null && partnerSwitchBean.getOpenStatus();
        if (openPartnerSwitch && !TextUtils.isEmpty(partnerSwitchBean.getConfigData())) {
            partnerUrl = partnerSwitchBean.getConfigData();
            partnerLayout.setVisibility(View.VISIBLE);
        } else {
            partnerLayout.setVisibility(View.GONE);
        }

        rootView.findViewById(R.id.usercenter_account_btn).setOnClickListener(this); // 充值记录
        rechargeBtn.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_voucher_btn).setOnClickListener(this);     //书卷
        rootView.findViewById(R.id.usercenter_sign_btn).setOnClickListener(this);        //签到链接
        rootView.findViewById(R.id.rl_exchange).setOnClickListener(this);                //兑换链接
        rootView.findViewById(R.id.rl_novice_welfare).setOnClickListener(this);           //我的福利
        rootView.findViewById(R.id.usercenter_setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_question_btn).setOnClickListener(this);    //常见问题
        rootView.findViewById(R.id.usercenter_connect_us_btn).setOnClickListener(this);  //联系我们
        rootView.findViewById(R.id.recommend_desc).setOnClickListener(this);  //推荐票
        rootView.findViewById(R.id.monthly_ticket_desc).setOnClickListener(this);  //月票
        rootView.findViewById(R.id.rl_author).setOnClickListener(this);  //作家
        rootView.findViewById(R.id.rl_partner).setOnClickListener(this); //加盟商

        // These two run last because both need the views found above. refreshView shows the
        // logged-out state until a user is loaded.
        updateNewbieWelfare();
        refreshView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.usercenter_account_btn) {
            // The recharge-record, recharge, sign-in, feedback, voucher, ticket, author and
            // partner entries go on only when AppConfig.checkBookCache returns true.
            if (AppConfig.checkBookCache(getActivity())) {
                if (userInfo == null) {
                    UserCenterRouter.openLogin(getActivity());
                } else {
                    UserCenterRouter.openRechargeRecord(getActivity());
                }
            }
        } else if (v.getId() == R.id.tv_recharge) {    //充值入口
            // The first-charge hint flag is cleared on every tap, even when the cache check below
            // stops the navigation.
            PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);        //关闭充值图标提示

            if (AppConfig.checkBookCache(getActivity())) {
                if (userInfo == null) {
                    UserCenterRouter.openLogin(getActivity());
                } else {
                    EventStatistics.onEvent(getActivity(), "IF_USERINFO_CHARGE_CLICK");
                    UserCenterRouter.openRecharge(getActivity());
                }
            }
        } else if (v.getId() == R.id.usercenter_setting_btn) {        //跳转设置页面
            EventStatistics.onEvent(getActivity(), "IF_USERINFO_SETTING_CLICK");
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (v.getId() == R.id.rl_vip) {
            PreferenceUtils.putBoolean("KeyFirstVipClicked", false);        //关闭vip图标提示
            UserCenterRouter.openVip(getActivity());           //VIP
        } else if (v.getId() == R.id.user_layout) {                   //跳转账户
            if (AppConfig.checkBookCache(getActivity())) {
                EventStatistics.onEvent(getActivity(), "IF_USERINFO_AVATAR_CLICK");
                startActivity(new Intent(getActivity(), UserCenterActivity.class));
            }
        } else if (v.getId() == R.id.usercenter_sign_btn) {
            //跳转签到、补签页面
            if (AppConfig.checkBookCache(getActivity())) {
                EventStatistics.onEvent(getActivity(), "IF_USERINFO_MARK_CLICK");
                AnalyticsTracker.trackEvent(this, "IF_USERINFO_MARK_CLICK");
                FragmentActivity activity = getActivity();
                // A null userInfo passes an empty URL instead of the sign-in URL.
                AppConfig.openPageWithSubtitle(activity, userInfo == null ? "" : userInfo.getSignInUrl(), "", AppConfig.defaultStyleName);
            }
        } else if (v.getId() == R.id.usercenter_question_btn) {              //常见问题
            startActivity(new Intent(getActivity(), CommonQuestionActivity.class));
        } else if (v.getId() == R.id.usercenter_connect_us_btn) {            //联系我们
            if (AppConfig.checkBookCache(getActivity())) {
                EventStatistics.onEvent(getActivity(), "IF_USERINFO_SUGGEST_CLICK");
                // The nickname comes from a fresh UserInfoStore read, not from the userInfo field.
                // With no stored user, the feedback screen opens without a nickname.
                UserInfo storedUser = new UserInfoStore().getUserInfo();
                if (storedUser != null) {
                    FeedbackAPI.setUserNick(storedUser.getUsername());
                }
                FeedbackAPI.openFeedbackActivity();
            }
        } else if (v.getId() == R.id.usercenter_voucher_btn) {              //选中书券
            if (AppConfig.checkBookCache(getActivity())) {
                AppConstants.openVoucherActivity(getActivity());
            }
        } else if (v.getId() == R.id.rl_novice_welfare) {        //我的福利
            EventStatistics.onEvent(getActivity(), "IF_USERINFO_NOVICE_WELFARE_CLICK");
            RouterHub.getHomeNavigator().openNoviceWelfare(getActivity());
        }  else if (v.getId() == R.id.rl_exchange) {        //兑换链接
            EventStatistics.onEvent(getActivity(), "IF_USERINFO_EXCHANGE_CLICK");
            AppConfig.openPageWithSubtitle(getActivity(), "https://api.reader.example/android/contentcard", "", AppConfig.defaultStyleName);
        } else if (v.getId() == R.id.recommend_desc) {              //推荐票
            if (AppConfig.checkBookCache(getActivity())) {
                trackEventInContext(getActivity(), "IF_RECOMMEND_TICKET_CLICK");
                // The second argument picks the record list: 0 here for recommend tickets, 1 below
                // for monthly tickets.
                UserCenterRouter.openTicketRecord(getActivity(), 0);
            }
        } else if (v.getId() == R.id.monthly_ticket_desc) {         //月票
            if (AppConfig.checkBookCache(getActivity())) {
                trackEventInContext(getActivity(), "IF_MONTH_TICKE_CLICK");
                UserCenterRouter.openTicketRecord(getActivity(), 1);
            }
        } else if (v.getId() == R.id.rl_game) {                   //跳转游戏中心
            if (!TextUtils.isEmpty(gameUrl)) {
                trackEvent("IF_USER_GAME_CLICK");
                AppConfig.openPageWithParams(getActivity(), gameUrl, AppConfig.rightBookstoreKey, false);
            }
        } else if (v.getId() == R.id.rl_author) {               //jump author url
            if (AppConfig.checkBookCache(getActivity())) {
                if (userInfo == null) {
                    UserCenterRouter.openLogin(getActivity());
                } else {
                    // An author flag of 0 sends the user to the registration page under authorUrl.
                    // Any other value opens authorUrl itself.
                    int author = userInfo.getAuthor();
                    String url = authorUrl;
                    if (author == 0) {
                        url += REGISTER_PATH;
                    }
                    trackEvent("IF_USRERINFO_AUTHOR_PLAFORM_CLICK");
                    AppConfig.openPageFullscreen(getActivity(), url, AppConfig.defaultStyleName, false);
                }
            }
        } else if (v.getId() == R.id.rl_partner) {             //jump partner url
            if (AppConfig.checkBookCache(getActivity())) {
                if (userInfo == null) {
                    UserCenterRouter.openLogin(getActivity());
                } else {
                    // Same rule as the author entry, using the partner flag and partnerUrl.
                    int partner = userInfo.getPartner();
                    String url = partnerUrl;
                    if (partner == 0) {
                        url += REGISTER_PATH;
                    }
                    trackEvent("IF_USRERINFO_ORIGINAL_PLAN_CLICK");
                    AppConfig.openPageFullscreen(getActivity(), url, AppConfig.defaultStyleName, false);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Both @Subscribe handlers depend on this
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 1.接口提供数据，key-> openStatus
     * 2.登出时 打开，登陆后关闭。
     */

    @Subscribe
    public void onEventMainThread(LoginInOutEvent loginInOutEvent) {
        // Login state changes the newbie welfare row, which is shown only while logged out.
        updateNewbieWelfare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is refetched each time the tab resumes, so balances and sign-in state pick
        // up changes made on other screens.
        requestUserInfo();
        ChargeReminderUtils.refreshReminder(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initViews has run. updateSignButton returns early while
        // signStatus is null, and the spacePoint check below guards the same case.
        if (isVisibleToUser && AppConfig.isRouteEnabled()) {
            updateSignButton();
        }
        if (spacePoint != null) {
            // An update hint appears when a non-empty stored lastUpdateVersion differs from the
            // running version name. For example, stored "2.1" with running "2.0" gives true, and
            // an empty stored value gives false.
            boolean update = !TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) &&
                    !CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"));
            // The charge reminder counts only until the bind-phone red dot has been clicked.
            boolean chargePrice = ChargeReminderUtils.shouldShowReminder() && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
            if (update || chargePrice) {
                spacePoint.setVisibility(View.VISIBLE);
            } else {
                spacePoint.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void requestUserInfo() {
        if (AppConfig.isRouteEnabled()) {
            // Both the result and the message callback reload from UserInfoStore, so the view
            // refreshes whether the request succeeds or reports a message.
            new UserSpaceTask(getActivity(), new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    reloadUserInfo();
                }

                @Override
                public void onMessage(String message) {
                    reloadUserInfo();
                }
            });
        } else {
            //请求本地数据
            reloadUserInfo();
        }
    }

    private void reloadUserInfo() {
        UserInfoStore userInfoStore = new UserInfoStore();
        userInfo = userInfoStore.getUserInfo();
        // Other subscribers are told the user info changed before this fragment redraws.
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        refreshView();
    }


    private void refreshView() {
        Logger.log("refreshView");
        updateRedPoint();
        // The logged-in layout needs both a route-enabled state and a loaded user. Otherwise the
        // fixed logged-out values below are shown.
        if (AppConfig.isRouteEnabled() && userInfo != null) {
            // VIP styling applies only when getIsMonthly() is exactly "1". An empty sex falls back
            // to "0", which picks the male default avatar.
            updateHeadImage(userInfo.getAvatarUrl(),
                    (!TextUtils.isEmpty(userInfo.getIsMonthly()) && userInfo.getIsMonthly().equals("1")),
                    (!TextUtils.isEmpty(userInfo.getSex()) ? userInfo.getSex() : "0"));
            // Falls back to the username when the nickname is empty.
            nickname.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
            level.setText("Lv" + userInfo.getLevel());
            level.setVisibility(View.VISIBLE);
            recommendNum.setText(StringUtils.isBlank(userInfo.getRemainRecommendNum()) ? "0" : userInfo.getRemainRecommendNum());
            monthlyTicketNum.setText(StringUtils.isBlank(userInfo.getRemainMonthNum()) ? "0" : userInfo.getRemainMonthNum());
            // For example, balance 100 and scrolls 20 display as "100" plus the coin label, two
            // spaces, then "20" plus the scroll label.
            balanceText.setText(userInfo.getBalance() + AppContext.application.getString(R.string.fy_book_coin)
                    + "  " + userInfo.getScrolls() + AppContext.application.getString(R.string.fy_book_scroll));
            // getIsFirstRecharge() equal to 1 shows the first-charge label. Any other value shows
            // the plain charge label.
            rechargeBtn.setText(getString(userInfo.getIsFirstRecharge() == 1 ? R.string.fy_first_charge : R.string.fy_charge));
            // Both read-time fields must hold integer strings of minutes, since Integer.parseInt
            // throws on null, empty or non-numeric text.
            todayReadTime.setText(DateUtils2.formatMinutes(Integer.parseInt(userInfo.getTodayReadTime())));
            totalReadTime.setText(DateUtils2.formatMinutes(Integer.parseInt(userInfo.getReadTime())));
            favoriteCount.setText(userInfo.getHistoryNum() + "本");
            // The expiry text appears only when isMonthly() is "1" and an expiration time exists.
            // This uses isMonthly(), not the getIsMonthly() used for the avatar above.
            if (!TextUtils.isEmpty(userInfo.isMonthly()) && userInfo.isMonthly().equals("1") && !TextUtils.isEmpty(userInfo.getExpirationTime())) {
                vipBtn.setText(userInfo.getExpirationTime() + getActivity().getString(R.string.fy_vip_dated));
            } else {
                vipBtn.setText(getString(R.string.fy_change_vip));
            }
            // A null or empty tip hides the voucher badge. Otherwise the badge shows the tip
            // followed by a tab.
            if (userInfo.getBookTicketTips() == null || "".equals(userInfo.getBookTicketTips())) {
                voucherPoint.setVisibility(View.GONE);
            } else {
                voucherPoint.setVisibility(View.VISIBLE);
                voucherPoint.setText(userInfo.getBookTicketTips() + "\t");
            }
            signStatus.setVisibility(View.VISIBLE);
            // Author and partner status labels are updated only in the logged-in branch. When
            // logged out, they keep their last state.
            updateAuthorPartnerVisibility();
        } else { //用户没有登录
            // An empty URL with non-VIP styling and gender "0" gives the plain male default
            // avatar.
            updateHeadImage("", false, "0");
            nickname.setText("未登录");
            level.setText("1");
            level.setVisibility(View.GONE);
            balanceText.setText("0书币  0书券");
            rechargeBtn.setText(getString(R.string.fy_first_charge));
            todayReadTime.setText("0分钟");
            totalReadTime.setText("0分钟");
            favoriteCount.setText("0本");
            recommendNum.setText("0");
            monthlyTicketNum.setText("0");
            vipBtn.setText(getString(R.string.fy_change_vip));
            voucherPoint.setVisibility(View.GONE);
            signStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 新手福利开关
     */
    private void updateNewbieWelfare() {
        SwitchItemBean switchItemBean;
        boolean openStatus = false;
        // Read fresh from preferences on each call, so a login or logout event sees the current
        // switch value.
        switchItemBean = JsonUtils2.parseObject(PreferenceUtils.getString("key_newBieSwitchNameData"), SwitchItemBean.class);
        if (switchItemBean != null) {
            openStatus = switchItemBean.getOpenStatus();
        }

        // The row appears only when the switch is open and the route is not enabled.
        if (openStatus && !AppConfig.isRouteEnabled()) {  //登录后不显示
            noviceWelfareLayout.setVisibility(View.VISIBLE);
        } else {
            noviceWelfareLayout.setVisibility(View.GONE);
        }
    }

    private void updateAuthorPartnerVisibility() {
        Logger.trace();
        // A non-zero author or partner value hides its label, and zero shows it.
        if (userInfo == null) {
            return;
        }

        int author = userInfo.getAuthor();
        Logger.log("author:" + author);
        if (author != 0) {
            authorStatus.setVisibility(View.GONE);
        } else {
            authorStatus.setVisibility(View.VISIBLE);
        }

        int partner = userInfo.getPartner();
        Logger.log("partner:" + partner);
        if (partner != 0) {
            partnerStatus.setVisibility(View.GONE);
        } else {
            partnerStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新红点提示
     */
    private void updateRedPoint() {
        // The sign label is updated only while the route is enabled. Otherwise refreshView hides
        // it anyway.
        if (AppConfig.isRouteEnabled()) {
            updateSignButton();
        }

        // Same test as in setUserVisibleHint. If the rule changes, both places must change
        // together.
        boolean update = !TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) &&
                !CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"));
        boolean chargePrice = ChargeReminderUtils.shouldShowReminder() && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        if (update || chargePrice) {
            spacePoint.setVisibility(View.VISIBLE);
        } else {
            spacePoint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 更新签到状态
     */
    private void updateSignButton() {
        // Returns early when called before initViews has looked up the view.
        if (signStatus == null) return;
        // getIsSignIn "1" shows the make-up label with a dot. "2" shows the streak without a dot.
        // Any other value, or no user, shows the sign-in label with a dot.
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) {   //补签
            signStatus.setText("补签抽奖");
            setSignButtonDrawable(true);
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {    //可连续签到的天数
            // For example, getSignInNum() 5 displays "连签5天".
            signStatus.setText("连签" + userInfo.getSignInNum() + "天");
            setSignButtonDrawable(false);
        } else {    //签到
            signStatus.setText("签到抽奖");
            setSignButtonDrawable(true);
        }
    }

    private void setSignButtonDrawable(boolean isTip) {
        if (isTip) {
            Drawable signDrawable = getResources().getDrawable(R.drawable.set_point_bg);
            // setCompoundDrawables draws a drawable at its current bounds, so without these bounds
            // the dot would have no size and stay invisible.
            signDrawable.setBounds(0, 0, signDrawable.getMinimumWidth(), signDrawable.getMinimumHeight());
            signStatus.setCompoundDrawables(null, null, signDrawable, null);
        } else {
            signStatus.setCompoundDrawables(null, null, null, null);
        }
    }

    @Subscribe
    public void onEventMainThread(ExitBrowerEvent event) {
        // Returning from the in-app browser refetches the profile, since pages such as sign-in can
        // change balances and sign-in state.
        requestUserInfo();
    }

    private void updateHeadImage(String avatarUrl, boolean isVip, String gender) {
        // VIP styling puts the header 5dp from the top with a 45dp avatar centered in its parent.
        // Otherwise the margin is 19dp and the avatar is 60dp, centered horizontally. All sizes go
        // through dp2px.
        RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        headLayoutParams.setMargins(DensityUtils.dp2px(getActivity(), 20),
                DensityUtils.dp2px(getActivity(), isVip ? 5 : 19), 0, 0);
        headLayout.setLayoutParams(headLayoutParams);

        // The VIP ring is made INVISIBLE, not GONE, so it keeps its space in the layout.
        vipHeadBg.setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(getActivity(), isVip ? 45 : 60),
                DensityUtils.dp2px(getActivity(), isVip ? 45 : 60));
        layoutParams.addRule(isVip ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);
        avatar.setLayoutParams(layoutParams);

        int defaultHead;
        if (isVip) {
            // Only gender "1" selects the female default. Empty or any other value selects the
            // male one, in both the VIP and regular sets.
            if (!TextUtils.isEmpty(gender) && gender.equals("1")) {
                defaultHead = R.mipmap.ic_usercenter_headers_default_vip_woman;
            } else {
                defaultHead = R.mipmap.ic_usercenter_headers_default_vip_man;
            }
        } else {
            if (!TextUtils.isEmpty(gender) && gender.equals("1")) {
                defaultHead = R.mipmap.ic_usercenter_headers_default_woman;
            } else {
                defaultHead = R.mipmap.ic_usercenter_headers_default_man;
            }
        }
        // With a URL, the default image is passed along with it. With no URL, the default image is
        // shown directly.
        if (!TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageUrl(avatarUrl, defaultHead);
        } else {
            avatar.setImageResource(defaultHead);
        }
        vipHeadBg.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);
    }

    /**
     * 用户行为分析统计
     * @param eventId 事件ID
     */
    private void trackEvent(String eventId) {
        EventStatistics.onEvent(getActivity(), eventId);
        Map<String, String> map = new HashMap<>();
        map.put("bookid", "");
        map.put("url", "");
        map.put("chapter", "");
        map.put("type", "bookDetail");
        AnalyticsTracker.trackEventWithMap(getActivity(), eventId, map);
    }

    /**
     * Same two destinations as trackEvent, but uses the given context and sends an empty parameter
     * map.
     */
    private void trackEventInContext(Context context, String eventId) {
        EventStatistics.onEvent(context, eventId);
        Map<String, String> map = new HashMap<>();
        AnalyticsTracker.trackEventWithMap(context, eventId, map);
    }

}
