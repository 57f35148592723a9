/*
 * Renders the user-centre tab: it finds its views, shows feature-switched entries from JSON saved
 * in preferences, fills the header, wallet, reading stats and sign-in labels, and sends each tap
 * to a login check, a screen or a web page. The `userInfo` field is the shared state.
 * `requestUserInfo` (run on resume and on `ExitBrowerEvent`) ends in `loadUserInfo`, whether or
 * not the request succeeds. `loadUserInfo` reloads the field from `UserInfoService`, posts
 * `UpdateUserInfoEvent` and redraws through `updateViews`. `initViews` must run before any redraw,
 * because every update method writes to the views it binds, and EventBus registration is tied to
 * `onCreate`/`onDestroy`.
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

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melrevia.common.net.callback.RequestCallback;
import com.melrevia.common.utils.AppUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.android.routerlib.RouterManager;
import com.tortemex.fread.commonlib.external.ClickStatistics;
import com.tortemex.fread.commonlib.external.ExternalHelper;
import com.tortemex.fread.commonlib.external.UserInfoService;
import com.tortemex.fread.commonlib.model.ExitBrowerEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.request.user.UserInfoRequest;
import com.tortemex.fread.commonlib.statistics.EventReporter;
import com.tortemex.fread.commonlib.view.indicator.util.DensityUtils;
import com.tortemex.fread.commonlib.view.widget.CircleImageView;
import com.tortemex.fread.framework.AppGlobals;
import com.tortemex.fread.framework.utils.BindPhoneHelper;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.TimeFormatUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.navigation.UserCenterNavigator;
import com.tortemex.fread.usercenter.voucher.VoucherLauncher;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView avatarView;
    private RelativeLayout headLayout;
    private ImageView vipHeadBg;
    private TextView nickText;
    private TextView levelText;
    private RelativeLayout userLayout;
    private TextView recommendNumText;
    private TextView monthlyTicketNumText;
    private TextView accountMoneyText;
    private TextView rechargeText;
    private TextView todayReadTimeText;
    private TextView vipButton;
    private TextView signStatusText;
    private TextView voucherPointText;
    private TextView spacePointText;
    private RelativeLayout vipLayout;
    private RelativeLayout noviceWelfareLayout;
    private TextView totalReadTimeText;
    private TextView myFavoriteText;
    private RelativeLayout authorLayout;
    private RelativeLayout partnerLayout;
    private TextView writerStatusText;
    private TextView partnerStatusText;

    /**
     * Entry addresses come from the switch configs read in `initViews`; each stays null while its
     * switch is off, and then its row is hidden so its click branch cannot run.
     */
    private String authorUrl; //原创作者平台
    private String partnerUrl; //合作伙伴
    private String gameUrl;  //游戏链接

    private ViewStub gameStub;  //游戏的holder
    /**
     * Cached profile, refreshed only by `loadUserInfo`; null when logged out or before the first
     * load, and most display and click paths check for this.
     */
    private UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_home_user_fragment;
    }

    @Override
    protected void initViews() {
        // Every lookup below must succeed before `updateViews` runs at the end of this method,
        // since the update methods write to these fields without null checks (except
        // `signStatusText` in `updateSignInButton`).
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_heard_layout);
        avatarView = (CircleImageView) rootView.findViewById(R.id.usercenter_head_iv);
        vipHeadBg = (ImageView) rootView.findViewById(R.id.iv_vip_head_bg);

        userLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout);
        nickText = (TextView) rootView.findViewById(R.id.usercenter_nick);
        levelText = (TextView) rootView.findViewById(R.id.usercenter_level);
        recommendNumText = (TextView) rootView.findViewById(R.id.recommend_num);
        monthlyTicketNumText = (TextView) rootView.findViewById(R.id.monthly_ticket_num);
        accountMoneyText = (TextView) rootView.findViewById(R.id.tv_usercenter_account_money);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        todayReadTimeText = (TextView) rootView.findViewById(R.id.usercenter_todayread_time);
        totalReadTimeText = (TextView) rootView.findViewById(R.id.usercenter_totalread_time);
        myFavoriteText = (TextView) rootView.findViewById(R.id.usercenter_myfavorite_tv);
        vipButton = (TextView) rootView.findViewById(R.id.tv_vip_btn);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vip);
        signStatusText = (TextView) rootView.findViewById(R.id.tv_sign_status);
        voucherPointText = (TextView) rootView.findViewById(R.id.voucher_point_tv);
        spacePointText = (TextView) rootView.findViewById(R.id.space_point_tv);
        // Starts hidden so no dot flashes; `updateRedPoint` and `setUserVisibleHint` later decide
        // whether to show it.
        spacePointText.setVisibility(View.INVISIBLE);
        noviceWelfareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_novice_welfare);
        gameStub = (ViewStub)rootView.findViewById(R.id.stub_rl_game);
        authorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_author);
        partnerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_partner);
        writerStatusText = (TextView) rootView.findViewById(R.id.tv_writer_status);
        partnerStatusText = (TextView) rootView.findViewById(R.id.tv_partner_status);

        //原创作者平台开关
        SwitchItemBean authorSwitchbean = JsonUtils.fromJson(PreferenceUtils.getString("key_authorOriginalSwitchNameData"), SwitchItemBean.class);
        // A row is shown only when the saved switch parses, is open and carries a non-empty config
        // string, which becomes the base address. The switches are read once here, so a later
        // change to the preference shows only after the view is rebuilt.
        if (authorSwitchbean != null && authorSwitchbean.getOpenStatus()
                && !TextUtils.isEmpty(authorSwitchbean.getConfigData())) {
            authorUrl = authorSwitchbean.getConfigData();
            authorLayout.setVisibility(View.VISIBLE);
        } else {
            authorLayout.setVisibility(View.GONE);
        }
        //合作伙伴开关
        SwitchItemBean partnerSwitchbean = JsonUtils.fromJson(PreferenceUtils.getString("key_partnerSwitchNameData"), SwitchItemBean.class);
        if (partnerSwitchbean != null && partnerSwitchbean.getOpenStatus()
                && !TextUtils.isEmpty(partnerSwitchbean.getConfigData())) {
            partnerUrl = partnerSwitchbean.getConfigData();
            partnerLayout.setVisibility(View.VISIBLE);
        } else {
            partnerLayout.setVisibility(View.GONE);
        }

        // One listener serves every row; `onClick` tells them apart by view id.
        rootView.findViewById(R.id.usercenter_account_btn).setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_voucher_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_sign_btn).setOnClickListener(this);
        rootView.findViewById(R.id.rl_exchange).setOnClickListener(this);
        rootView.findViewById(R.id.rl_novice_welfare).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_setting_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_question_btn).setOnClickListener(this);
        rootView.findViewById(R.id.usercenter_connect_us_btn).setOnClickListener(this);
        rootView.findViewById(R.id.recommend_desc).setOnClickListener(this);
        rootView.findViewById(R.id.monthly_ticket_desc).setOnClickListener(this);
        rootView.findViewById(R.id.rl_author).setOnClickListener(this);
        rootView.findViewById(R.id.rl_partner).setOnClickListener(this);
        // Runs before `updateViews`, so the novice row already matches login state on the first
        // draw.
        updateNoviceWelfare();
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // The account, recharge, author and partner branches return only when `userInfo` is
        // present. If the login check passes but the profile has not loaded, they fall through to
        // `openLogin` at the bottom, while unknown ids end at the final else.
        if (v.getId() == R.id.usercenter_account_btn) {
            if (!ExternalHelper.checkLogin(getActivity())) return;
            if (userInfo != null) {
                UserCenterNavigator.openAccountDetail(getActivity());
                return;
            }
        } else if (v.getId() == R.id.tv_recharge) {
            // The first-charge flag is cleared before the login check, so it is cleared even when
            // the tap only leads to a login prompt.
            PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
            if (!ExternalHelper.checkLogin(getActivity())) return;
            if (userInfo != null) {
                ClickStatistics.onEvent(getActivity(), "IF_USERINFO_CHARGE_CLICK");
                UserCenterNavigator.openRecharge(getActivity());
                return;
            }
        } else if (v.getId() == R.id.usercenter_setting_btn) {
            ClickStatistics.onEvent(getActivity(), "IF_USERINFO_SETTING_CLICK");
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.rl_vip) {
            // No login check here: the VIP screen opens for any user, and the first-VIP flag is
            // cleared on each tap.
            PreferenceUtils.putBoolean("KeyFirstVipClicked", false);
            UserCenterNavigator.openVip(getActivity());
            return;
        } else if (v.getId() == R.id.user_layout) {
            if (!ExternalHelper.checkLogin(getActivity())) return;
            ClickStatistics.onEvent(getActivity(), "IF_USERINFO_AVATAR_CLICK");
            Intent intent = new Intent(getActivity(), UserCenterActivity.class);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.usercenter_sign_btn) {   //签到抽奖
            if (!ExternalHelper.checkLogin(getActivity())) return;
            ClickStatistics.onEvent(getActivity(), "IF_USERINFO_MARK_CLICK");
            EventReporter.reportFragmentEvent(this, "IF_USERINFO_MARK_CLICK");
            // With no profile loaded, an empty string is passed as the address.
            ExternalHelper.openUrl(getActivity(), userInfo == null ? "" : userInfo.getSignInUrl(), "",
                    ExternalHelper.PAGE_TYPE_DEFAULT);
            return;
        } else if (v.getId() == R.id.usercenter_question_btn) {//常见问题
            Intent intent = new Intent(getActivity(), CommonQuestionActivity.class);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.usercenter_connect_us_btn) {//意见反馈
            if (ExternalHelper.checkLogin(getActivity())) {
                ClickStatistics.onEvent(getActivity(), "IF_USERINFO_SUGGEST_CLICK");
                // Reads a fresh profile into a local that shadows the field, and sets the feedback
                // nickname only when one exists; the feedback screen opens either way.
                UserInfoService userInfoService = new UserInfoService();
                UserInfo userInfo = userInfoService.getUserInfo();
                if (userInfo != null) {
                    FeedbackAPI.setUserNick(userInfo.getUsername());
                }
                FeedbackAPI.openFeedbackActivity();
            }
            return;
        } else if (v.getId() == R.id.usercenter_voucher_btn) {//阅读券
            if (ExternalHelper.checkLogin(getActivity()))
                VoucherLauncher.open(getActivity());
            return;
        } else if (v.getId() == R.id.rl_novice_welfare) {//新手福利
            ClickStatistics.onEvent(getActivity(), "IF_USERINFO_NOVICE_WELFARE_CLICK");
            RouterManager.getNoviceWelfareService().open(getActivity());
            return;
        } else if (v.getId() == R.id.rl_exchange) { //兑换中心
            ClickStatistics.onEvent(getActivity(), "IF_USERINFO_EXCHANGE_CLICK");
            ExternalHelper.openUrl(getActivity(), "https://api.example/android/contentcard", "", ExternalHelper.PAGE_TYPE_DEFAULT);
            return;
        } else if (v.getId() == R.id.recommend_desc) {//推荐票
            if (ExternalHelper.checkLogin(getActivity())) {
                sendEvent(getActivity(), "IF_RECOMMEND_TICKET_CLICK");
                // The second argument picks the ticket tab: 0 for recommend tickets here, 1 for
                // monthly tickets below.
                UserCenterNavigator.openTicket(getActivity(), 0);
            }
            return;
        } else if (v.getId() == R.id.monthly_ticket_desc) {//月票
            if (ExternalHelper.checkLogin(getActivity())) {
                sendEvent(getActivity(), "IF_MONTH_TICKE_CLICK");
                UserCenterNavigator.openTicket(getActivity(), 1);
            }
            return;
        } else if (v.getId() == R.id.rl_game) { //游戏
            if (!TextUtils.isEmpty(gameUrl)) {
                trackAndOpenEvent("IF_USER_GAME_CLICK");
                ExternalHelper.openGameUrl(getActivity(),
                        gameUrl,
                        ExternalHelper.PAGE_TYPE_GAME, false);
            }
            return;
        } else if (v.getId() == R.id.rl_author) { // 作者平台
            if (!ExternalHelper.checkLogin(getActivity())) return;
            if (userInfo != null) {
                int author = userInfo.getAuthor();
                String authorPlatForm = authorUrl;
                // An author value of 0 sends the user to the sign-up page, for example base "X"
                // becomes "X/register"; any other value opens the base address as is.
                if (author == 0) {
                    authorPlatForm = authorPlatForm + "/register";
                }
                trackAndOpenEvent("IF_USRERINFO_AUTHOR_PLAFORM_CLICK");
                ExternalHelper.openPlatformUrl(getActivity(), authorPlatForm, ExternalHelper.PAGE_TYPE_DEFAULT, false);
                return;
            }
        } else if (v.getId() == R.id.rl_partner) { // 合作伙伴
            if (!ExternalHelper.checkLogin(getActivity())) return;
            if (userInfo != null) {
                int partner = userInfo.getPartner();
                String partnerPlatForm = partnerUrl;
                // Same rule as the author row: a partner value of 0 appends "/register" to the
                // configured address.
                if (partner == 0) {
                    partnerPlatForm = partnerPlatForm + "/register";
                }
                trackAndOpenEvent("IF_USRERINFO_ORIGINAL_PLAN_CLICK");
                ExternalHelper.openPlatformUrl(getActivity(), partnerPlatForm, ExternalHelper.PAGE_TYPE_DEFAULT, false);
                return;
            }
        } else {
            return;
        }
        // 已登录但没有用户信息时
        UserCenterNavigator.openLogin(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with `onDestroy`, so the subscribers below get events across the
        // whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ExitBrowerEvent type) {
        // Returning from the in-app browser may have changed balance or sign-in state, so the
        // profile is fetched again.
        requestUserInfo();
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent type) {
        // Only the novice row is updated here; the profile itself is refreshed on the next resume.
        updateNoviceWelfare();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile is fetched on every resume, so the screen stays current after returning from
        // recharge, VIP or settings.
        requestUserInfo();
        BindPhoneHelper.checkBindPhone(getActivity());
    }

    private void requestUserInfo() {
        // When logged in, both callbacks call `loadUserInfo`, so the screen redraws from whatever
        // `UserInfoService` holds even if the request fails. When logged out it redraws at once,
        // which shows the placeholder values.
        if (ExternalHelper.isLogin()) {
            new UserInfoRequest(getActivity(), new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    loadUserInfo();
                }

                @Override
                public void onFailure(String error) {
                    loadUserInfo();
                }
            });
        } else {
            loadUserInfo();
        }
    }

    /**
     * 统计事件
     * @param mContext
     * @param event
     */
    private void sendEvent(Context mContext, String event) {
        // 点击统计上报
        ClickStatistics.onEvent(mContext, event);
        // 事件上报
        Map<String, String> params = new HashMap<>();
        // Sends an empty parameter map, unlike `trackAndOpenEvent`, which fills fixed keys.
        EventReporter.report(mContext, event, params);
    }
    /**
     * 发送事件埋点
     * @param event 事件Id
     */
    private void trackAndOpenEvent(String event) {
        // 点击统计上报
        ClickStatistics.onEvent(getActivity(), event);
        // 事件上报
        Map<String, String> propertys = new HashMap<>();
        // The book id, url and chapter are sent empty and the type is fixed to "bookDetail" for
        // every event sent through here.
        propertys.put("bookid", "");
        propertys.put("url", "");
        propertys.put("chapter", "");
        propertys.put("type", "bookDetail");
        EventReporter.report(getActivity(), event, propertys);
    }

    private void loadUserInfo() {
        UserInfoService userInfoService = new UserInfoService();
        // The field is replaced by whatever the service returns, including null, and the post lets
        // other subscribers react to the same refresh.
        userInfo = userInfoService.getUserInfo();
        EventBus.getDefault().post(new UpdateUserInfoEvent());
        updateViews();
    }

    private void updateViews() {
        LogUtils.log("refreshView");
        // Runs before the branch below, so the sign label and the settings dot are set whether or
        // not a profile is present.
        updateRedPoint();
        // The full profile is drawn only when logged in and a profile is cached; otherwise the
        // else branch writes fixed placeholder values and hides the level, voucher tip and sign
        // label.
        if (ExternalHelper.isLogin() && userInfo != null) {
            // VIP means the monthly flag equals "1"; it picks the avatar frame and size, and the
            // sex string defaults to "0" when empty.
            boolean isVip = !TextUtils.isEmpty(userInfo.getIsMonthly()) && userInfo.getIsMonthly().equals("1");
            updateAvatar(userInfo.getAvatarUrl(), isVip, !TextUtils.isEmpty(userInfo.getSex()) ? userInfo.getSex() : "0");
            // Falls back to the username when no nickname is set.
            nickText.setText(TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getUsername() : userInfo.getNickname());
            levelText.setText("Lv" + userInfo.getLevel());
            levelText.setVisibility(View.VISIBLE);
            recommendNumText.setText(
                    StringUtils.isEmpty(userInfo.getRemainRecommendNum()) ?
                            "0" :
                            userInfo.getRemainRecommendNum());
            monthlyTicketNumText.setText(
                    StringUtils.isEmpty(userInfo.getRemainMonthNum()) ?
                            "0" :
                            userInfo.getRemainMonthNum());
            // Joins two amounts with their unit strings, separated by two spaces, for example
            // balance 12 and scrolls 3 read as 12, coin unit, two spaces, 3, scroll unit.
            accountMoneyText.setText(userInfo.getBalance() +
                    AppGlobals.context.getString(R.string.fy_book_coin) +
                    "  " +
                    userInfo.getScrolls() +
                    AppGlobals.context.getString(R.string.fy_book_scroll));
            // A first-recharge value of exactly 1 shows the first-charge label; any other value
            // shows the plain charge label.
            rechargeText.setText(getString(userInfo.getIsFirstRecharge() == 1 ?
                    R.string.fy_first_charge : R.string.fy_charge));
            // Both read-time strings go through `Integer.parseInt`, so they must hold whole
            // numbers before they reach `formatReadTime`.
            todayReadTimeText.setText(TimeFormatUtils.formatReadTime(Integer.parseInt(userInfo.getTodayReadTime())));
            totalReadTimeText.setText(TimeFormatUtils.formatReadTime(Integer.parseInt(userInfo.getReadTime())));

            myFavoriteText.setText(userInfo.getHistoryNum() + "本");
            //会员Vip
            vipButton.setText(
                    !TextUtils.isEmpty(userInfo.isMonthly()) && userInfo.isMonthly().equals("1")
                            && !TextUtils.isEmpty(userInfo.getExpirationTime()) ?
                            userInfo.getExpirationTime() + getActivity().getString(R.string.fy_vip_dated) :
                            getString(R.string.fy_change_vip));
            //阅读券
            if (userInfo.getBookTicketTips() != null && !"".equals(userInfo.getBookTicketTips())) {
                voucherPointText.setVisibility(View.VISIBLE);
                voucherPointText.setText(userInfo.getBookTicketTips() + "\t");
            } else {
                voucherPointText.setVisibility(View.GONE);
            }
            //签到抽奖
            signStatusText.setVisibility(View.VISIBLE);

            // The writer and partner hints depend on profile fields, so they are refreshed only in
            // this logged-in branch.
            updateAuthorPartnerViews();
        } else {
            updateAvatar("", false, "0");
            nickText.setText("未登录");
            levelText.setText("1");
            levelText.setVisibility(View.GONE);
            accountMoneyText.setText("0书币  0书券");
            rechargeText.setText(getString(R.string.fy_first_charge));
            todayReadTimeText.setText("0分钟");
            totalReadTimeText.setText("0分钟");
            myFavoriteText.setText("0本");
            recommendNumText.setText("0");
            monthlyTicketNumText.setText("0");
            vipButton.setText(getString(R.string.fy_change_vip));
            voucherPointText.setVisibility(View.GONE);
            signStatusText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The tab may be shown before the view exists, so the sign label is updated only when
        // visible and logged in (the method guards its own null view), and the dot check is
        // skipped while `spacePointText` is null.
        if (isVisibleToUser && ExternalHelper.isLogin()) {
            updateSignInButton();  //可见时重新设置签到状态
        }
        if (spacePointText != null) {
            // The update dot shows when a version was saved and it differs from the running
            // version name, for example saved "2.1" against running "2.0". An empty saved value
            // never counts as an update.
            boolean isUpdate = !TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion"))
                    && !AppUtils.getVersionName().equals(
                    PreferenceUtils.getString("lastUpdateVersion"));
            // The bind-phone dot shows while binding is still needed and its dot has not been
            // marked clicked.
            boolean needBindPhoneDot = BindPhoneHelper.needBindPhone()
                    && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
            if (isUpdate || needBindPhoneDot) {
                spacePointText.setVisibility(View.VISIBLE);
            } else {
                spacePointText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateAvatar(String headUrl, boolean isV, String sex) {
        //头像设置
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A VIP avatar sits 5dp from the top at 45dp, centred in its parent over the VIP frame;
        // otherwise it sits 19dp down at 60dp, centred only horizontally. New layout params are
        // built on each call, so switching state resizes the avatar both ways.
        headParams.setMargins(DensityUtils.dp2px(getActivity(), 20), DensityUtils.dp2px(getActivity(), isV ? 5 : 19), 0, 0);
        headLayout.setLayoutParams(headParams);
        //头像背景
        vipHeadBg.setVisibility(isV ? View.VISIBLE : View.INVISIBLE);

        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
                DensityUtils.dp2px(getActivity(), isV ? 45 : 60), DensityUtils.dp2px(getActivity(), isV ? 45 : 60));
        avatarParams.addRule(isV ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_HORIZONTAL);
        avatarView.setLayoutParams(avatarParams);

        // Sex "1" selects the female defaults and any other value the male ones, and VIP state
        // picks between the two default sets.
        int imageId = isV ?
                (!TextUtils.isEmpty(sex) && sex.equals("1") ?
                        R.mipmap.ic_usercenter_headers_default_vip_woman : R.mipmap.ic_usercenter_headers_default_vip_man) :
                (!TextUtils.isEmpty(sex) && sex.equals("1") ?
                        R.mipmap.ic_usercenter_headers_default_woman : R.mipmap.ic_usercenter_headers_default_man);
        if (!TextUtils.isEmpty(headUrl)) { //有头像
            // With an address, the chosen default is passed along as the second argument to
            // `setImageUrl`; without one, the default image is shown directly.
            avatarView.setImageUrl(headUrl, imageId);
        } else {
            avatarView.setImageResource(imageId);
        }
        vipHeadBg.setBackgroundResource(R.mipmap.ic_vip_have_headers_bg);
    }

    /**
     * 设置签到红点
     *
     * @param showRedPoint
     */
    private void setSignRedDot(boolean showRedPoint) {
        if (showRedPoint) {
            // `setCompoundDrawables` uses the bounds already on the drawable, so they are set to
            // its minimum size first; without them the dot would not show.
            Drawable drawable = getResources().getDrawable(R.drawable.set_point_bg);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            signStatusText.setCompoundDrawables(null, null, drawable, null);
        } else {
            signStatusText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 更新作者与合作伙伴显示
     */
    private void updateAuthorPartnerViews() {
        int author;
        int partner;
        LogUtils.trace();
        // Returns early when no profile is loaded, so the hint labels keep their previous
        // visibility.
        if (userInfo == null) {
            return;
        }
        author = userInfo.getAuthor();
        LogUtils.log("author:" + author);
        // A value of 0 shows the status hint next to the entry; any non-zero value hides it.
        if (author != 0) {
            writerStatusText.setVisibility(View.GONE);
        } else {
            writerStatusText.setVisibility(View.VISIBLE);
        }
        partner = userInfo.getPartner();
        LogUtils.log("partner:" + partner);
        if (partner != 0) {
            partnerStatusText.setVisibility(View.GONE);
        } else {
            partnerStatusText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same dot rule as in `setUserVisibleHint`, here run on every redraw; the sign label is
     * refreshed only when logged in.
     */
    private void updateRedPoint() {
        if (ExternalHelper.isLogin()) {
            updateSignInButton();  //更新签到按钮显示
        }
        boolean isUpdate = !TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion"))
                && !AppUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"));
        boolean needBindPhoneDot = BindPhoneHelper.needBindPhone()
                && !PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);

        if (!isUpdate && !needBindPhoneDot) {
            spacePointText.setVisibility(View.INVISIBLE);
        } else {
            spacePointText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 新手福利显示与隐藏
     */
    private void updateNoviceWelfare() {
        SwitchItemBean itemBean = JsonUtils.fromJson(
                PreferenceUtils.getString("key_newBieSwitchNameData"), SwitchItemBean.class);
        // The novice row shows only when its switch is open and the user is logged out, which is
        // why login changes re-run this method.
        boolean isOpen = itemBean != null &&
                itemBean.getOpenStatus() && !ExternalHelper.isLogin();
        noviceWelfareLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    private void updateSignInButton() {
        // A sign-in value of "1" shows the make-up sign-in draw label with a dot, and "2" shows
        // the consecutive-day count with no dot, for example 5 reads as 5 days in a row. Null
        // profiles and any other value show the plain sign-in draw label with a dot.
        if (signStatusText == null) return;
        if (userInfo != null && "1".equals(userInfo.getIsSignIn())) {
            signStatusText.setText("补签抽奖");
            setSignRedDot(true);
        } else if (userInfo != null && "2".equals(userInfo.getIsSignIn())) {
            signStatusText.setText("连签" + userInfo.getSignInNum() + "天");
            setSignRedDot(false);
        } else {
            signStatusText.setText("签到抽奖");
            setSignRedDot(true);
        }
    }
}
