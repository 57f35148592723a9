/*
 * Runs the app's main screen: a five-page pager (shelf, store, free, audio channel, user center)
 * that users cannot swipe, driven by a bottom tab bar, plus the startup logic that picks the first
 * tab and opens incoming links. initViews builds the pages and tab bar. It then picks the start
 * tab from a first-launch flag or the size of the reading history, and handles intent data, a
 * launch bundle, a saved scheme and a held deep link; onNewIntent repeats the link handling for
 * later intents. onResume consumes a static finish mode to pick a tab and recomputes the tab bar's
 * red dot from several preference flags. onDestroy cancels the update checker, stops the audio
 * client, unregisters from EventBus and releases the shelf dialog helper.
 */
package com.tortemex.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.NetworkMonitor;
import com.melrevia.common.ui.ToastUtils;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.tortemex.android.R;
import com.tortemex.android.helper.WeixinLoginHelper;
import com.tortemex.android.model.ExitGiftInfo;
import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.presenter.NewbiePresenter;
import com.tortemex.android.view.n.ExitDialogView;
import com.tortemex.android.view.m.ExitGiftManager;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackHost;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.app.lifecycle.ActivityBindingManager;
import com.tortemex.fread.bookshelf.api.BookshelfFactory;
import com.tortemex.fread.bookshelf.api.ShelfActionListener;
import com.tortemex.fread.bookshelf.history.BookshelfFragment;
import com.tortemex.fread.bookshelf.history.dialog.ShelfDialogHelper;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request2.BindPhoneGiftRequest;
import com.tortemex.fread.bookstore.view.BookStoreTabFragment;
import com.tortemex.fread.bookstore.view.HomeFreeFragment;
import com.tortemex.fread.bookstore.view.event.TabRefreshEvent;
import com.tortemex.fread.bookview.shelf.ShelfManager;
import com.tortemex.fread.commonlib.external.ActivityManager2;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.commonlib.external.AppConfigManager;
import com.tortemex.fread.commonlib.external.EventStatistics;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.commonlib.external.UserInfoStore;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.commonlib.view.other.NewbieLoginDialog;
import com.tortemex.fread.framework.utils.ChargeReminderUtils;
import com.tortemex.fread.framework.utils.DeepLinkUtil;
import com.tortemex.fread.framework.utils.JsonUtils2;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.framework.utils.UriRouter;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request.update.UpdateChecker;
import com.tortemex.fread.usercenter.update.UpdateManager;
import com.tortemex.fread.usercenter.view.UserCenterFragment;
import com.tortemex.mvp.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeActivity extends FYBaseFragmentActivity implements ExitDialogView, ShelfDialogHelper.ShelfDialogListener, NewbieLoginDialog.OnWechatLoginListener {

    /**
     * Page 0 of the pager, created in initViews; onTabSelected and the back handling call it, and
     * onTabSelected does so without a null check, so tab handling must not run before initViews.
     */
    private BookshelfFragment bookshelfFragment;
    /**
     * Page indexes are fixed by the list built in initViews: 0 shelf, 1 store, 2 free, 3 audio, 4
     * user center.
     */
    private SViewPager homeViewPager;
    private MainTabBar mainTabBar;
    private View placeholderView;
    /**
     * Inflated from its ViewStub on first use and kept, because a ViewStub can be inflated only
     * once.
     */
    private View guideShelfView;

    /**
     * Replaced on every checkAppUpdate call, so onDestroy cancels only the latest checker.
     */
    private UpdateChecker updateChecker;
    /**
     * Set only on the silent Wi-Fi download path; onDestroy unregisters it.
     */
    private NetworkMonitor updateDialog;
    private BindPhoneGiftRequest pendingTask;
    /**
     * Set when a push bundle has already chosen the shelf or store tab, so the reading-history
     * callback does not override that choice.
     */
    private boolean jumpedToTab = false;


    /**
     * -1 means nothing to report; initViews sends any other value once as a statistics event, then
     * resets it.
     */
    public static int pendingSophixCode = -1;

    /**
     * 名称：refreshShelf, 检查签到、检查新版本并刷新书架
     */
    private void refreshShelf() {
        checkDailySign();
        checkAppUpdate();
        // refreshShelf can run from the guide click and the history callback, so the fragment is
        // checked first.
        if (bookshelfFragment != null) {
            bookshelfFragment.refresh();
        }
    }

    private void checkDailySign() {
        if (AppConfig.isRouteEnabled()) {
            String DateKey = "lastSignKey";
            String saveDate = PreferenceUtils.getString(DateKey);
            String currentDate = CommonUtils.getCurrentDate();
            if (currentDate.equals(saveDate)) {
                return;
            }
        }
    }

    /**
     * Preference key holding the epoch millis of the last newbie-task load; isNotShownToday uses
     * it to allow one load per calendar day.
     */
    private static final String newBieShowTimeKey = "KEY_LAST_SHOW_TIME_NEW_BIE_APP";

    private static void putCurrentTime(String key) {
        PreferenceUtils.putLong(key, System.currentTimeMillis());
    }

    /**
     * Skipped while an update download is running. The callback receives an UpdateInfo and chooses
     * one of three paths: an APK already downloaded and valid, a silent download on Wi-Fi, or the
     * plain update check.
     */
    private void checkAppUpdate() {
        if (UpdateManager.isDownloading()) {
            return;
        }
        updateChecker = new UpdateChecker(this, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                UpdateInfo info = (UpdateInfo) object;
                // A null info or a blank URL means no update is offered, so nothing happens, not
                // even the red dot.
                if (info != null && !TextUtils.isEmpty(info.getUrl())) {
                    boolean isDownloaded = UpdateManager.isDownloadedApkValid(info.getUrl());
                    // The silent-update preference defaults to true when it was never stored.
                    boolean isAutoUpdate = PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true);
                    if (isDownloaded) {
                        new UpdateManager().checkUpdate(HomeActivity.this, info, false, true);
                    } else {
                        if (isAutoUpdate && NetworkMonitor.isWifiConnected()) {
                            final UpdateManager updateManager = new UpdateManager();
                            updateManager.checkUpdateIfDue(HomeActivity.this, info);
                            // The monitor cancels the silent download when the network drops or
                            // switches to mobile, so the download continues only on Wi-Fi.
                            updateDialog = new NetworkMonitor(HomeActivity.this, new NetworkMonitor.NetworkChangeListener() {
                                @Override
                                public void onDisconnected() {
                                    updateManager.cancelDownload();
                                }

                                @Override
                                public void onWifiConnected() {

                                }

                                @Override
                                public void onMobileConnected() {
                                    updateManager.cancelDownload();
                                }
                            });
                        } else {
                            new UpdateManager().checkUpdate(HomeActivity.this, info, false, false);
                        }
                    }

                    try {
                        // The dot appears when a last-update version is stored and differs from
                        // the running version name. For example, stored "2.1.0" with "2.0.9"
                        // running shows it. Any exception is ignored, so a failure here only skips
                        // the dot.
                        if (!TextUtils.isEmpty(PreferenceUtils.getString("lastUpdateVersion")) && !CommonUtils.getVersionName().equals(PreferenceUtils.getString("lastUpdateVersion"))) {
                            mainTabBar.setSpacePointVisible(true);
                            // updateVipRedDot reads this flag, so the dot survives later
                            // recalculations. Nothing in this class resets it.
                            hasUpdateRedDot = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onMessage(String message) {

            }
        });
    }

    @Override
    protected BasePresenter[] createPresenters() {
        // newBiePresenter is set by its field initializer, which runs during construction, so it
        // is non-null here even though it is declared further down.
        return new BasePresenter[]{newBiePresenter};
    }

    /**
     * Closes the open book when the exit flag is set. It then reads and resets
     * ActivityManager2.finishMode so each value acts only once: 0 selects the shelf, 1 the store,
     * and any other value (such as -1) leaves the current tab.
     */
    private void handlePendingTab() {
        if (OpenBookView.current != null && ActivityManager2.isExiting) {
            ActivityManager2.isExiting = false;
            OpenBookView.current.closeBook();
            OpenBookView.current = null;
        }

        int code = ActivityManager2.finishMode;
        ActivityManager2.finishMode = -1;
        if (code == 0) {
            mainTabBar.setSelectedTab(0);
            homeViewPager.setCurrentItem(0);
        }
        if (code == 1) {
            mainTabBar.setSelectedTab(1);
            homeViewPager.setCurrentItem(1);
            //恢复书城列表位置
            FragmentPagerAdapter pagerAdapter = (FragmentPagerAdapter) homeViewPager.getAdapter();
            // getItem returns the instance held in the adapter's list, so this cast reaches the
            // live store fragment at index 1.
            BookStoreTabFragment fragment = (BookStoreTabFragment) pagerAdapter.getItem(1);
            fragment.resetTabPosition();
        }
    }

    /**
     * Order of precedence: a push type comes first. "bookshelf" or "bookstore" picks a tab, and
     * any other type opens ad_bundle_in. Without a push type, ad_bundle_ext opens outside the app.
     * Otherwise ad_bundle_in is used, but ad_bundle_native_in wins when both are set: with in="x"
     * and native_in="y", "y" opens. A lone native_in is opened as well.
     */
    private void handleLaunchBundle() {
        Bundle bundle = this.getIntent().getBundleExtra("home_bundle_key");
        if (bundle != null) {
            String adAction = bundle.getString("ad_bundle_ext");
            String adWebAction = bundle.getString("ad_bundle_in");
            String adWebActionNew = bundle.getString("ad_bundle_native_in");
            String pushLevelTYpe = bundle.getString("push_level_type");
            if (!TextUtils.isEmpty(pushLevelTYpe)) {
                switch (pushLevelTYpe) {
                    case "bookshelf":
                        jumpedToTab = true;
                        selectTab(0);
                        break;
                    case "bookstore":
                        jumpedToTab = true;
                        selectTab(1);
                        break;
                    default:
                        if (!TextUtils.isEmpty(adWebAction)) {
                            UrlOpener.openUrl(this, adWebAction);
                        }
                        break;

                }
            } else if (!TextUtils.isEmpty(adAction)) {
                // ACTION_VIEW with the parsed URI lets the system choose the app that opens it.
                openExternalUrl(adAction);
            } else if (!TextUtils.isEmpty(adWebAction)) {

                if (!TextUtils.isEmpty(adWebActionNew)) {
                    UrlOpener.openUrl(this, adWebActionNew);
                } else {
                    openUrl(adWebAction, false);
                }

            } else if (TextUtils.isEmpty(adWebAction) && !TextUtils.isEmpty(adWebActionNew)) {
                UrlOpener.openUrl(this, adWebActionNew);
            }
        }
    }

    /**
     * Created, started and bound in initAudioPlayer; onDestroy stops its service and releases it.
     */
    private MusicServiceClient audioPlayer;

    private void initAudioPlayer() {
        audioPlayer = new MusicServiceClient(this);
        audioPlayer.onCreate();
        audioPlayer.bind();
        audioPlayer.setCallback(new PlaybackHost.HostLifecycle() {
            @Override
            public void onCreate() {
            }
        });
    }


    /**
     * Set by the update callback; updateVipRedDot ORs it into the dot state.
     */
    private boolean hasUpdateRedDot;

    /**
     * Besides returning true, it turns the dot on directly. The clicked flag defaults to true, so
     * the dot shows until that flag is stored as false. With routing disabled the flag alone
     * decides. With routing enabled, the stored user must also have isFirstRecharge equal to 1.
     */
    private boolean needsFirstChargeRedDot() {
        boolean visited = PreferenceUtils.getBoolean("KeyFirstChargeClicked", true);
        if (!AppConfig.isRouteEnabled() && visited) { //未登录首充红点
            mainTabBar.setSpacePointVisible(true);
            return true;
        } else if (AppConfig.isRouteEnabled() && new UserInfoStore().getUserInfo() != null
                && new UserInfoStore().getUserInfo().getIsFirstRecharge() == 1 && visited) { //登录未充值首充红点
            mainTabBar.setSpacePointVisible(true);
            return true;
        }
        return false;
    }

    /*
        检查更新
    */
    private boolean checkUpdateIfRequested(boolean fromSelectedBookStore) {
        if (fromSelectedBookStore) {
            //检查新的版本
            checkAppUpdate();
        }
        return false;
    }

    /**
     * The dot is on when any condition holds: an update dot, a charge reminder not yet dismissed
     * by the bind-phone click flag, the first-charge dot, the first-VIP flag (default true) or a
     * signed-in user. Because of short-circuit evaluation, needsFirstChargeRedDot runs only when
     * the earlier checks are false. With default preferences, firstVip alone turns the dot on.
     */
    private void updateVipRedDot() {
        boolean clicked = PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);
        boolean firstVip = PreferenceUtils.getBoolean("KeyFirstVipClicked", true);

        if (hasUpdateRedDot || (ChargeReminderUtils.canShowReminder() && !clicked) || needsFirstChargeRedDot() || firstVip || isUserSigned()) {
            mainTabBar.setSpacePointVisible(true);
        } else {
            mainTabBar.setSpacePointVisible(false);
        }
    }

    /**
     * Returns true when the guide is shown, which happens only until the guide_shelf_key flag is
     * stored. Clicking the guide hides it, stores the flag and refreshes the shelf, so the history
     * callback defers its refresh until the user dismisses the guide.
     */
    private boolean showShelfGuide() {
        if (!PreferenceUtils.getBoolean("guide_shelf_key", false)) {
            if (guideShelfView == null) {
                ViewStub viewStub = findViewById(R.id.home_shelf_viewstub);
                guideShelfView = viewStub.inflate();
            }
            guideShelfView.setVisibility(View.VISIBLE);
            guideShelfView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    guideShelfView.setVisibility(View.GONE);
                    PreferenceUtils.putBoolean("guide_shelf_key", true);
                    refreshShelf();
                }
            });
            return true;
        }
        return false;
    }

    private boolean exitArmed;
    /**
     * Reports back through onSuccess and onFailure under the method key "API_GET_NEW_BIE".
     */
    private NewbiePresenter newBiePresenter = new NewbiePresenter(this);

    @Override
    protected void initViews() {
        // Registered first so the @Subscribe handlers get events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initAudioPlayer();

        homeViewPager = (SViewPager) findViewById(R.id.bookstore_home_viewPager);


        // The shelf fragment can switch tabs itself; the pager moves without animation and the
        // same tab side effects run as for a tab click.
        bookshelfFragment = BookshelfFactory.create(new ShelfActionListener() {
            @Override
            public void onTabChange(int tab) {
                Logger.log("change:" + tab);

                if (homeViewPager != null) {
                    homeViewPager.setCurrentItem(tab, false);
                    onTabSelected(tab);
                }
            }
        });
        // The shelf dialog helper is attached, given this activity as its listener, then
        // registered and resumed under the "EvenDialogEven" key; onDestroy looks up that key to
        // release it.
        ActivityBindingManager.getInstance().attach(this);
        ShelfDialogHelper.getInstance().attach(this);
        ShelfDialogHelper.getInstance().setListener(this);
        ActivityBindingManager.getInstance().register("EvenDialogEven", ShelfDialogHelper.getInstance());
        ActivityBindingManager.getInstance().resume("EvenDialogEven");

        // The order of this list defines the tab indexes used by onTabSelected, onPageSelected and
        // handlePendingTab.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(bookshelfFragment);
        fragments.add(new BookStoreTabFragment());
        Fragment freeFragment = new HomeFreeFragment();
        Bundle bundle = new Bundle();
        // The free page receives the lazy-load argument before it is added.
        bundle.putBoolean("intent_boolean_lazyLoad", true);
        freeFragment.setArguments(bundle);
        fragments.add(freeFragment);

        TabTitleIBean iBean = new TabTitleIBean();
        iBean.setSelect("0");
        iBean.setTitleID("9");
        iBean.setTitleName("听书");
        // The audio tab is the store's native channel list (view.channel.BookStoreTabFragment).
        Fragment audioFragment = com.tortemex.fread.bookstore.view.channel.BookStoreTabFragment.newInstance(iBean, true);
        fragments.add(audioFragment);
        fragments.add(new UserCenterFragment());

        // Swipe paging is off. The offscreen limit equals the page count (5), so every page stays
        // alive while the user is on another tab.
        homeViewPager.setCanScroll(false);
        homeViewPager.setOffscreenPageLimit(fragments.size());
        // A tab click moves the pager and runs onTabSelected; the page listener below separately
        // re-highlights the tab bar.
        mainTabBar = new MainTabBar(findViewById(R.id.bookstore_home_indicator), new MainTabBar.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                homeViewPager.setCurrentItem(position);
                onTabSelected(position);
            }
        });
        homeViewPager.setAdapter(new HomePagerAdapter(this.getSupportFragmentManager(), fragments));
        homeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                if (mainTabBar != null) {
                    mainTabBar.setSelectedTab(arg0);

                }
                try {
                    // Page 4 (user center) gets a transparent status bar with light icons and no
                    // system-window fitting. Every other page gets a white bar with dark icons.
                    // Styling errors are ignored.
                    if (arg0 == 4) {
                        ImmersionBar.with(HomeActivity.this).transparentStatusBar().keyboardEnable(true, 32).statusBarDarkFont(false).fitsSystemWindows(false).init();
                    } else {
                        ImmersionBar.with(HomeActivity.this).statusBarColor(android.R.color.white).statusBarAlpha(0.0F).statusBarDarkFont(true, 0.2F)
                                .keyboardEnable(true, 32).fitsSystemWindows(true).init();
                    }

                } catch (Exception e) {

                }

            }
        });
        handleIntentScheme(getIntent());


        // On first launch (flag unset) the store opens; jumpToStore sets the flag only once store
        // titles are cached, so this branch repeats until then.
        if (!PreferenceUtils.getBoolean("FIRST_JUMP_STORE_KEY", false)) {
            Logger.log("FIRST_JUMP_STORE_KEY");
            if (mainTabBar != null) {
                mainTabBar.setSelectedTab(1);
            }
            onTabSelected(1);
            if (homeViewPager != null) {
                homeViewPager.setCurrentItem(1);
            }
            jumpToStore(true);
        } else {
            // A stored 0 is treated as the default of 6. With threshold 6, a history of 6 or more
            // books opens the shelf, while 4 books, an empty list or a null list opens the store.
            int defJumpNum = PreferenceUtils.getInt("jump_book_num", 6);
            if (defJumpNum == 0) {
                defJumpNum = 6;
            }
            Logger.log("jumpBookNum:" + defJumpNum);


            final int threshold = defJumpNum;

            ShelfManager.getInstance().loadHistory(new ShelfManager.Callback() {
                @Override
                public void onResult(Object object) {
                    // A null result leaves the tab unchanged. A tab already chosen by the launch
                    // bundle is kept.
                    if (!jumpedToTab && object != null) {
                        List list = (List) object;
                        if (list != null && list.size() > 0) {
                            if (list.size() >= threshold) {
                                selectTab(0);
                                if (!showShelfGuide()) {
                                    refreshShelf();
                                }
                            } else {
                                selectTab(1);
                                jumpToStore(true);
                            }
                        } else {
                            selectTab(1);
                            jumpToStore(true);
                        }

                    }
                }
            });
        }


        handleLaunchBundle();
        AppConfigManager.getInstance().fetchConfig(this);

        if (pendingSophixCode != -1) {
            EventStatistics.onEventWithParams(this, "IF_SOPHIX_CODE", "code", String.valueOf(pendingSophixCode));
            pendingSophixCode = -1;
        }


        // A saved scheme is opened once, then cleared so it does not reopen on the next launch.
        String scheme = PreferenceUtils.getString("Active_Scheme", "");
        if (!StringUtils.isBlank(scheme)) {
            UrlOpener.openUrl(this, scheme);
            PreferenceUtils.putString("Active_Scheme", "");
        }


        handleDeepLink();
    }


    public void showNewBieTask() {
        if (newBiePresenter != null) {
            newBiePresenter.loadNewbie();
        }
    }

    /**
     * True only when a user is stored and its sign-in field is "1" or "0"; a null user or any
     * other value gives false.
     */
    public boolean isUserSigned() {
        UserInfo info = new UserInfoStore().getUserInfo();
        return info != null && ("1".equals(info.getIsSignIn()) || "0".equals(info.getIsSignIn()));
    }

    /**
     * Loads the newbie task only when the switch parsed from preferences is open, routing is
     * disabled and no load happened today. The time is stored before loading, so a second call on
     * the same day does nothing.
     */
    @Override
    public void checkNewBieZone() {
        SwitchItemBean switchBean = JsonUtils2.parseObject(PreferenceUtils.getString("key_newBieSwitchNameData"), SwitchItemBean.class);
        if (switchBean != null && switchBean.getOpenStatus() && newBiePresenter != null && !AppConfig.isRouteEnabled()
                && isNotShownToday(newBieShowTimeKey)) {
            putCurrentTime(newBieShowTimeKey);
            newBiePresenter.loadNewbie();
        }
    }

    @Override
    public void showLoading(String tag, boolean cancelable) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Does nothing until store titles are cached; then it marks the first store jump as done, so
     * later launches use the reading-history rule.
     */
    public void jumpToStore(boolean checkUpgrade) {
        if (!StringUtils.isBlank(PreferenceUtils.getString("key_b_store_titles"))) {
            PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
            checkUpdateIfRequested(checkUpgrade);
        }
    }

    private NewbieLoginDialog newBieDialog;


    @Override
    public void onBackPressed() {
        // Back goes first to the shelf fragment, then to the exit-gift dialog. Only when neither
        // consumes it does the double-press check run: the first press shows a toast and a second
        // one exits.
        if (bookshelfFragment != null && bookshelfFragment.handleBackPress()) {
            return;
        }
        if (ExitGiftManager.getInstance().showExitDialog()) {
            return;
        }
        if (!checkExitTwice()) {
            CommonUtils.showToast(AppContext.application.getString(R.string.one_more_exit_program), false);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        if (pendingTask != null) {
            pendingTask.onDialogCancel();
        }
        if (updateChecker != null) {
            updateChecker.onDialogCancel();
        }
        if (updateDialog != null) {
            updateDialog.unregister();
        }
        if (audioPlayer != null) {
            audioPlayer.stopService();
            audioPlayer.release2();
        }
        if (newBieDialog != null && newBieDialog.isShowing()) {
            newBieDialog.dismiss();
        }
        // Reset here because the flag is static on BaseFragmentActivity and would outlive this
        // activity.
        BaseFragmentActivity.floatShowing = false;

        EventBus.getDefault().unregister(this);
        // The helper registered in initViews is fetched by the same key, released, and then the
        // whole registry is cleared.
        if (ActivityBindingManager.getInstance().get("EvenDialogEven") != null) {
            ShelfDialogHelper helper = (ShelfDialogHelper) ActivityBindingManager.getInstance().get("EvenDialogEven");
            if (helper != null) {
                helper.release();
            }
            ActivityBindingManager.getInstance().clear();
        }


        super.onDestroy();
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_home_layout;
    }


    /**
     * After a tab refresh the store titles may now be cached, so the first-jump flag is retried
     * without an update check.
     */
    @Subscribe
    public void onEventMainThread(TabRefreshEvent tabRefreshEvent) {
        Logger.log();
        jumpToStore(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent's data is routed before setIntent. setIntent must come before
        // handleLaunchBundle, which reads its bundle through getIntent().
        handleIntentScheme(intent);
        this.setIntent(intent);
        handleLaunchBundle();
        Logger.log("onNewIntent");
        handleTabIntent(intent);
        handleDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With routing disabled the exit gift is cleared; otherwise the manager gets this
        // activity.
        if (!AppConfig.isRouteEnabled()) {
            ExitGiftManager.getInstance().setGiftInfo((ExitGiftInfo) null);
        } else {
            // a signed-in user's exit offer (the dialog back shows) is asked for on each return
            ExitGiftManager.getInstance().setActivity(this);
        }
        handlePendingTab();
        updateVipRedDot();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Returns the fragment instances built in initViews rather than new ones, with a count fixed
     * by that list.
     */
    private class HomePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomePagerAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
            super(fragmentManager);
            fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    @Override
    public void onWechatLoginClick() {
        // A successful login dismisses the newbie dialog if it is showing; a failure does nothing.
        WeixinLoginHelper helper = new WeixinLoginHelper(this, new WeixinLoginHelper.LoginCallback() {
            @Override
            public void onLoginSucceeded() {
                if (newBieDialog != null && newBieDialog.isShowing()) {
                    newBieDialog.dismiss();
                }
            }

            @Override
            public void onLoginFailed() {

            }
        });
        helper.loginWithWeixin();
    }

    private void handleTabIntent(Intent intent) {
        Logger.log();
        if (intent != null) {
            // Only "1" is handled; it selects the store without the side effects of onTabSelected.
            String tab = intent.getStringExtra("home_tab_key");
            if (!TextUtils.isEmpty(tab)) {
                if ("1".equals(tab)) {
                    mainTabBar.setSelectedTab(1);
                    homeViewPager.setCurrentItem(1);
                }
            }
        }
    }

    private void handleIntentScheme(Intent intent) {
        // While a deep link is held, the intent's data is left for handleDeepLink.
        if (DeepLinkUtil.getPendingDeepLink() != null) {
            return;
        }

        boolean handled = UriRouter.getInstance().route(this,
                intent.getData());
        if (handled) {
            return;
        }


        if (!TextUtils.isEmpty(intent.getScheme())) {

            Uri uri = intent.getData();
            if (uri != null) {
                String uriString = intent.getDataString();

                String url = uri.getQueryParameter("url");
                // An own-page URL gets the version tag appended: "&" when it already has a query,
                // "?" otherwise. For example, "p?a=1" becomes "p?a=1&v=<tag>" and "p" becomes
                // "p?v=<tag>".
                if (AppConfig.isOwnPage(url)) {
                    if (url.contains("?")) {
                        url = url + "&" + "v" +
                                "=" + AppConfig.getVersionTag();
                    } else if (!url.contains("?")) {
                        url = url + "?" + "v" +
                                "=" + AppConfig.getVersionTag();
                    }
                    AppConfig.openPageWithSubtitle(this, "" + url, "", AppConfig.defaultStyleName);
                }
            }
        }
    }

    /**
     * Routes the fread://fyreader link held back in DeepLinkUtil (handleIntentScheme leaves the
     * intent's own data alone while one is pending), once.
     */
    private void handleDeepLink() {
        Uri pending = DeepLinkUtil.consumePendingDeepLink();
        if (pending != null) {
            UriRouter.getInstance().route(this, pending);
        }
    }

    private void openExternalUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void openUrl(String url, boolean newTask) {
        UrlOpener.openUrl(this, "" + url);
    }

    /**
     * Index 0 shows the shelf guide if it has not been seen and tells the shelf it is selected.
     * Indexes 1 to 4 tell the shelf it lost focus. Each index logs its own statistics event, and
     * indexes outside 0 to 4 do nothing.
     */
    private void onTabSelected(int index) {
        if (index == 0) {
            showShelfGuide();
            bookshelfFragment.onShelfTabSelected();
            EventStatistics.onEvent(this, "IF_BOOKSHELF_TABBAR_CLICK");
        } else if (1 == index) {
            bookshelfFragment.onOtherTabSelected();
            EventStatistics.onEvent(this, "IF_BOOKSTORE_TABBAR_CLICK");
        } else if (2 == index) {
            bookshelfFragment.onOtherTabSelected();
            EventStatistics.onEvent(this, "IF_BOOKFREE_TABBAR_CLICK");
        } else if (3 == index) {
            bookshelfFragment.onOtherTabSelected();
            EventStatistics.onEvent(this, "IF_AUDIO_BOOK_TABBAR_CLICK");
        } else if (4 == index) {
            bookshelfFragment.onOtherTabSelected();
            EventStatistics.onEvent(this, "IF_USERINFO_TABBAR_CLICK");
        }
    }

    /**
     * Highlights the tab, runs the tab side effects and moves the pager; each step checks its own
     * view for null except onTabSelected.
     */
    private void selectTab(int i) {
        if (mainTabBar != null) {
            mainTabBar.setSelectedTab(i);
        }
        onTabSelected(i);
        if (homeViewPager != null) {
            homeViewPager.setCurrentItem(i);
        }
    }


    @Subscribe
    public void onEventMainThread(UpdateUserInfoEvent updateUserInfoEvent) {
        // Changes to user info can change the sign-in and first-charge conditions, so the dot is
        // recomputed.
        updateVipRedDot();
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // A login or logout dismisses the newbie dialog, unless the activity is already destroyed.
        if (!isDestroyed()) {
            if (newBieDialog != null && newBieDialog.isShowing())
                newBieDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String method, Object object) {
        switch (method) {
            case "API_GET_NEW_BIE":
                GetNewBieBean newBieBean = (GetNewBieBean) object;
                if (newBieBean != null) {

                    // The VIP count is stored before the page opens; a missing URL is passed as an
                    // empty string.
                    PreferenceUtils.putInt("new_bie_num", newBieBean.getVipNum());
                    AppConfig.openPageWithSubtitle(this, TextUtils.isEmpty(newBieBean.getUrl()) ? "" : newBieBean.getUrl(), "", AppConfig.defaultStyleName);
                }
                break;
        }
    }

    @Override
    public void onFailure(String method, int errorCode, String errorCategory) {
        switch (method) {
            case "API_GET_NEW_BIE":
                // The error category is shown directly as the toast text.
                ToastUtils.showMessage(errorCategory);
                break;
        }
    }

    /**
     * One dialog is reused. ShowNewBieEvent(false) is posted only when it actually appears, and
     * ShowNewBieEvent(true) is posted on dismiss. The dismiss listener is set again on each call.
     */
    public void showNewBieDialog(int newBieBookCount) {
        if (null == newBieDialog) {
            newBieDialog = new NewbieLoginDialog(HomeActivity.this);
        }
        newBieDialog.setLoginConfig(newBieBookCount, this);
        if (!newBieDialog.isShowing()) {
            newBieDialog.show();
            EventBus.getDefault().post(new ShowNewBieEvent(false));
        }
        newBieDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new ShowNewBieEvent(true));
            }
        });
    }

    private static boolean isNotShownToday(String key) {

        // The default of 0 is the epoch, which is never today, so the first call returns true.
        long timeStamp = PreferenceUtils.getLong(key, 0L);
        return !DateUtils.isToday(timeStamp);

    }
}
