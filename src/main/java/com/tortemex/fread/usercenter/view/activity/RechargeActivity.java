/*
 * Recharge screen that loads the price options and balance through RechargePresenter, lets the
 * user pick an amount and a payment method, and starts a WeChat or Alipay payment. Every onResume
 * calls loadRechargeInfo. The answers arrive in onInfoLoaded or onInfoLoadFailed, and
 * bindRechargeInfo fills the views and keeps or picks the selected price item. Tapping a price or
 * the submit button calls submitRecharge, which asks the presenter for an order of the chosen
 * payType. payWithWeChat and payWithAlipay take the returned order data and hand it to the
 * matching payment client.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.melrevia.common.ui.PermissionUtils;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.android.routerlib.bean.PayInfoData;
import com.tortemex.fread.usercenter.util.AliPayHelper.ResultListener;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.model.PayInfo;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.LoadingDialog;
import com.tortemex.fread.commonlib.view.widget.NoScrollGridView;
import com.tortemex.fread.commonlib.view.widget.OnViewClickListener;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.RechargePriceAdapter;
import com.tortemex.fread.usercenter.model.RechargeInfoBean;
import com.tortemex.fread.usercenter.presenter.RechargePresenter;
import com.tortemex.fread.usercenter.util.AliPayHelper;
import com.tortemex.fread.usercenter.view.pay.PayView;
import com.tortemex.mvp.BasePresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseFragmentActivity implements PayView {

    /**
     * Boolean extra read in initViews; when it is true, the screen closes after a successful
     * Alipay payment.
     */
    public static final String INTENT_KEY_IS_FINISH = "INTENT_KEY_IS_FINISH";

    /**
     * Static, so it is read once when the class loads and is shared by every instance. The same
     * value is used as the PayReq appId and to create the WeChat API.
     */
    private static String appId = AppConfig.getPrivateUrl();//微信支付ID
    private TextView titleText;//标题
    private TextView balanceText;//充值剩余金额
    private NoScrollGridView priceGridView;//可选充值面额展示
    private ImageView wxPayIcon;
    private ImageView aliPayIcon;
    private TextView reminderText;//充值提示信息
    private TextView submitText;//提交支付

    private NestedScrollView scrollView;//可滚动布局
    private EmptyLayout emptyLayout;//空白页面

    private LoadingDialog loadingDialog;

    private RechargePriceAdapter priceAdapter;//价格列表展示适配器
    private RechargeInfoBean rechargeInfo;//充值列表信息

    private RechargePresenter presenter = new RechargePresenter(this);//充值管理p
    private RechargeInfoBean.PriceItem selectedPriceItem;//当前选中的支付item
    /**
     * Starts at 0 to match the WeChat icon being selected in initViews; the two pay-method rows
     * set it to 0 or 1.
     */
    private int payType = 0;//支付方式 0-微信支付，1-支付宝支付
    private boolean finishOnSuccess = false;
    /**
     * Compared with equals in bindRechargeInfo to pick the default item, so only a price string of
     * exactly "30" matches.
     */
    private String defaultPrice = "30";

    @Override
    protected int getLayoutId() {
        return R.layout.fy_user_activity_recharge_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure in the ImmersionBar setup only prints the stack trace, so the screen still
        // opens, just without the transparent status bar.
        try {
            ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true, 32).fitsSystemWindows(false).init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PermissionUtils.requestPhonePermission(this);
        PermissionUtils.requestStoragePermission(this);

    }

    @Override
    protected void initViews() {
        finishOnSuccess = getIntent().getBooleanExtra(INTENT_KEY_IS_FINISH, false);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(AppContext.application.getString(R.string.fy_obtaining_order_information), false);

        titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(getResources().getString(R.string.fy_recharge_title));

        findViewById(R.id.nva_back).setVisibility(View.GONE);
        ImageView backWhite = (ImageView) findViewById(R.id.nva_back_white);
        backWhite.setVisibility(View.VISIBLE);
        backWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFinishing check keeps a second tap during closing from calling finish
                // again.
                if (!isFinishing()){
                    finish();
                }
            }
        });

        //余额
        balanceText = (TextView) findViewById(R.id.tv_user_balance);
        priceGridView = (NoScrollGridView) findViewById(R.id.price_grid_view);
        priceAdapter = new RechargePriceAdapter();
        priceGridView.setAdapter(priceAdapter);
        priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list that bindRechargeInfo gave the adapter, so the
                // grid has items only once rechargeInfo is set. One tap both selects the item and
                // submits an order with the current payType.
                selectedPriceItem = rechargeInfo.getPriceList().get(position);
                priceAdapter.setSelectedItem(selectedPriceItem);
                priceAdapter.notifyDataSetChanged();
                submitRecharge();
            }
        });

        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_right_icon);
        aliPayIcon = (ImageView) findViewById(R.id.ali_pay_right_icon);
        wxPayIcon.setSelected(true);
        aliPayIcon.setSelected(false);
        // The two pay rows switch the icons as a pair, so exactly one shows as selected and
        // payType follows that state.
        findViewById(R.id.rl_wx_pay_root).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                wxPayIcon.setSelected(true);
                aliPayIcon.setSelected(false);
                payType = 0;
            }
        });
        findViewById(R.id.rl_ali_pay_root).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                wxPayIcon.setSelected(false);
                aliPayIcon.setSelected(true);
                payType = 1;
            }
        });

        reminderText = (TextView) findViewById(R.id.tv_reminder);
        submitText = (TextView) findViewById(R.id.tv_recharge_submit);
        submitText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                submitRecharge();
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty or error page retries the same request that onResume sends.
        emptyLayout.setLoadDataOnClick(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                loadRechargeInfo();
            }
        });
        // The loading state stays until onInfoLoaded or onInfoLoadFailed replaces it.
        emptyLayout.showLoading();

        // Same preference key that MyAccountActivity sets to false on its recharge tap.
        PreferenceUtils.putBoolean("KeyFirstChargeClicked", false);
    }

    //根据支付方式提交订单
    private void submitRecharge() {
        // With no selection the item id is sent as an empty string. Any payType other than 0 goes to
        // Alipay.
        if (payType == 0) {//微信支付
            presenter.requestWeChatPay(selectedPriceItem != null ? selectedPriceItem.getId() : "");
        } else {//支付宝支付
            presenter.requestAliPay("1", selectedPriceItem != null ? selectedPriceItem.getId() : "");
        }

    }


    //加载充值信息
    private void loadRechargeInfo() {
        presenter.requestRechargeInfo();
    }

    //绑定充值信息
    private void bindRechargeInfo() {
        if (rechargeInfo == null) {
            return;
        }
        // A blank description falls back to the default title; otherwise the description replaces
        // the title.
        if (StringUtils.isBlank(rechargeInfo.getActiveDescv())) {
            titleText.setText(getResources().getString(R.string.fy_recharge_title));
        } else {
            titleText.setText(TextUtils.isEmpty(rechargeInfo.getActiveDescv()) ? "" : rechargeInfo.getActiveDescv());
        }
        //余额
        balanceText.setText(TextUtils.isEmpty(rechargeInfo.getBalance()) ? "0" : rechargeInfo.getBalance());
        //可选面额
        priceAdapter.setPriceItems(rechargeInfo.getPriceList());
        // An empty or missing list clears the selection. A previous selection is kept if the new
        // list still contains it; otherwise the first item is taken, then replaced by the first
        // item priced exactly defaultPrice. With prices 10, 30 and 50 and nothing selected, the 30
        // item is chosen; with 10 and 50, the 10 item stays.
        if (rechargeInfo.getPriceList() == null || rechargeInfo.getPriceList().isEmpty()) {
            selectedPriceItem = null;
        } else if (selectedPriceItem == null || !rechargeInfo.getPriceList().contains(selectedPriceItem)) {
            selectedPriceItem = rechargeInfo.getPriceList().get(0);
            // 默认选中价格为30的面额
            for (RechargeInfoBean.PriceItem item : rechargeInfo.getPriceList()) {
                if (item != null && !TextUtils.isEmpty(item.getPrice()) && item.getPrice().equals(defaultPrice)) {
                    selectedPriceItem = item;
                    break;
                }
            }
        }

        // The adapter receives the selection even when it is null, and the redraw runs only after
        // both the list and the selection are set.
        priceAdapter.setSelectedItem(selectedPriceItem);
        priceAdapter.notifyDataSetChanged();
        //充值信息提示
        reminderText.setText(TextUtils.isEmpty(rechargeInfo.getReminder()) ? "" : rechargeInfo.getReminder());
    }


    @Override
    protected View createLayoutView() {
        return null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and nulling the field makes any later showLoading call skip its
        // dialog work through the null checks.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // ImmersionBar 3 releases the bar by itself when the activity is destroyed.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one and the return from a payment app, so the
        // price list and balance are refreshed each time.
        loadRechargeInfo();
    }

    @Override
    protected BasePresenter[] createPresenters() {
        return new BasePresenter[]{presenter};
    }

    /**
     * 显示Loading dialog
     */
    @Override
    public void showLoading(String tag, boolean isShow) {
        // The isShowing checks make a repeated show or hide call with the same flag do nothing.
        if (isShow) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 数据加载成功
     *
     * @param tag  请求的tag
     * @param data 成功加载的数据
     */
    @Override
    public void onInfoLoaded(String tag, Object data) {
        // The tag is not checked. Null data shows the empty page; any other value is cast to
        // RechargeInfoBean and bound before the content is shown.
        if (data == null) {
            emptyLayout.showEmpty();
        } else {
            rechargeInfo = (RechargeInfoBean) data;
            bindRechargeInfo();

            emptyLayout.showContent();
        }
    }

    /**
     * 数据加载错误
     *
     * @param tag  请求的tag
     * @param type 错误码
     * @param msg  错误信息
     */
    @Override
    public void onInfoLoadFailed(String tag, int type, String msg) {
        // The error page appears only if nothing has loaded yet, so a failed refresh after a
        // success keeps the earlier content on screen.
        if (rechargeInfo == null) {
            emptyLayout.showError();
        }
    }

    @Override
    public void onError(String msg) {

    }


    //微信支付
    @Override
    public void payWithWeChat(PayInfo payInfo) {
        // A null order shows the order-failed toast and starts no payment.
        if (payInfo == null) {
            ToastUtils.showMessage(FYUCenterApplication.application.getResources().getString(R.string.fy_order_fail));
            return;
        }
        //调起微信支付的代码
        PayReq request = new PayReq();
        // Every field except appId comes from the order data; appId comes from the static field.
        request.appId = appId;
        request.partnerId = payInfo.getPartnerid();
        request.prepayId = payInfo.getPrepayid();
        request.nonceStr = payInfo.getNoncestr();
        request.timeStamp = payInfo.getTimestamp();
        request.packageValue = payInfo.getPackageValue();
        request.sign = payInfo.getSign();
        //调起客户端和微信之间的注册桥梁
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appId);
        wxapi.sendReq(request);

    }

    //支付宝支付
    @Override
    public void payWithAlipay(PayInfoData.PayInfoNew payInfo) {
        if (payInfo == null) {
            ToastUtils.showMessage(FYUCenterApplication.application.getResources().getString(R.string.fy_order_fail));
            return;
        }
        //调起支付宝支付
        new AliPayHelper(this, new ResultListener() {
            @Override
            public void onSuccess(String memo, String result) {
                // finish runs before the success toast. The toast text is read from the
                // application's resources, not the activity's.
                if (finishOnSuccess){
                    finish();
                }
                //支付成功的回调
                ToastUtils.showMessage(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_success));
            }

            @Override
            public void onFailure(String memo, String result, String msg) {
                //支付失败的回调
                if ("6001".equals(result)) {
                    //表示是取消支付
                    ToastUtils.showMessage(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_cancel));
                } else {
                    ToastUtils.showMessage(FYUCenterApplication.application.getResources().getString(R.string.fy_recharge_fail));
                }
            }
        }).pay(payInfo);
    }

}
