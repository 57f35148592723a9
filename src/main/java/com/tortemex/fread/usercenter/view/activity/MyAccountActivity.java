/*
 * Shows the user's coin balance and scrolls, and routes taps to the recharge, read-history and
 * transaction-record pages. initViews finds the views, registers this activity as click listener
 * and calls refreshUserInfo, which reads the stored UserInfo; each branch of onClick decides from
 * that cached object. Tapping recharge sets rechargeClicked, after which onResume asks AdPresenter
 * to update the user info. The ACTION_POST_UPDATE_USERINFO callback saves the new info to
 * UserInfoStore and redraws the screen, and the remaining AdView2 callbacks are left empty.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.fread.common.mvp.presenter.AdPresenter;
import com.tortemex.fread.common.mvp.view.AdView2;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.UserInfoBean;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.tortemex.mvp.BasePresenter;

/**
 * 我的账户
 */
public class MyAccountActivity extends FYBaseFragmentActivity implements View.OnClickListener, AdView2 {

    private ImageView backIcon;
    private LinearLayout coinContainer;//帐号余额布局
    private TextView coinBalanceText;//帐号余额
    private LinearLayout scrollsContainer;//卷轴布局
    private TextView scrollsText;//卷轴余额
    private TextView rechargeText;//充值按钮
    private RelativeLayout readHistoryLayout;//阅读记录
    private RelativeLayout recordLayout;//交易记录

    private UserInfo userInfo;//用户信息
    /**
     * Created with this activity as its view and handed to the base class through
     * createPresenters, so its results arrive in onInfoLoaded.
     */
    private AdPresenter presenter = new AdPresenter(this);
    /**
     * Set by the recharge tap and not cleared anywhere in this class, so after the first tap every
     * onResume requests fresh user info.
     */
    private boolean rechargeClicked;//是否是点击充值按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        coinContainer = (LinearLayout) findViewById(R.id.ll_book_coin);
        coinBalanceText = (TextView) findViewById(R.id.tv_book_coin);
        scrollsContainer = (LinearLayout) findViewById(R.id.ll_book_scrolls);
        scrollsText = (TextView) findViewById(R.id.tv_book_scrolls);
        rechargeText = (TextView) findViewById(R.id.tv_recharge);
        readHistoryLayout = (RelativeLayout) findViewById(R.id.rl_my_read_history);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_my_record);

        initListeners();
        refreshUserInfo();
    }

    /**
     * Reads the store again on each call instead of reusing the old field value. A missing user or
     * an empty balance or scrolls value shows "0", and the recharge label uses the first-charge
     * text only when getIsFirstRecharge() returns 1.
     */
    private void refreshUserInfo() {
        //用户信息
        userInfo = new UserInfoStore().getUserInfo();
        //余额，为空时显示0
        coinBalanceText.setText(userInfo != null && !TextHelper.isEmptyString(userInfo.getBalance()) ? userInfo.getBalance() : "0");
        //卷轴
        scrollsText.setText(userInfo != null && !TextHelper.isEmptyString(userInfo.getScrolls()) ? userInfo.getScrolls() : "0");
        rechargeText.setText(getString(userInfo != null && userInfo.getIsFirstRecharge() == 1 ? R.string.fy_first_charge : R.string.fy_charge));
    }

    private void initListeners() {
        backIcon.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        readHistoryLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }


    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{presenter};
    }

    @Override
    protected View createLayoutView() {
        return null;
    }


    @Override
    public void onInfoLoaded(String action, Object params) {
        switch (action) {
            case "ACTION_POST_UPDATE_USERINFO":
                // Only this action is handled, and a null bean is ignored, so the screen keeps its
                // current values. Saving must come before refreshUserInfo because refreshUserInfo
                // reads from UserInfoStore, not from the bean.
                UserInfoBean userInfoBean = (UserInfoBean) params;
                if (userInfoBean != null) {
                    new UserInfoStore().saveUserInfo(userInfoBean.getUserInfo());
                    refreshUserInfo();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_recharge) {//充值
            // The flag and the preference are set before the cache check, so even when
            // checkBookCache stops the tap, the next resume still requests updated info.
            rechargeClicked = true;
            PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
            //跳转充值
            if (userInfo == null) {
                UserCenterRouter.toLogin(this);
                return;
            }
            UserCenterRouter.toRecharge(this);

        } else if (v.getId() == R.id.rl_my_read_history) {//阅读记录
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
            // Either a missing user or a missing history URL sends the tap to login, and no event
            // is logged.
            if (userInfo == null || userInfo.getHistoryUrl()  == null) {
                UserCenterRouter.toLogin(this);
                return;
            }
            EventStatistics.onEvent(this, "IF_USERINFO_HISTORY_CLICK");
            AppConfig.openPageWithSubtitle(this, userInfo.getHistoryUrl() + "", "", AppConfig.defaultStyleName);

        } else if (v.getId() == R.id.rl_my_record) {//交易记录
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
            // Same gate as read history, written the other way round: the user and the record URL
            // must both be present before the event is logged and the page opens.
            if (userInfo != null && userInfo.getRecordUrl()  != null) {
                EventStatistics.onEvent(this, "IF_USERINFO_RECORD_CLICK");
                AppConfig.openPageWithSubtitle(this, userInfo.getRecordUrl() + "", "", AppConfig.defaultStyleName);
            } else {
                UserCenterRouter.toLogin(this);
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only once a recharge tap has happened, so returning from the recharge flow reloads
        // balance and scrolls through onInfoLoaded.
        if (presenter != null && rechargeClicked) {//当用户点击了充值按钮，那么返回app，网络请求
            presenter.updateUserInfo(this);
        }
    }


    //以下是presenter的回调
    @Override
    public void onError(String tip) {

    }

    /**
     * Callbacks from the presenter interface that this screen does not use are left empty, so
     * errors and loading states show nothing here.
     */
    public void onComplete() {

    }

    public void showDailyFree(int dailyFree) {

    }

    @Override
    public void onInfoLoadFailed(String ruleBeforeClick, int status, String code) {

    }

    public void showClickCount(String clickMaxCount, String hasClickCount, String freeChaptersCount, int type, int chapterClickMaxCount) {

    }

    @Override
    public void showLoading(String document, boolean success) {

    }
}
