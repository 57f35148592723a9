/*
 * Drives the settings screen: every row click goes through one onClick switch, two switches
 * persist straight to preferences, and labels show the image cache size and the recorded update
 * version. initViews registers with EventBus for DeleteAccountEvent and subscribes to the
 * EventCenter EVENT_LOGIN topic; onDestroy undoes both. Login-dependent rows follow
 * AppConfig.isRouteEnabled() and the logout and delete rows are recomputed on each login event.
 * Logging out, whether confirmed in a dialog or triggered by account deletion, runs through
 * logout, which clears session state and finishes the screen.
 */
package com.tortemex.fread.usercenter.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.melrevia.common.base.dialog.TextDialog;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.EventCenter;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.analytics.utils.FyDeviceUtils;
import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.DeleteAccountEvent;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request.update.CheckUpdateRequest;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.update.ImageCacheManager;
import com.tortemex.fread.usercenter.update.UpdateManager;
import com.tortemex.fread.usercenter.view.activity.DeleteAccountActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingActivity extends FYBaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * spacePointView is the dot beside the update row; bindPhonePointView is the dot recomputed on
     * every resume.
     */
    private TextView cacheSizeView, spacePointView, updateStatusView;
    private View logoutView, deleteAccountView, bindPhonePointView;
    /**
     * Set on an update tap and cleared on every exit of checkUpdate (download in progress,
     * onMessage, onResult), so taps while a request is pending are dropped.
     */
    private boolean checkingUpdate = false;
    /**
     * Read once in initViews2; an empty value keeps the network check row without a click
     * listener.
     */
    private String checkNetworkUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }


    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Needed for onEventMainThread to receive DeleteAccountEvent; matched by the unregister in
        // onDestroy.
        EventBus.getDefault().register(SettingActivity.this);
        // White status bar with dark icons; fitsSystemWindows keeps the content below the bar.
        ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarAlpha(0f).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        TextView tv_title = (TextView) this.findViewById(R.id.nva_title);
        tv_title.setText(R.string.usercenter_mysetting_text);
        initViews2();
    }

    private void initViews2() {
        this.findViewById(R.id.nva_back).setOnClickListener(this);
        this.findViewById(R.id.setting_prference_btn).setOnClickListener(this);
        this.findViewById(R.id.setting_catch_btn).setOnClickListener(this);
        this.findViewById(R.id.setting_feedback_btn).setOnClickListener(this);
        this.findViewById(R.id.setting_about_btn).setOnClickListener(this);
        this.findViewById(R.id.setting_account_manage_btn).setOnClickListener(this);
        deleteAccountView = findViewById(R.id.delete_account_tv_btn);
        deleteAccountView.setOnClickListener(this);

       CheckBox updateCheckBox = (CheckBox) this.findViewById(R.id.setting_auto_update_silent_checkbox);
       CheckBox trafficRemindCheckBox = (CheckBox) this.findViewById(R.id.cb_remind_traffic);
        // Both options default to true when never stored. Listeners are attached after setChecked
        // so the initial state is not written back through onCheckedChanged.
        updateCheckBox.setChecked(PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true));
        updateCheckBox.setOnCheckedChangeListener(this);
        trafficRemindCheckBox.setChecked(PreferenceUtils.getBoolean("KeyTrafficRemind", true));
        trafficRemindCheckBox.setOnCheckedChangeListener(this);
        // Same condition refreshLogoutButton applies to the logout and delete rows.
        if (!AppConfig.isRouteEnabled()) {
            this.findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
        }
        UserInfoStore infoStore = new UserInfoStore();
        checkNetworkUrl = infoStore.getPrefString("checkNetworkUrl");
        // Only with a stored URL does the network row become visible and clickable.
        if (!TextUtils.isEmpty(checkNetworkUrl)) {
            View checkNetworkLayout = this.findViewById(R.id.setting_check_network_btn);
            checkNetworkLayout.setVisibility(View.VISIBLE);
            checkNetworkLayout.setOnClickListener(this);
        }
        logoutView = this.findViewById(R.id.custom_submit_tv_btn);
        // Must run after deleteAccountView is assigned above, since it sets that view's
        // visibility.
        refreshLogoutButton();
        cacheSizeView = (TextView) findViewById(R.id.setting_catch_tv);
        String cacheSize = ImageCacheManager.getInstance().getCacheSize(this);
        // A null or empty size shows a blank label rather than the text "null" that string
        // concatenation would give.
        if (TextUtils.isEmpty(cacheSize)) {
            cacheSizeView.setText("");
        } else {
            cacheSizeView.setText(cacheSize + "");
        }
        findViewById(R.id.setting_update_btn).setOnClickListener(this);
        findViewById(R.id.rl_secret_agreement).setOnClickListener(this);
        spacePointView = (TextView) findViewById(R.id.space_point_tv);
        updateStatusView = (TextView) findViewById(R.id.setting_update_tv);
        bindPhonePointView = (TextView) findViewById(R.id.space_bind_phone_point_tv);
        // Hidden up front; refreshUpdateTip is the only place that reveals it.
        spacePointView.setVisibility(View.INVISIBLE);
        refreshUpdateTip();
        // Re-evaluates the logout and delete rows whenever EVENT_LOGIN fires while the screen
        // exists.
        EventCenter.getInstance().register("EVENT_LOGIN", new EventCenter.Subscriber() {
            @Override
            public void onEvent(Object data) {
                refreshLogoutButton();
            }
        });
    }

    /**
     * Compares the stored lastUpdateVersion with the running version name. Example: stored "2.1.0"
     * while running "2.0.0" shows "2.1.0" and the dot; an empty stored value or an exact match
     * shows the latest-edition text. Any exception is swallowed and leaves the label as it was.
     */
    private void refreshUpdateTip() {
        try {
            if (!TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) && !CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"))) {
                updateStatusView.setText(PreferenceUtils.getString("lastUpdateVersion") + "");
                spacePointView.setVisibility(View.VISIBLE);
            } else {
                updateStatusView.setText(AppContext.application.getString(R.string.fy_is_the_latest_edition));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The click listener is only attached when the rows are shown, so a hidden logout row has none
     * until a later call finds routing enabled.
     */
    private void refreshLogoutButton() {
        if (AppConfig.isRouteEnabled()) {
            logoutView.setVisibility(View.VISIBLE);
            deleteAccountView.setVisibility(View.VISIBLE);
            logoutView.setOnClickListener(this);
        } else {
            deleteAccountView.setVisibility(View.GONE);
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Keys match those read in initViews2; any other button is ignored.
        if (compoundButton.getId() == R.id.setting_auto_update_silent_checkbox) {
            PreferenceUtils.putBoolean("KeyAutoUpdateSilent", isChecked);
        } else if (compoundButton.getId() == R.id.cb_remind_traffic) {
            PreferenceUtils.putBoolean("KeyTrafficRemind", isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nva_back) {
            this.finish();
        } else if (id == R.id.setting_catch_btn) {
            // Cancel only dismisses; confirm clears the cache first, then dismisses.
            final TextDialog dialog = new TextDialog(this, false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(AppContext.application.getString(R.string.fy_tips));
            dialog.setContentText(AppContext.application.getString(R.string.fy_if_determine_the_scavenging_cache));
            dialog.setLeftButton(AppContext.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton(AppContext.application.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCache();
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.setting_feedback_btn) {
            // Feedback opens only if AppConfig.checkBookCache allows it; a stored username, when
            // present, is set as the feedback nickname before the page opens.
            if (AppConfig.checkBookCache(this)) {
                EventStatistics.onEvent(this, "IF_USERINFO_SUGGEST_CLICK");
                UserInfo storedUser = new UserInfoStore().getUserInfo();
                if (storedUser != null) {
                    FeedbackAPI.setUserNick(storedUser.getUsername());
                }
                FeedbackAPI.openFeedbackActivity();
            }
        } else if (id == R.id.setting_account_manage_btn) {
            Intent intent = new Intent(this, AccountManageActivity.class);
            startActivity(intent);
        } else if (id == R.id.setting_about_btn) {
            startActivityByClass(AboutActivity.class, false, BaseFragmentActivity.AnimType.ANIM_RIGHT_TO_LEFT);
        } else if (id == R.id.custom_submit_tv_btn) {
            final TextDialog dialog = new TextDialog(this, false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitleText(AppContext.application.getString(R.string.fy_tips));
            dialog.setContentText(AppContext.application.getString(R.string.fy_if_exit_logon) + "");
            dialog.setLeftButton(AppContext.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Confirm hands the dialog to logout, which dismisses it after finishing the activity.
            dialog.setRightButton(AppContext.application.getString(R.string.fy_certain), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout(dialog);
                }
            });
        } else if (id == R.id.setting_prference_btn) {
            if (AppConfig.checkBookCache(this)) {
                Intent intent = new Intent(this, FYPreferenceActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.setting_update_btn) {
            // A tap during a running check returns at once; the flag is set before the request so
            // a quick double tap sends one request.
            if (checkingUpdate) {
                return;
            }
            checkingUpdate = true;
            checkUpdate();
        } else if (id == R.id.setting_check_network_btn) {
            // This branch is reachable only when initViews2 found a non-empty URL and attached the
            // listener.
            AppConfig.openPageWithSubtitle(this, checkNetworkUrl, "", AppConfig.defaultStyleName);
        } else if (id == R.id.rl_secret_agreement) {
            // Uses the online privacy page when connected and the bundled asset copy otherwise, so
            // the page opens offline too.
            if (FyDeviceUtils.isNetworkConnected(this)) {
                AppConfig.openPageWithSubtitle(this, "https://res.novelapp.example/android/private.html", "", AppConfig.defaultStyleName);
            } else {
                AppConfig.openPageWithSubtitle(this, "file:///android_asset/pages/privacy_protocol.html", "", AppConfig.defaultStyleName);
            }
        } else if (id == R.id.delete_account_tv_btn) {
                Intent intent = new Intent(this, DeleteAccountActivity.class);
                startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the EVENT_LOGIN subscription and the EventBus registration before base teardown so
        // neither calls back into a destroyed screen.
        EventCenter.getInstance().unregisterAll("EVENT_LOGIN");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(DeleteAccountEvent event) {
        // Runs the full logout without a dialog, then also clears stored user info, beyond the
        // empty UserInfo that logout saves.
        logout((Dialog) null);
        new UserInfoStore().clearUserInfo();
    }

    private void checkUpdate() {
        // While a download is running only a toast is shown, and the flag is cleared so the button
        // works again.
        if (UpdateManager.isDownloading()) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_down_the_latest_version), true);
            checkingUpdate = false;
            return;
        }
        CheckUpdateRequest request = new CheckUpdateRequest(this, AppContext.application.getString(R.string.fy_get_message) + "..", new ResultCallback<UpdateInfo>() {
            @Override
            public void onMessage(String msg) {
                checkingUpdate = false;
                // Failures with an empty message end silently.
                if (!TextUtils.isEmpty(msg)) {
                    CommonUtils.showToast("" + msg, false);
                }
            }

            @Override
            public void onResult(UpdateInfo res) {
                checkingUpdate = false;
                boolean valid;
                // valid is true only when the response has a URL whose downloaded APK
                // UpdateManager accepts; a null response is still passed on, with valid false.
                if (res != null && !TextUtils.isEmpty(res.getUrl())) {
                    valid = UpdateManager.isDownloadedApkValid(res.getUrl());
                } else {
                    valid = false;
                }
                UpdateManager manager = new UpdateManager();
                manager.checkUpdate(SettingActivity.this, res, true, valid);
                // Re-reads lastUpdateVersion so the label and dot reflect the state after the
                // check.
                refreshUpdateTip();
            }
        });
    }

    private void clearCache() {
        ImageCacheManager.getInstance().clearAllCache(SettingActivity.this);
        CommonUtils.showToast(AppContext.application.getString(R.string.fy_clear_success), false);
        // 展示空间信息有延时
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String cacheSize = ImageCacheManager.getInstance().getCacheSize(SettingActivity.this);
                if (TextUtils.isEmpty(cacheSize)) {
                    cacheSizeView.setText("");
                } else {
                    cacheSizeView.setText(cacheSize + "");
                }
            }
        }, 1000);
    }

    /**
     * dialog may be null when called from the DeleteAccountEvent handler. Preferences are cleared
     * before LoginInOutEvent(false) is posted, so anything handling it reads the cleared values;
     * lastSignKey and shelf_sign_key are the keys SignActivity.refreshView writes.
     */
    private void logout(final Dialog dialog) {
        EventStatistics.onEvent(this, "IF_USERINFO_LOGOUT_CLICK");
        AppConfig.clearLoginState();
        UMShareAPI.get(SettingActivity.this).deleteOauth(SettingActivity.this, SHARE_MEDIA.WEIXIN, null);
        PreferenceUtils.putBoolean("keyLogout", true);
        PreferenceUtils.putString("lastSignKey", "");
        PreferenceUtils.putString("fy_gift_key", "");
        PreferenceUtils.putString("fy_gift_scroll_key", "");
        PreferenceUtils.putString("shelf_sign_key", "");
        EventBus.getDefault().post(new LoginInOutEvent(false));
        RouterHub.getTaskService().reset();
        new UserInfoStore().saveUserInfo(new UserInfo());
        new UserInfoStore().clearStoredAccount();
        finish();
        if (dialog != null) {
            dialog.dismiss();
        }
        // finish only schedules teardown, so the view is still reachable here.
        this.findViewById(R.id.setting_account_manage_btn).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean highLevelCharged = ChargeReminderUtils.isHighLevelCharged();
        boolean redPointClicked = PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        // The dot shows only when both conditions hold, e.g. charged true and clicked false; it is
        // recomputed each resume so it disappears once the clicked flag turns true.
        boolean showRedPoint = highLevelCharged && !redPointClicked;
        if (showRedPoint) {
            bindPhonePointView.setVisibility(View.VISIBLE);
        } else {
            bindPhonePointView.setVisibility(View.INVISIBLE);
        }
    }
}
