/*
 * Runs the launch screen: it handles the permission prompt, starts the app's SDKs and loads a
 * startup ad. Until the permission dialog is accepted, initViews shows it, plus a guide for users
 * not logged in, and initSdks waits for its accept button; otherwise initSdks runs at once.
 * Without a guide, initSdks posts skipAdRunnable, which opens HomeActivity after two seconds
 * unless an ad that shows removes it first. Ads come from the ad SDK when a stored switch is on
 * and phone permission is held. Otherwise they come from preference data whose media is downloaded
 * on one launch and shown on a later one.
 */
package com.tortemex.android.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.melrevia.common.callback.RangeCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;
import com.melrevia.common.ui.PermissionUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.dordevel.ffadsdk.AdSdk;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.analytics.FyAnalyticsManager;
import com.tortemex.android.FYApplication;
import com.tortemex.android.R;
import com.tortemex.android.helper.ActivationHelper;
import com.tortemex.android.model.AdInfo;
import com.tortemex.android.presenter.ActivationManager;
import com.tortemex.android.presenter.AdPresenter;
import com.tortemex.android.presenter.GiftPresenter;
import com.tortemex.android.presenter.SwitchPresenter;
import com.tortemex.android.view.adView.AdView;
import com.tortemex.android.view.n.GiftDialogView;
import com.tortemex.android.view.n.GiftView;
import com.tortemex.android.view.n.ScrollDialogView;
import com.tortemex.android.view.n.ScrollView2;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.bookshelf.utils.ShelfLayoutUtils;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.ShareHelper;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.analytics.AnalyticsTracker;
import com.tortemex.fread.framework.utils.DuoCaiDataUploader;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StartupTimer;
import com.tortemex.fread.usercenter.net.download.DownloadTask;
import com.tortemex.mvp.BasePresenter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends BaseFragmentActivity implements GiftDialogView, ScrollDialogView, ScrollView2, GiftView, AdView.Listener {

    private AdView adView;

    /**
     * Each presenter is built with this activity as its view and is returned from getPresenters
     * for the base class.
     */
    private AdPresenter adPresenter = new AdPresenter(this);

    private GiftPresenter giftPresenter = new GiftPresenter(this);

    private SwitchPresenter userPresenter = new SwitchPresenter(this);

    /**
     * Created with the activity, so it posts to the thread that built it; the skip runnable goes
     * through it so onDestroy can remove it.
     */
    private Handler handler = new Handler();

    /**
     * Fallback exit from the splash: closes an SDK ad view if one exists, then opens HomeActivity.
     */
    private Runnable skipAdRunnable = new Runnable() {
        @Override
        public void run() {
            if(adView != null){
                adView.close();
            }
            goToHome();
        }
    };
    /**
     * Set only in initViews, on a launch without the permission flag and without a login; while it
     * is set, startSkipTimer does nothing, so neither ads nor the timer start.
     */
    private WelcomeGuideController guideController;
    private DownloadTask downloadTask;

    /**
     * When a launcher MAIN intent starts this activity inside a task that already has another
     * root, the activity finishes and clears every pending post on the handler, so the launch flow
     * is not repeated in that task; other intents go on.
     */
    private void finishIfNotTaskRoot() {
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
            }
        }
    }

    /**
     * Requests config only when either cached word is empty; once both are stored, later calls do
     * nothing.
     */
    private void requestHomeConfig() {
        String searchWord = PreferenceUtils.getString("home_search_key");
        String freeWord = PreferenceUtils.getString("home_free_key");
        if (TextUtils.isEmpty(searchWord) || TextUtils.isEmpty(freeWord)) {
            if (this.giftPresenter != null) {
                this.giftPresenter.requestConfig(0);
            }
        }
    }

    private void showAdIfValid() {
        String imgUrl = PreferenceUtils.getString("ad_imgurl");
        String videoUrl = PreferenceUtils.getString("ad_videourl");

        SwitchItemBean feifengSwitchData = JsonUtils2.parseObject(PreferenceUtils.getString("key_dordevelSwitchData"), SwitchItemBean.class);
        //广告SDK开关
        boolean openDordevel = feifengSwitchData != null && feifengSwitchData.getOpenStatus();

        //当开关打开，并且电话权限已经开启的时候，采用广告SDK进行广告投放
        if (openDordevel && PermissionUtils.hasPhonePermission(this)) {
            // SDK path: only the ad type is set, and the listener lets onAdShowSuccess stop the
            // skip timer.
            AdInfo adInfo = new AdInfo();
            adInfo.setAdType("1");
            adView = new AdView(this, adInfo);
            adView.setListener(this);
        } else {
            //否则使用本地保存的开机广告信息
            if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(videoUrl)) {
                // With neither URL stored nothing is shown, and the skip timer opens home after
                // two seconds.
                return;
            }
            // Defaults apply when keys are missing: with start and end both 1, the show check
            // fails because end is not after now, and the clear branch writes the same defaults
            // back.
            long startTime = PreferenceUtils.getLong("ad_validStartData", 1);
            long endTime = PreferenceUtils.getLong("ad_validEndData", 1);
            int showTime = PreferenceUtils.getInt("ad_showTime", 3);
            String clickTo = PreferenceUtils.getString("ad_linkUrl");
            String clickToNative = PreferenceUtils.getString("ad_nativelinkUrl");
            String extLinkUrl = PreferenceUtils.getString("ad_extlinkurl");
            long currentTime = System.currentTimeMillis();
            //当且仅当广告在有效期内，才展示
            if (startTime < currentTime && endTime > currentTime) {
                AdInfo adInfo = new AdInfo();
                if (!TextUtils.isEmpty(imgUrl))
                    adInfo.setImgUrl(imgUrl);
                if (!TextUtils.isEmpty(videoUrl))
                    adInfo.setVideoUrl(videoUrl);
                if (!TextUtils.isEmpty(clickTo))
                    adInfo.setLinkUrl(clickTo);
                if (!TextUtils.isEmpty(extLinkUrl)) {
                    adInfo.setExtLinkUrl(extLinkUrl);
                }
                if (!TextUtils.isEmpty(clickToNative))
                    adInfo.setNativeUrl(clickToNative);

                adInfo.setValidStartData(startTime);
                adInfo.setValidEndData(endTime);
                adInfo.setShowTime(showTime);

                handleAdInfo(this, adInfo);
            } else if (currentTime > endTime) {
                //清除本地保存的广告信息
                PreferenceUtils.put("ad_imgurl", "");
                PreferenceUtils.put("ad_showTime", 3);
                PreferenceUtils.put("ad_validEndData", 1L);
                PreferenceUtils.put("ad_validStartData", 1L);
                PreferenceUtils.put("ad_videourl", "");
                PreferenceUtils.put("ad_linkUrl", "");
                PreferenceUtils.put("ad_nativelinkUrl", "");
                PreferenceUtils.put("ad_extlinkurl", "");
            }
        }
    }

    @Override
    public void onAdShowSuccess() {
        // Called once the ad is on screen; removing the runnable stops the two-second jump to home
        // while the ad shows.
        handler.removeCallbacks(skipAdRunnable);
        AnalyticsTracker.trackExpose(this, "IF_ADVERTISE_SHOW_SUCCESS_NUM_EXPOSE", new HashMap<String, String>());
    }

    /**
     * Video takes precedence over image, and one flag, lastDownloadVideoKey, is shared by both.
     * False starts a download and shows nothing now, and true with the file present shows the ad.
     * True with the file missing only resets the flag, so a new download starts on the next
     * launch.
     */
    private void handleAdInfo(final Activity activity, final AdInfo info) {
        if (!TextUtils.isEmpty(info.getVideoUrl())) {
            boolean lastDownLoad = PreferenceUtils.getBoolean("lastDownloadVideoKey", false);
            if (lastDownLoad) {// 检查本地文件是否存在
                if (FileUtil.fileExists(ShelfLayoutUtils.getStorageDir(), ShelfLayoutUtils.getFileName(info.getVideoUrl())) == true) {
                    // This AdView gets no listener, so the skip runnable is removed here rather
                    // than in onAdShowSuccess.
                    new AdView(activity, info);
                    handler.removeCallbacks(skipAdRunnable);
                    return;
                } else {
                    PreferenceUtils.put("lastDownloadVideoKey", false);
                }
            } else {
                // The name is the text after the last slash: for a URL ending in "/media/clip.mp4"
                // it is "clip.mp4"; with no slash, lastIndexOf gives -1 and the whole URL is kept.
                int end = info.getVideoUrl().lastIndexOf("/");
                String fileName = info.getVideoUrl().substring(end + 1, info.getVideoUrl().length());
                downloadTask = new DownloadTask(info.getVideoUrl(), fileName, new RangeCallback() {

                    @Override
                    public void onResult(Object result) {
                        CommonUtils.log("success");
                        Logger.log("success");
                        // Success sets the flag so a later launch looks for the file; failure in
                        // onMessage clears it.
                        PreferenceUtils.put("lastDownloadVideoKey", true);

                    }

                    @Override
                    public void onRange(long totalSize, long currentSize) {
                        CommonUtils.log("totalSize=" + totalSize + ",currentSize=" + currentSize);
                        Logger.log("totalSize=" + totalSize + ",currentSize=" + currentSize);

                    }

                    @Override
                    public void onMessage(String text) {
                        CommonUtils.log("fail");
                        Logger.log("fail");
                        PreferenceUtils.put("lastDownloadVideoKey", false);
                    }
                });
                // The task is kept in a field so onDestroy can cancel a download still running.
                downloadTask.start();
            }
        } else if (!TextUtils.isEmpty(info.getImgUrl())) {
            boolean lastDownloadVideoSuccess = PreferenceUtils.getBoolean("lastDownloadVideoKey", false);
            if (lastDownloadVideoSuccess) {
                if (FileUtil.fileExists(ShelfLayoutUtils.getStorageDir(), ShelfLayoutUtils.getFileName(info.getImgUrl())) == true) {
                    // Unlike the video case, the skip runnable stays posted until the listener's
                    // onAdShowSuccess removes it.
                    new AdView(activity, info).setListener(this);
                    return;
                } else {
                    PreferenceUtils.put("lastDownloadVideoKey", false);
                }
            } else {
                String fileName = ShelfLayoutUtils.getFileName(info.getImgUrl());
                Logger.log("img not exist,fileName :" + fileName);
                downloadTask = new DownloadTask(info.getImgUrl(), fileName, new RangeCallback() {

                    @Override
                    public void onResult(Object result) {
                        PreferenceUtils.put("lastDownloadVideoKey", true);
                        Logger.log("success");

                    }

                    @Override
                    public void onRange(long totalSize, long currentSize) {
                        CommonUtils.log("totalSize=" + totalSize + ",currentSize=" + currentSize);
                        Logger.log("totalSize=" + totalSize + ",currentSize=" + currentSize);

                    }

                    @Override
                    public void onMessage(String text) {
                        Logger.log("fail");
                        PreferenceUtils.put("lastDownloadVideoKey", false);

                    }
                });
                downloadTask.start();
            }

        }


    }

    private void recordColdStart() {
        long elapsed = StartupTimer.elapsedSince("cold_start");
        // Non-positive elapsed times are stored as 0: -5 becomes 0, while 1200 stays 1200.
        StartupTimer.startTime = elapsed <= 0 ? 0 : elapsed;
    }

    private void loadAd() {
        if (adPresenter != null) {
            adPresenter.loadAd();
        }
    }

    private void loadUserData() {
        if (userPresenter != null) {
            userPresenter.loadSwitches();
        }
    }

    /**
     * Runs from initViews when the permission dialog was accepted earlier, or from the dialog's
     * accept button. postInit is called last, after base init, analytics, Umeng, share, push and
     * the activation reports.
     */
    private void initSdks() {
        FYApplication.app.initBase();
        FyAnalyticsManager.getInstance().init(FYApplication.app, new FyAnalyticsManager.AppsFlyerInnerListener() {
            @Override
            public void onInit() {
                AnalyticsTracker.trackActive(FYApplication.app);
            }
        });

        loadUserData();

        requestHomeConfig();

        startSkipTimer();

        if (this.guideController != null) {
            guideController.refreshVipNum();
        }

        AdSdk.init(FYApplication.app, AppConfig.getReaderLineSpace());

        try {
            // Only NameNotFoundException is caught: if it is thrown, Umeng and share setup are
            // skipped, but push, activation and postInit still run.
            String appkey = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
            UMConfigure.init(this, appkey, AppConfig.getChannel() + "",
                    UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            ShareHelper.initWeixin(FYApplication.app);
            ShareHelper.initQQZone(FYApplication.app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PushAgent.getInstance(this).onAppStart();

        new ActivationManager(this).activate();

        FYApplication.app.postInit();
    }

    private void startSkipTimer() {
        if (this.guideController == null) {
            // The runnable is posted before any ad is loaded, so each ad path can remove it once
            // the ad shows.
            handler.postDelayed(skipAdRunnable, 2000);
            loadAd();
            showAdIfValid();
        }
    }

    /**
     * Returns true when the dialog is shown, so initViews leaves initSdks to the accept button.
     */
    private boolean showPermissionDialogIfNeeded(boolean hasPermissionDialogShown) {
        if (!hasPermissionDialogShown) {
            // Accept requests any missing permissions, starts the SDKs without waiting for the
            // answer, then stores the flag so later launches skip the dialog. Reject ends the
            // process, so the flag stays unset and the dialog returns next time. Back goes through
            // the double-press rule.
            PermissionDescDialog permissionDescDialog = new PermissionDescDialog(this,
                    view -> {
                        if (PermissionUtils.lacksStorageOrPhonePermission(this)) {
                            // 请求存储权限
                            PermissionUtils.requestStoragePermission(this);
                            // 请求电话权限
                            PermissionUtils.requestPhonePermission(this);
                        }
                        initSdks();
                        PreferenceUtils.put("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);

                    },
                    view -> {
                        System.exit(0);
                    },
                    () -> onBackPressed());
            return true;
        }
        return false;
    }

    @Override
    protected BasePresenter[] getPresenters() {
        return new BasePresenter[]{
                adPresenter,
                giftPresenter,
                userPresenter
        };
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        getWindow().setBackgroundDrawable(null);
        return R.layout.activity_welcome_layout;
    }

    @Override
    protected void initViews() {
        boolean hasPermissionDialogShown = PreferenceUtils.getBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", false);
        // The guide appears only while the permission flag is unset and no user is logged in.
        if (!hasPermissionDialogShown && !new UserInfoStore().isLoggedIn()) {
            guideController = new WelcomeGuideController(this);
            guideController.setupViews();
        }
        // On a first launch with storage already granted, the config is requested before the
        // dialog is answered; the cached-word check keeps the later call in initSdks from
        // repeating once both words are stored.
        if (!hasPermissionDialogShown && PermissionUtils.hasStoragePermission(this)) {
            requestHomeConfig();
        }
        boolean showPermissionDialog = showPermissionDialogIfNeeded(hasPermissionDialogShown);
        if (!showPermissionDialog) {
            initSdks();
        }

    }

    public void goToHome() {
        Intent intent = getIntent();
        // The launch intent is reused with its class changed, so its extras and data reach
        // HomeActivity.
        intent.setClass(this, HomeActivity.class);
        startActivityWithAnim(intent, true, AnimType.ANIM_LEFT_TO_RIGHT);
    }

    @Override
    public void onAction(String action) {
        // Only ACTION_USER_ACTIVE is handled here; other actions are ignored.
        switch (action) {
            case "ACTION_USER_ACTIVE":
                this.dismissDialog();
                break;
        }
    }

    @Override
    public void onActionWithFlag(String action, boolean flag) {
        Logger.log("action：" + action);
        switch (action) {
            case "ACTION_GET_AD":
                Logger.log();
                break;
            case "ACTION_USER_ACTIVE":
                Logger.log();
                break;
        }
    }

    @Override
    public void onActionWithData(String action, Object data) {
        switch (action) {
            case "ACTION_GET_AD":
                Map<String, String> map = new HashMap<>();
                AnalyticsTracker.trackExpose(this, "IF_ADVERTISE_SHOW_NUM_EXPOSE", map);
                break;
            case "ACTION_USER_ACTIVE":
                // A fresh Handler is used, so onDestroy does not remove this post; after 500 ms it
                // uploads data, marks activation and dismisses the dialog, printing any exception
                // instead of throwing it.
                new Handler().postDelayed(() -> {
                    try {
                        DuoCaiDataUploader duoCaiDataUploader = new DuoCaiDataUploader();
                        duoCaiDataUploader.upload();

                        ActivationHelper.markActivated();
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onActionWithCode(String action, int code, String msg) {
        switch (action) {
            case "ACTION_GET_AD":
                Logger.log();
                break;
            case "ACTION_USER_ACTIVE":
                Logger.log();
                // The failure path only dismisses the dialog after the same 500 ms and does not
                // mark activation.
                new Handler().postDelayed(() -> {
                    try {
                        dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 500);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the base check returns false, a toast asks for another press; only a true result
        // lets back proceed.
        if (!super.checkExitTwice()) {
            CommonUtils.showToast(AppContext.application.getString(R.string.one_more_exit_program), false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishIfNotTaskRoot();
        recordColdStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a destroyed activity from opening home; a running download
        // is cancelled and the guide is released.
        handler.removeCallbacks(skipAdRunnable);
        if (this.downloadTask != null) {
            this.downloadTask.cancel();
        }
        if (this.guideController != null) {
            guideController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the SDK ad view is kept in adView; the local ads built in handleAdInfo are not
        // stored, so these lifecycle calls do not reach them.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result that includes the storage permission, granted or refused, re-runs
        // requestHomeConfig, which still skips the request if both words are cached.
        for (String permission : permissions) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                requestHomeConfig();
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // The status bar is made transparent with light icons and content drawn under it, and this
        // is reapplied on every resume.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).fitsSystemWindows(false).init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adView != null) {
            adView.stop();
        }
    }
}
