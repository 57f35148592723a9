/*
 * Builds a centered dialog offering new users WeChat login, with a line showing how many free VIP
 * days they get. setLoginConfig must run before the dialog is first shown, because onCreate reads
 * vipDays into the text only once. onCreate inflates the layout, sizes the window to wrap its
 * content, and then sizes the root and binds the views. Each of the three clicks is logged to two
 * analytics sinks before acting: it calls the listener, closes the pay page, or dismisses the
 * dialog.
 */
package com.tortemex.fread.commonlib.view.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.BaseDialog;
import com.melrevia.common.ui.DeviceUtils;
import com.tortemex.android.common.R;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.view.indicator.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新手登录弹框
 */

public class NewbieLoginDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout wechatLoginLayout;
    private TextView loginText;
    private OnWechatLoginListener loginListener;
    private ImageView closeIcon;
    private int vipDays;

    protected AppCompatActivity activity;

    public NewbieLoginDialog(AppCompatActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public interface OnWechatLoginListener {
        void onWechatLoginClick();
    }

    /**
     * Call before showing the dialog; later calls still replace the listener but leave the
     * VIP-days text as it was. A null listener makes the WeChat click only log its event.
     */
    public void setLoginConfig(int vipDays, OnWechatLoginListener listener) {
        this.vipDays = vipDays;
        loginListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.fy_dialog_new_bie_layout);
        setCanceledOnTouchOutside(true);
        super.initDialog(savedInstanceState);
        // The window wraps its content, so the root width set in initViews decides the dialog's
        // actual width.
        setupWindow();
        initViews();
    }

    private void initViews() {
        LinearLayout root = findViewById(R.id.ll_root);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        // The root is 73% of the screen width, multiplied before dividing to keep precision: 1080
        // px gives 1080 * 73 / 100 = 788 px. The cast assumes ll_root sits in a FrameLayout.
        params.width = DeviceUtils.getScreenWidth((Context) activity) * 73 / 100;
        root.setLayoutParams(params);
        wechatLoginLayout = findViewById(R.id.rl_wechat_login);
        TextView wechatLoginText = findViewById(R.id.tv_wechat_login);
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_newbie_wechat_login);
        wechatLoginText.setCompoundDrawablePadding(DensityUtils.dipToPx(activity, 10));
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        // The 2dp top offset pushes the icon down beside the text.
        drawable.setBounds(0, DensityUtils.dipToPx(activity, 2), drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        wechatLoginText.setCompoundDrawables(drawable, null, null, null);
        loginText = findViewById(R.id.tv_login);
        TextView vipNumText = findViewById(R.id.tv_give_vip_num);
        // Shows the day count followed by the localized suffix, e.g. 7 and then the free-VIP text.
        vipNumText.setText(vipDays + activity.getString(R.string.fy_free_vip));
        closeIcon = findViewById(R.id.iv_close);
        bindListeners();
    }

    private void bindListeners() {
        wechatLoginLayout.setOnClickListener(this);
        loginText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    protected void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // Clearing the decor padding lets the content reach the window edges, so only the
                // layout's own margins show.
                decorView.setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_wechat_login) {
            trackEvent("IF_NEW_BIE_WECHAT_LOGIN_CLICK");
            if (null != loginListener) {
                loginListener.onWechatLoginClick();
            }
        } else if (v.getId() == R.id.tv_login) {
            // This branch closes the pay page through the routed service but leaves this dialog
            // open. When no PayService is registered, it does nothing after logging.
            trackEvent("IF_NEW_BIE_LOGIN_CLICK");
            PayService payService = RouterHub.getPayService();
            if (payService != null) {
                payService.closePayPage(activity);
            }
        } else if (v.getId() == R.id.iv_close) {
            trackEvent("IF_NEW_BIE_CLOSE_CLICK");
            dismiss();
        }
    }

    private void trackEvent(String type) {
        EventStatistics.onEvent(activity, type);
        // The map is always empty; only the event name reaches AnalyticsTracker.
        Map<String, String> map = new HashMap<>();
        AnalyticsTracker.trackEventWithMap(activity, type, map);
    }
}
