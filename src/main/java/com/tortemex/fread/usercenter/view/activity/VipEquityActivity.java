/*
 * Drives the membership page. It is a pull-to-refresh screen whose presenters load the member's
 * equity data, pay plans, privileges, new books and recommendations, and it lets the user pay,
 * renew or redeem a code. VipEquityPresenter, GenerateOrderPresenter and ExchangeInfoPresenter
 * call back into this activity through the view interfaces. Most of those callbacks toggle section
 * visibility and fill the four grid adapters, while onSuccess and onError dispatch on an action
 * string. Payment state is split between isAliPay and the pay adapter's selected position, and
 * applyPayWayState keeps both in line with the methods the chosen plan allows. Recommendations
 * fill the grid directly the first time; later batches wait in recommendList until the refresh
 * icon's spin ends.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.melrevia.common.view.base.OnCancelCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.android.routerlib.RouterManager;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.common.listener.OnScrollListener;
import com.tortemex.fread.commonlib.baseview.OnItemClickListener;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.VipEquityRefreshEvent;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;
import com.tortemex.fread.commonlib.view.refresh.MyRefreshAnimHeader;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.TextHelper;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.R2;
import com.tortemex.fread.usercenter.adapter.VipNewBookAdapter;
import com.tortemex.fread.usercenter.adapter.VipPayAdapter;
import com.tortemex.fread.usercenter.adapter.VipPrivilegeAdapter;
import com.tortemex.fread.usercenter.adapter.VipRecommendAdapter;
import com.tortemex.fread.usercenter.router.UserCenterRouter;
import com.tortemex.fread.usercenter.model.ExchangeInfoBean;
import com.tortemex.fread.usercenter.model.GenerateOrderBean;
import com.tortemex.fread.usercenter.model.RecommendBean;
import com.tortemex.fread.usercenter.model.VipEquityBean;
import com.tortemex.fread.usercenter.view.dialog.ExchangeDialog;
import com.tortemex.fread.usercenter.vip.presenter.ExchangeInfoPresenter;
import com.tortemex.fread.usercenter.vip.presenter.GenerateOrderPresenter;
import com.tortemex.fread.usercenter.vip.presenter.VipEquityPresenter;
import com.tortemex.fread.usercenter.vip.view.ExchangeInfoView;
import com.tortemex.fread.usercenter.vip.view.GenerateOrderView;
import com.tortemex.fread.usercenter.vip.view.VipEquityView;
import com.tortemex.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipEquityActivity extends BaseFragmentActivity implements VipEquityView,
        GenerateOrderView, ExchangeInfoView, VipPayAdapter.OnPayItemClickListener, ExchangeDialog.ExchangeDialogListener {

    /**
     * Layout views. bindViews assigns each of these by the matching R.id, so adding a field here
     * also needs a findViewById line there with the same cast.
     */
    @BindView(R2.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R2.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R2.id.rl_head)
    RelativeLayout mRlHead;
    @BindView(R2.id.rl_pay)
    RelativeLayout mRlPay;
    @BindView(R2.id.rl_privilege)
    RelativeLayout mRlPrivilege;
    @BindView(R2.id.rl_vip_recommend)
    RelativeLayout mRlVipRecommend;
    @BindView(R2.id.rl_service_clause)
    RelativeLayout mRlServiceClause;
    @BindView(R2.id.rl_automatic_renewal)
    RelativeLayout mRlAutomaticRenewal;
    @BindView(R2.id.rl_cancel_automatic_monthly)
    RelativeLayout mRlCancelAutomaticMonthly;
    @BindView(R2.id.rl_automatic_renewal_desc)
    RelativeLayout mRlAutomaticRenewalDesc;
    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.iv_vip_head_bg)
    ImageView mIvVipHeadBg;
    @BindView(R2.id.iv_vip_head)
    ImageView mIvVipHead;
    @BindView(R2.id.iv_pay_wechat)
    ImageView mIvPayWechat;
    @BindView(R2.id.iv_pay_ali)
    ImageView mIvPayAli;
    @BindView(R2.id.iv_recommend_change)
    ImageView mIvRecommendChange;
    /**
     * Declared as a TextView, so the cast in bindViews must stay TextView too.
     */
    @BindView(R2.id.iv_pay)
    TextView mIvPay;
    @BindView(R2.id.iv_exchange_vip)
    ImageView mIvExchangeVip;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.tv_right)
    TextView mTvRight;
    @BindView(R2.id.tv_vip_book)
    TextView mTvVipBook;
    @BindView(R2.id.tv_can_save)
    TextView mTvCanSave;
    @BindView(R2.id.tv_vip_name)
    TextView mTvVipName;
    @BindView(R2.id.tv_vip_state)
    TextView mTvVipState;
    @BindView(R2.id.tv_vip_audio)
    TextView mTvVipAudio;
    @BindView(R2.id.tv_renewal)
    TextView mTvRenewal;
    @BindView(R2.id.tv_renewal_desc)
    TextView mTvRenewalDesc;
    @BindView(R2.id.cb_renewal)
    CheckBox mCbRenewal;
    @BindView(R2.id.recycler_pay)
    ScrollRecyclerView mRecyclerPay;
    @BindView(R2.id.view_p_recycler_line)
    View mVPayLine;
    @BindView(R2.id.recycler_privilege)
    ScrollRecyclerView mRecyclerPrivilege;
    @BindView(R2.id.recycler_new_book)
    ScrollRecyclerView mRecyclerNewBook;
    @BindView(R2.id.recycler_recommend)
    ScrollRecyclerView mRecyclerRecommend;
    @BindView(R2.id.ll_pay_way)
    LinearLayout mLlPayWay;
    @BindView(R2.id.ll_change_remommend)
    LinearLayout mLlChangeRemommend;
    @BindView(R2.id.ll_new_book)
    LinearLayout mNewBookLay;
    @BindView(R2.id.sv_vip)
    ObservableScrollView mScrollView;
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R2.id.empty_view)
    EmptyLayout mEmptyLayout;
    @BindView(R2.id.view_bg)
    MeasureLinearLayout mViewBg;

    /**
     * Each presenter is built at field initialization with this activity as its view, so it exists
     * before any view is bound; getPresenters hands all three to the base activity.
     */
    private VipEquityPresenter vipPresenter = new VipEquityPresenter(this);
    private GenerateOrderPresenter payPresenter = new GenerateOrderPresenter(this);
    private ExchangeInfoPresenter exchangePresenter = new ExchangeInfoPresenter(this);

    private VipPayAdapter payAdapter;
    private VipPrivilegeAdapter privilegeAdapter;
    private VipRecommendAdapter recommendAdapter;
    private VipNewBookAdapter newBookAdapter;

    /**
     * false selects the WeChat path in onViewClicked for iv_pay, true the Alipay order path;
     * applyPayWayState may flip it when the chosen plan lacks the current method.
     */
    private boolean isAliPay;
    /**
     * Sent with every loadVipEquity call; the tv_renewal click sets it true and nothing in this
     * class sets it back.
     */
    private boolean isRenewal;
    /**
     * Recommendation cursor: showRecommend stores the page it receives, and loadRecommend and
     * loadVipEquity send it back on the next request.
     */
    private String recommendPage = "";
    private CompoundButton.OnCheckedChangeListener renewalCheckListener;
    /**
     * Stays true until the first showRecommend; it decides whether a batch fills the grid at once,
     * whether finishPage hides the section, and whether a recommend error shows a toast.
     */
    private boolean isFirstRecommend = true;

    private VipEquityBean vipEquity;
    /**
     * Latest batch from showRecommend; the change animation swaps it into the grid when the spin
     * ends.
     */
    private List<RecommendBean.RecommendListBean> recommendList;
    /**
     * Set by onError and cleared by onSuccess for ACTION_GET_VIP_RECOMMEND; while true the
     * animation end keeps the old grid.
     */
    private boolean recommendFailed = false;
    /**
     * Kept so a showing dialog can be updated in place by onSuccess and onResume, and released in
     * onDestroy.
     */
    private ExchangeDialog exchangeDialog;

    private RotateAnimation changeAnimation;
    private MyRefreshAnimHeader refreshHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Annotation processing does not run in this build, so ButterKnife finds no generated binder:
     * the @BindView fields and the @OnClick views are bound here by hand (same ids).
     */
    private void bindViews() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mRlHead = (RelativeLayout) findViewById(R.id.rl_head);
        mRlPay = (RelativeLayout) findViewById(R.id.rl_pay);
        mRlPrivilege = (RelativeLayout) findViewById(R.id.rl_privilege);
        mRlVipRecommend = (RelativeLayout) findViewById(R.id.rl_vip_recommend);
        mRlServiceClause = (RelativeLayout) findViewById(R.id.rl_service_clause);
        mRlAutomaticRenewal = (RelativeLayout) findViewById(R.id.rl_automatic_renewal);
        mRlCancelAutomaticMonthly = (RelativeLayout) findViewById(R.id.rl_cancel_automatic_monthly);
        mRlAutomaticRenewalDesc = (RelativeLayout) findViewById(R.id.rl_automatic_renewal_desc);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvVipHeadBg = (ImageView) findViewById(R.id.iv_vip_head_bg);
        mIvVipHead = (ImageView) findViewById(R.id.iv_vip_head);
        mIvPayWechat = (ImageView) findViewById(R.id.iv_pay_wechat);
        mIvPayAli = (ImageView) findViewById(R.id.iv_pay_ali);
        mIvRecommendChange = (ImageView) findViewById(R.id.iv_recommend_change);
        mIvPay = (TextView) findViewById(R.id.iv_pay);
        mIvExchangeVip = (ImageView) findViewById(R.id.iv_exchange_vip);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvVipBook = (TextView) findViewById(R.id.tv_vip_book);
        mTvCanSave = (TextView) findViewById(R.id.tv_can_save);
        mTvVipName = (TextView) findViewById(R.id.tv_vip_name);
        mTvVipState = (TextView) findViewById(R.id.tv_vip_state);
        mTvVipAudio = (TextView) findViewById(R.id.tv_vip_audio);
        mTvRenewal = (TextView) findViewById(R.id.tv_renewal);
        mTvRenewalDesc = (TextView) findViewById(R.id.tv_renewal_desc);
        mCbRenewal = (CheckBox) findViewById(R.id.cb_renewal);
        mRecyclerPay = (ScrollRecyclerView) findViewById(R.id.recycler_pay);
        mVPayLine = findViewById(R.id.view_p_recycler_line);
        mRecyclerPrivilege = (ScrollRecyclerView) findViewById(R.id.recycler_privilege);
        mRecyclerNewBook = (ScrollRecyclerView) findViewById(R.id.recycler_new_book);
        mRecyclerRecommend = (ScrollRecyclerView) findViewById(R.id.recycler_recommend);
        mLlPayWay = (LinearLayout) findViewById(R.id.ll_pay_way);
        mLlChangeRemommend = (LinearLayout) findViewById(R.id.ll_change_remommend);
        mNewBookLay = (LinearLayout) findViewById(R.id.ll_new_book);
        mScrollView = (ObservableScrollView) findViewById(R.id.sv_vip);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.empty_view);
        mViewBg = (MeasureLinearLayout) findViewById(R.id.view_bg);
        // A single listener routes every click to onViewClicked, so all click handling lives in
        // that one method.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        };
        // This id list mirrors the @OnClick list; the null check skips any id that is not in the
        // inflated layout instead of failing.
        int[] clickIds = {R.id.iv_back, R.id.iv_pay_wechat, R.id.iv_pay_ali, R.id.rl_privilege, R.id.tv_vip_book, R.id.tv_vip_audio, R.id.ll_change_remommend, R.id.rl_service_clause, R.id.rl_automatic_renewal, R.id.iv_pay, R.id.rl_top, R.id.tv_right, R.id.rl_cancel_automatic_monthly, R.id.iv_exchange_vip, R.id.tv_renewal, R.id.ll_vip_ticket};
        for (int id : clickIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(clicks);
            }
        }
    }

    private void initChangeAnimation() {
        // One full turn about the icon's center, linear over 500 ms with no repeat, so
        // onAnimationEnd runs once per tap of the change button.
        changeAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        changeAnimation.setInterpolator(new LinearInterpolator());
        changeAnimation.setDuration(500);
        changeAnimation.setRepeatCount(0);
    }


    /**
     * Sends the current recommendation cursor and the renewal flag; results come back through the
     * view callbacks and onSuccess or onError.
     */
    private void requestVipEquity() {
        if (vipPresenter != null) {
            vipPresenter.loadVipEquity(this, recommendPage, isRenewal);
        }
    }

    private void initListeners() {
        // Pull-to-refresh resets the presenter with refreshData(false) and then reloads;
        // setRefreshEnabled later stops the spinner.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (vipPresenter == null) {
                    return;
                }
                refreshData(false);
                requestVipEquity();
            }
        });
        mScrollView.setScrollViewListener(new OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Title bar fade by scroll offset: at or above the top it is opaque dark with
                // white text, past 120 px it turns white with dark text and dark status-bar icons.
                if (y <= 0) {
                    applyTitleStyle(Color.argb(255, 41, 44, 54), Color.argb(255, 255, 255, 255), false);
                } else if (y > 0 && y <= 120) {
                    // Between 1 and 120 px the fade is linear: y=60 gives scale 0.5 and alpha
                    // 127.5, so the dark background gets alpha (int)127.5 = 127 and the white
                    // title also 127.
                    float scale = (float) y / 120;
                    float alpha = (255 * scale);
                    applyTitleStyle(Color.argb((int) (255 - alpha), 41, 44, 54), Color.argb((int) (alpha), 255, 255, 255), false);
                } else {
                    applyTitleStyle(Color.argb(255, 255, 255, 255), Color.argb(255, 34, 41, 62), true);
                }
            }
        });
        // Empty-state and error-state retries act the same: show loading, reset the presenter,
        // then request the page again.
        mEmptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.showLoading();
                if (vipPresenter == null) {
                    return;
                }
                refreshData(false);
                requestVipEquity();
            }
        });
        mEmptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.showLoading();
                if (vipPresenter == null) {
                    return;
                }
                refreshData(false);
                requestVipEquity();
            }
        });
        // Forwards every check change to the presenter; setVipStatus changing the box in code also
        // triggers this, because CompoundButton calls the listener whenever the checked state
        // changes.
        mCbRenewal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (vipPresenter != null) {
                    vipPresenter.setAutoRenewal(isChecked);
                }

            }
        });
    }

    private void initNewBookRecycler() {
        // Four-column grid with 11 dp gaps; the pay and privilege grids use the same setup, while
        // recommendations use three columns with 22 dp.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerNewBook.setLayoutManager(layoutManager);
        mRecyclerNewBook.addItemDecoration(new SpaceItemDecoration(4,
                DensityUtils.dp2px(this, 11), false));
        // The adapter starts with no items; showNewBooks fills it and reveals the section.
        newBookAdapter = new VipNewBookAdapter(null, this);
        mRecyclerNewBook.setAdapter(newBookAdapter);
        newBookAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int pos) {
                Map<String, String> paramsMap = new HashMap<>();
                EventStatistics.onEvent(VipEquityActivity.this, "IF_EQUITY_VIP_NEW_BOOK_CLICK");
                AnalyticsTracker.trackEventWithMap(VipEquityActivity.this, "IF_EQUITY_VIP_NEW_BOOK_CLICK", paramsMap);
                // The cast assumes this adapter passes NewBooksBean items to the click listener.
                VipEquityBean.NewBooksBean bean = (VipEquityBean.NewBooksBean) o;
                UserCenterRouter.openBookDetail(VipEquityActivity.this, bean.getBookId());
            }
        });
    }

    private void initPayRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerPay.setLayoutManager(layoutManager);
        mRecyclerPay.addItemDecoration(new SpaceItemDecoration(4,
                DensityUtils.dp2px(this, 11), false));
        // The adapter gets the pay method current at setup time (WeChat, since isAliPay starts
        // false), and plan taps come back to onPayItemClick.
        payAdapter = new VipPayAdapter(null, this, isAliPay);
        payAdapter.setOnPayItemClickListener(this);
        mRecyclerPay.setAdapter(payAdapter);
    }

    private void initPrivilegeRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerPrivilege.setLayoutManager(layoutManager);
        mRecyclerPrivilege.addItemDecoration(new SpaceItemDecoration(4,
                DensityUtils.dp2px(this, 11), false));
        privilegeAdapter = new VipPrivilegeAdapter(null, this);
        mRecyclerPrivilege.setAdapter(privilegeAdapter);
        privilegeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int pos) {
                Map<String, String> paramsMap = new HashMap<>();
                EventStatistics.onEvent(VipEquityActivity.this, "IF_EQUITY_VIP_PRIVILEGE_CLICK");
                AnalyticsTracker.trackEventWithMap(VipEquityActivity.this, "IF_EQUITY_VIP_PRIVILEGE_CLICK", paramsMap);
                // Every privilege tile opens the same monthly-privilege page, and only once the
                // equity bean has loaded.
                if (vipEquity != null) {
                    openUrl(vipEquity.getMonthlyPrivilege());
                }
            }
        });
    }

    private void initRecommendRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerRecommend.setLayoutManager(layoutManager);
        mRecyclerRecommend.addItemDecoration(new SpaceItemDecoration(3,
                DensityUtils.dp2px(this, 22), false));
        recommendAdapter = new VipRecommendAdapter(null, this);
        mRecyclerRecommend.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int pos) {
                RecommendBean.RecommendListBean bean = (RecommendBean.RecommendListBean) o;
                // Items without a scheme are ignored; the others are routed by scheme.
                if (bean != null && !TextHelper.isEmptyString(bean.getScheme())) {
                    UserCenterRouter.openTarget(VipEquityActivity.this, bean.getScheme());
                }
            }
        });
    }

    private void initRecyclers() {
        // Each grid gets its layout manager, spacing, adapter and click listener here before any
        // presenter result can call replaceAll on these adapters.
        initPayRecycler();
        initPrivilegeRecycler();
        initNewBookRecycler();
        initRecommendRecycler();
    }

    @Override
    protected BasePresenter[] getPresenters() {
        return new BasePresenter[]{vipPresenter, payPresenter, exchangePresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_equity;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Views must be bound first, since every following step reaches them through the fields.
        bindViews();
        EventBus.getDefault().register(this);
        // Status bar starts transparent with light icons over the dark header; applyTitleStyle
        // re-initializes it as the page scrolls.
        ImmersionBar.with(this).statusBarColor(R.color.color_292C36)
                .statusBarAlpha(0.0f).statusBarDarkFont(false, 0.2f).fitsSystemWindows(false).init();
        mTvTitle.setText(getString(R.string.fy_vip));
        mTvRight.setVisibility(View.GONE);
        refreshHeader = new MyRefreshAnimHeader(this);
        mSmartRefreshLayout.setRefreshHeader(refreshHeader);
        // The loading state stays until ACTION_GET_VIP_EQUITY succeeds (hide) or fails (error
        // view).
        mEmptyLayout.showLoading();
        initRecyclers();
        initChangeAnimation();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // The exchange dialog is released before EventBus unregisters and the base class tears
        // down.
        if (exchangeDialog != null) {
            exchangeDialog.release();
        }
        EventBus.getDefault().unregister(this);
        // ImmersionBar 3 releases the bar by itself when the activity is destroyed.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the page, so coming back from a payment or agreement page shows
        // fresh membership state.
        requestVipEquity();
        // If the exchange dialog is still on screen, its info is requested again so onSuccess
        // updates it in place instead of opening a second one.
        if (exchangeDialog != null && exchangeDialog.getDialog() != null &&
                exchangeDialog.getDialog().isShowing()) {
            if (exchangePresenter != null) {
                exchangePresenter.loadExchangeInfo();
            }
        }
    }

    @OnClick({R2.id.iv_back, R2.id.iv_pay_wechat, R2.id.iv_pay_ali, R2.id.rl_privilege,
            R2.id.tv_vip_book, R2.id.tv_vip_audio, R2.id.ll_change_remommend, R2.id.rl_service_clause,
            R2.id.rl_automatic_renewal, R2.id.iv_pay, R2.id.rl_top, R2.id.tv_right,
            R2.id.rl_cancel_automatic_monthly, R2.id.iv_exchange_vip, R2.id.tv_renewal, R2.id.ll_vip_ticket})
    public void onViewClicked(View view) {
        // Dispatch by view id; the @OnClick annotation and the id list in bindViews both feed this
        // method.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_pay_wechat) {
            isAliPay = false;
            selectPayWay(isAliPay);
        } else if (view.getId() == R.id.iv_pay_ali) {
            isAliPay = true;
            selectPayWay(isAliPay);
        } else if (view.getId() == R.id.rl_privilege) {
            // Same tracking and page as tapping a tile in the privilege grid.
            Map<String, String> paramsMap = new HashMap<>();
            showOrderParams("IF_EQUITY_VIP_PRIVILEGE_CLICK", paramsMap);
            if (vipEquity != null) {
                openUrl(vipEquity.getMonthlyPrivilege());
            }
        } else if (view.getId() == R.id.tv_vip_book) {
            Map<String, String> paramsMap = new HashMap<>();
            showOrderParams("IF_EQUITY_VIP_STACK_CLICK", paramsMap);
            RouterManager.getAccountService().openVipBooks(this, true);
        } else if (view.getId() == R.id.tv_vip_audio) {
            RouterManager.getAccountService().openVipAudio(this);
        } else if (view.getId() == R.id.ll_change_remommend) {
            Map<String, String> paramsMap = new HashMap<>();
            showOrderParams("IF_EQUITY_CHANGE_CLICK", paramsMap);
            // The spin starts before the request; showRecommend stores the new batch in
            // recommendList, and the grid swaps it in when the spin ends.
            playChangeRecommendAnimation();
            if (vipPresenter != null) {
                vipPresenter.loadRecommend(this, recommendPage);
            }
        } else if (view.getId() == R.id.rl_service_clause) {
            if (vipEquity != null) {
                openUrl(vipEquity.getServiceClauseUrl());
            }
        } else if (view.getId() == R.id.rl_automatic_renewal) {
            if (vipEquity != null) {
                openUrl(vipEquity.getArgumentUrl());
            }
        } else if (view.getId() == R.id.iv_pay) {
            // The purchase flow runs only when AppConfig.checkBookCache returns true.
            if (AppConfig.checkBookCache(this)) {
                Map<String, String> paramsMap = new HashMap<>();
                showOrderParams("IF_EQUITY_PAY_CLICK", paramsMap);
                // Stops when there is no plan list or no plan at the selected position, so
                // getPayId below is never called on a missing item.
                if (payPresenter == null || payAdapter.getItems() == null
                        || payAdapter.getItems().size() <= 0
                        || payAdapter.getItem(payAdapter.getSelectedPosition()) == null) {
                    return;
                }
                // Alipay creates an order through the presenter with the "zfb" code, and onSuccess
                // opens the returned pay URL; WeChat hands the plan's pay id to ShareHelper
                // directly.
                if (isAliPay) {
                    payPresenter.generateOrder(this, "zfb",
                            payAdapter.getItem(payAdapter.getSelectedPosition()).getPayId());
                } else {
                    ShareHelper.wechatPay(this,
                            payAdapter.getItem(payAdapter.getSelectedPosition()).getPayId());
                }
            }
        } else if (view.getId() == R.id.rl_top) {
            // Apart from the AppConfig.checkBookCache call, this tap does nothing.
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
        } else if (view.getId() == R.id.rl_cancel_automatic_monthly) {// 取消自动续费
            if (vipEquity != null) {
                openUrl(vipEquity.getCancelConsecutiveUrl());
            }
        } else if (view.getId() == R.id.iv_exchange_vip) {
            Map<String, String> paramsMap = new HashMap<>();
            showOrderParams("IF_EXCHANGE_VIP_CLICK", paramsMap);
            if (!AppConfig.checkBookCache(this))
                return;
            if (vipPresenter != null) {
                // A message dialog covers the exchange-info load; onSuccess, onError and
                // onRequestComplete for ACTION_POST_EXCHANGE_INFO dismiss it, as does cancelling
                // it.
                showMessageDialog("getExchangeInfo", true,
                        new OnCancelCallback() {
                            @Override
                            public void cancel() {
                                dismissDialog();
                            }
                        });
            }

            if (exchangePresenter != null) {
                exchangePresenter.loadExchangeInfo();
            }
        } else if (view.getId() == R.id.tv_renewal) {
            Map<String, String> paramsMap = new HashMap<>();
            showOrderParams("IF_IMMEDIATELY_RENEWAL_CLICK", paramsMap);
            if (vipPresenter != null) {
                // The flag stays true for every later loadVipEquity call, and the renew-now text
                // is hidden before the presenter's renew call starts.
                isRenewal = true;
                setAutoRenew(false);
                vipPresenter.renew();
            }
        } else if (view.getId() == R.id.ll_vip_ticket) {
            if (!AppConfig.checkBookCache(this)) {
                return;
            }
            // Uses the stored user's sign-in URL, falling back to a fixed page when there is no
            // user or the URL is empty.
            UserInfo userInfo = new UserInfoStore().getUserInfo();
            String url = null == userInfo ? "" : userInfo.getSignInUrl();
            AppConfig.openPageWithSubtitle(this,
                    TextHelper.isEmptyString(url) ? "https://res.reader.example/android/checkin/" : url, "",
                    AppConfig.defaultStyleName);
        }
    }

    /**
     * Ends both the refresh and the load-more animations; every caller in this class passes false,
     * which marks the list as having no more data.
     */
    public void setRefreshEnabled(boolean showNextPage) {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh(true);
            mSmartRefreshLayout.finishLoadMore(true);
            mSmartRefreshLayout.setNoMoreData(!showNextPage);
        }
    }

    public void refreshData(boolean showNextPage) {
        if (vipPresenter != null) {
            // Only resets presenter state; the callers follow it with requestVipEquity, except the
            // event handlers, which call this alone.
            vipPresenter.refresh(showNextPage);
        }
    }

    @Override
    public void showNewBooks(List<VipEquityBean.NewBooksBean> list) {
        // The section stays hidden until the first new-book list arrives; showVipDialog hides it
        // again.
        newBookAdapter.replaceAll(list);
        mNewBookLay.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every part of the payment block, the auto-renewal description included.
     */
    @Override
    public void refreshVipInfo() {
        // Also reached from showEmptyState(false).
        mLlPayWay.setVisibility(View.GONE);
        showAutoRenewalDesc(false);
        mRecyclerPay.setVisibility(View.GONE);
        mVPayLine.setVisibility(View.GONE);
        mTvCanSave.setVisibility(View.GONE);
        mRlPay.setVisibility(View.GONE);
    }

    @Override
    public void finishPage() {
        // Hides the recommendation section and clears the cursor only while no batch has been
        // shown; a section already on screen stays as it is.
        if (isFirstRecommend) {
            recommendPage = "";
            mRlVipRecommend.setVisibility(View.GONE);
            mRecyclerRecommend.setVisibility(View.GONE);
        }
        setRefreshEnabled(false);
    }

    @Override
    public void showLoadingFailed() {
        // Hides the privilege block; showPrivileges shows it again on the next successful load.
        mRlPrivilege.setVisibility(View.GONE);
        mRecyclerPrivilege.setVisibility(View.GONE);
    }

    @Override
    public VipPayAdapter getAdapter() {
        // Lets the presenter read the plans and the current selection.
        return payAdapter;
    }

    @Override
    public void showVipDialog() {
        mNewBookLay.setVisibility(View.GONE);
    }

    @Override
    public void showAutoRenewalDesc(boolean isSubscription) {
        // Reached from refreshVipInfo with false as well as from the presenter.
        mRlAutomaticRenewalDesc.setVisibility(isSubscription ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showExchangeVip(boolean show) {
        mIvExchangeVip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * true shows the renew-now text, false hides it; the tv_renewal click hides it before
     * renewing.
     */
    @Override
    public void setAutoRenew(boolean isAutoRenew) {
        mTvRenewal.setVisibility(isAutoRenew ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPayId2() {
        // Returns the localized string resource text, not a pay id.
        return getString(R.string.fy_can_save_money);
    }

    @Override
    public void onDialogDismissed() {
        dismissDialog();
    }

    @Override
    public void onDialogAction(String action, boolean sureClick) {

    }

    @Override
    public void onRequestComplete(String action) {
        // Only the exchange-info action ends the message dialog here; other actions are ignored.
        switch (action) {
            case "ACTION_POST_EXCHANGE_INFO":
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void showPrivileges(List<VipEquityBean.PrivilegeListBean> list) {
        // Shows the block again after showLoadingFailed or showProgress may have hidden it.
        mRlPrivilege.setVisibility(View.VISIBLE);
        mRecyclerPrivilege.setVisibility(View.VISIBLE);
        privilegeAdapter.replaceAll(list);
    }

    @Override
    public void showPayList(List<VipEquityBean.PayListBean> list) {
        // Pay-method icons are set from the plan at the current selection before the list is
        // replaced; for example, with selection 2 and a new list of 2 plans the check fails and
        // the icons keep their previous state.
        if (payAdapter.getSelectedPosition() < list.size()
                && list.get(payAdapter.getSelectedPosition()) != null) {
            applyPayWayState(list.get(payAdapter.getSelectedPosition()));
        }
        payAdapter.replaceAll(list);
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        // true shows the plan list, pay-way row and divider; false hides the whole pay block
        // through refreshVipInfo.
        if (isEmpty) {
            mLlPayWay.setVisibility(View.VISIBLE);
            mRecyclerPay.setVisibility(View.VISIBLE);
            mVPayLine.setVisibility(View.VISIBLE);
            mRlPay.setVisibility(View.VISIBLE);
        } else {
            refreshVipInfo();
        }
    }

    // Lays out the avatar and its frame according to the vip type
    @Override
    public void showCoinBalance(int vipType) {
        // Types 0 and 1 give the same layout: no frame, a 50 dp container with 60 px left margin,
        // and the avatar filling it. Type 2 shows the frame with a 40 dp centered avatar. Type 3
        // hides the frame, uses a 45×60 dp avatar in a wrap-width container with 60 px left and 10
        // px bottom margins. Other values change nothing. setMargins takes pixels, not dp.
        switch (vipType) {
            case 0:
                mIvVipHeadBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 50),
                        DensityUtils.dp2px(this, 50));
                params.setMargins(60, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                mRlHead.setLayoutParams(params);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mIvVipHead.setLayoutParams(params2);
                break;
            case 1:
                mIvVipHeadBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 50),
                        DensityUtils.dp2px(this, 50));
                params0.setMargins(60, 0, 0, 0);
                params0.addRule(RelativeLayout.CENTER_VERTICAL);
                mRlHead.setLayoutParams(params0);
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mIvVipHead.setLayoutParams(params1);
                break;
            case 2:
                mIvVipHeadBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(this, 40), DensityUtils.dp2px(this, 40));
                params3.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(params3);
                break;
            case 3:
                mIvVipHeadBg.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params_1 = new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(this, 45), DensityUtils.dp2px(this, 60));
                params_1.addRule(RelativeLayout.CENTER_IN_PARENT);
                mIvVipHead.setLayoutParams(params_1);

                RelativeLayout.LayoutParams params_2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params_2.setMargins(60, 0, 0, 10);
                mRlHead.setLayoutParams(params_2);
                break;
        }
    }

    @Override
    public void showPayOption(String imgUrl, String userName, String subTitle, int vipType, int sex) {
        mTvVipName.setText(userName);
        mTvVipState.setText(subTitle);
        // Placeholder image: type 3 picks by sex (0 gives the man image, anything else the woman
        // image); every other type uses the default.
        ImageUtils.loadImageWithCircle(imgUrl, mIvVipHead, vipType == 3 ? (sex == 0 ?
                R.mipmap.ic_headers_vip_man : R.mipmap.ic_headers_vip_woman) : R.mipmap.ic_vip_default);
    }

    @Override
    public void showLoading() {
        // Shows the EmptyLayout's empty state.
        mEmptyLayout.showEmpty();
    }

    @Override
    public void showProgress(boolean isRefresh) {
        if (mRecyclerPrivilege != null) {
            // true shows the privilege grid and false hides it; the null check covers calls made
            // before views are bound.
            mRecyclerPrivilege.setVisibility(isRefresh ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void showRecommend(List<RecommendBean.RecommendListBean> list, String page) {
        // The cursor and latest batch are always stored, but the adapter is filled here only for
        // the first batch; later ones wait for the change animation.
        recommendPage = page;
        recommendList = list;
        mRlVipRecommend.setVisibility(View.VISIBLE);
        mRecyclerRecommend.setVisibility(View.VISIBLE);
        if (isFirstRecommend) {
            isFirstRecommend = false;
            recommendAdapter.replaceAll(list);
        }
        // Stops any running refresh spinner and marks no more data.
        setRefreshEnabled(false);
    }

    @Override
    public void showExchangeResult(String content, String renewal) {
        // The savings line hides when content is empty; the renewal description is set either way.
        mTvCanSave.setVisibility(TextHelper.isEmptyString(content) ? View.GONE : View.VISIBLE);
        mTvCanSave.setText("" + content);
        mTvRenewalDesc.setText(renewal);
    }

    @Override
    public void onExchangeVip() {
        // Shows a cancellable message dialog under the "exchangeVip" key while the exchange runs.
        showMessageDialog("exchangeVip", true, new OnCancelCallback() {
            @Override
            public void cancel() {
                dismissDialog();
            }
        });
    }

    /**
     * colorId and textColor are ARGB color values built by Color.argb; isLight switches the back
     * icon to black and the status-bar icons to dark. ImmersionBar is re-initialized on each call,
     * so this runs on every scroll event.
     */
    private void applyTitleStyle(int colorId, int textColor, boolean isLight) {
        mRlTitle.setBackgroundColor(colorId);
        mTvTitle.setTextColor(textColor);
        mIvBack.setImageResource(
                isLight ? R.mipmap.ic_back_black : R.mipmap.usercenter_back_white_bg);
        ImmersionBar.with(this)
                .statusBarColorInt(colorId).statusBarDarkFont(isLight, 0.2f).fitsSystemWindows(false).init();
    }

    private void openUrl(String url) {
        if (!TextHelper.isEmptyString(url)) {
            // Empty or null-checked URLs are skipped; the "" + url concatenation passes a String
            // built from the value.
            AppConfig.openPageWithSubtitle(this, "" + url, "", AppConfig.defaultStyleName);
        }
    }

    @Override
    public void onSuccess(String action, Object obj) {
        // Presenter results are dispatched by action string; unknown actions are ignored.
        switch (action) {
            case "ACTION_GET_VIP_EQUITY":
                if (mEmptyLayout != null) {
                    mEmptyLayout.hide();
                }
                // Stores the equity bean that the privilege, clause, agreement and cancel-renewal
                // taps read; those taps do nothing until it arrives.
                vipEquity = (VipEquityBean) obj;
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                // Lets the next change animation swap in the stored batch.
                recommendFailed = false;
                break;
            case "ACTION_POST_GENERATE_ORDER":
                GenerateOrderBean bean = (GenerateOrderBean) obj;
                // Opens the Alipay pay page only when the order carries a pay URL.
                if (bean != null && !TextHelper.isEmptyString(bean.getPayUrl())) {
                    openUrl(bean.getPayUrl());
                }
                break;
            case "ACTION_POST_EXCHANGE_INFO":
                // The message dialog from the exchange tap is closed before the exchange dialog is
                // shown or updated.
                dismissDialog();
                ExchangeInfoBean info = (ExchangeInfoBean) obj;
                if (info != null) {
                    // A dialog still on screen is updated in place; otherwise a new one is built
                    // with the info and the presenter's renewal flag under the "key_bundle" and
                    // "isrenewal" argument keys.
                    if (exchangeDialog != null && exchangeDialog.getDialog() != null &&
                            exchangeDialog.getDialog().isShowing()) {
                        exchangeDialog.setExchangeInfo(info, vipPresenter.isRenewal());
                    } else {
                        exchangeDialog = new ExchangeDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_bundle", info);
                        bundle.putBoolean("isrenewal", vipPresenter.isRenewal());
                        exchangeDialog.setArguments(bundle);
                        exchangeDialog.setExchangeDialogListener(this);
                        exchangeDialog.show(getSupportFragmentManager(), "exchangeVip");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(String action, int responseCode, String message) {
        switch (action) {
            case "ACTION_GET_VIP_EQUITY":
                // Only the main equity load swaps the page for the error view with its retry.
                mEmptyLayout.showError();
                break;
            case "ACTION_GET_VIP_RECOMMEND":
                recommendFailed = true;
                // The first recommend failure is silent; later ones, from the change button, show
                // the message.
                if (!isFirstRecommend) {
                    ToastUtils.showMessage(message);
                }
                break;
            case "ACTION_POST_EXCHANGE_INFO":
                dismissDialog();
                ToastUtils.showMessage(message);
                break;
            default:
                break;
        }
    }

    @Override
    public void showOrderParams(String eventKey, Map<String, String> paramsMap) {
        // Sends each tap to both analytics sinks with the same key and parameters.
        EventStatistics.onEvent(this, eventKey);
        AnalyticsTracker.trackEventWithMap(this, eventKey, paramsMap);
    }

    @Override
    public void reloadData() {
        // This activity also subscribes to VipEquityRefreshEvent, so the post resets its own
        // presenter through refreshData(false) as well as notifying other subscribers, and then
        // the page is requested again.
        dismissDialog();
        EventBus.getDefault().post(new VipEquityRefreshEvent());
        requestVipEquity();
    }

    @Override
    public void setVipStatus(boolean isRenewal) {
        // Changing the box here also calls the check listener, which forwards the value to
        // vipPresenter.setAutoRenewal.
        mCbRenewal.setChecked(isRenewal);
    }


    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Only a login triggers a reset; logout events are ignored.
        if (event.isLogin()) {
            refreshData(false);
        }
    }

    @Subscribe
    public void onEventMainThread(VipEquityRefreshEvent event) {
        // Resets presenter state without issuing a new request itself.
        refreshData(false);
    }

    private void playChangeRecommendAnimation() {
        if (changeAnimation != null) {
            // A spin already in progress is cancelled, so a repeat tap restarts it.
            if (changeAnimation.hasStarted()) {
                changeAnimation.cancel();
            }
            // A fresh listener is attached on each play, replacing the previous one.
            changeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The change button is disabled while spinning, so overlapping requests from
                    // quick taps are avoided.
                    mLlChangeRemommend.setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.cancel();
                    // Swaps in whatever batch is stored when the spin ends; after a failed or
                    // empty load the old grid stays.
                    if (!recommendFailed && recommendList != null && recommendList.size() > 0) {
                        recommendAdapter.replaceAll(recommendList);
                    }
                    mLlChangeRemommend.setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIvRecommendChange.startAnimation(changeAnimation);
        }
    }

    private void selectPayWay(boolean isAli) {
        // Tells the presenter and the adapter, then swaps the two button backgrounds; the icon
        // images and clickability are left to applyPayWayState.
        this.isAliPay = isAli;
        vipPresenter.selectAliPay(isAli);
        payAdapter.setAliPay(this.isAliPay);
        if (isAli) {
            mIvPayWechat.setBackgroundResource(R.drawable.shape_normal_pay_way);
            mIvPayAli.setBackgroundResource(R.drawable.shape_select_pay_list);
        } else {
            mIvPayWechat.setBackgroundResource(R.drawable.shape_select_pay_list);
            mIvPayAli.setBackgroundResource(R.drawable.shape_normal_pay_way);
        }
    }

    @Override
    public void onPayItemClick(int pos, VipEquityBean.PayListBean payListBean) {
        // The selection is saved before applying state, and the presenter is told the current
        // method for the newly chosen plan.
        payAdapter.setSelectedPosition(pos);
        vipPresenter.updatePayWay(isAliPay);
        applyPayWayState(payListBean);
    }

    private void applyPayWayState(VipEquityBean.PayListBean bean) {
        // A null plan leaves the buttons unchanged.
        if (bean == null) {
            return;
        }
        // The Alipay icon and clickability follow the plan's flag; WeChat is always drawn enabled
        // and clickable here.
        mIvPayAli.setImageResource(bean.getAliPay() ? R.mipmap.ic_pay_ali : R.mipmap.ic_pay_ali_disable);
        mIvPayWechat.setImageResource(R.mipmap.ic_pay_wechat);
        mIvPayAli.setClickable(bean.getAliPay() ? true : false);
        mIvPayWechat.setClickable(true);
        if (isAliPay) {
            mIvPayAli.setBackgroundResource(bean.getAliPay() ? R.drawable.shape_select_pay_list : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(R.drawable.shape_normal_pay_way);
            // If Alipay is chosen but this plan lacks it while offering WeChat, the method flips
            // to WeChat and the state is redrawn; the second pass cannot flip back, since WeChat
            // is available. Only the field and adapter change, not the presenter.
            if (!bean.getAliPay() && bean.getWechatPay()) {
                mIvPayAli.setClickable(false);
                isAliPay = !isAliPay;
                payAdapter.setAliPay(isAliPay);
                applyPayWayState(bean);
            }
        } else {
            mIvPayAli.setBackgroundResource(bean.getAliPay() ? R.drawable.shape_normal_pay_way  : R.drawable.shape_disable_pay_way);
            mIvPayWechat.setBackgroundResource(R.drawable.shape_select_pay_list);
            // Mirror case: WeChat chosen but unavailable while Alipay is offered flips to Alipay
            // and redraws; if neither method is offered, no flip happens.
            if (!bean.getWechatPay() && bean.getAliPay()) {
                isAliPay = !isAliPay;
                payAdapter.setAliPay(isAliPay);
                applyPayWayState(bean);
            }
        }
    }

}
