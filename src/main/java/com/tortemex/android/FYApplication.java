package com.tortemex.android;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.android.newbie.NewbieHelper;
import com.tortemex.android.router.AccountRouterImpl;
import com.tortemex.android.router.AdRouterImpl;
import com.tortemex.android.router.HomeRouterImpl;
import com.tortemex.android.router.PayRouterImpl;
import com.tortemex.android.router.TaskRouterImpl;
import com.tortemex.android.routerlib.module.AccountService;
import com.tortemex.android.routerlib.module.AdPlatform;
import com.tortemex.android.routerlib.module.HomeNavigator;
import com.tortemex.android.routerlib.service.LaunchService;
import com.tortemex.android.routerlib.service.PayService;
import com.tortemex.android.routerlib.service.TaskService;
import com.tortemex.audiobooklib.FYAudioApplication;
import com.tortemex.audiobooklib.router.PlayDetailRouter;
import com.tortemex.audiobooklib.scheme.AudioDetailSchemeHandler;
import com.tortemex.audiobooklib.scheme.AudioPlayerSchemeHandler;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.app.router.UriRouter;
import com.tortemex.fread.bookstore.route.DeepLinkHandler;
import com.tortemex.fread.bookview.shelf.ClipboardReadHandler;
import com.tortemex.fread.commonlib.external.AppConfig;
import com.tortemex.fread.config.ServerSetting;
import com.tortemex.fread.framework.utils.PushMessageHandler;
import com.tortemex.fread.usercenter.FYUCenterApplication;
import com.tortemex.http.intercept.RequestIntercept;
import com.tortemex.http.intercept.ResponseIntercept;
import com.tortemex.http.ktnet.HttpManager;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;

import module.service.core.locator.ServiceLocator;

/**
 * The program's application. onCreate does the setup every start needs and nothing else does:
 * the app context, the build's channel and version, the JSON API client, the module services
 * behind RouterHub, the fread:// handlers and the module applications. What needs the user's
 * consent waits for WelcomeActivity: initBase (device id) once the privacy dialog is accepted, and
 * postInit (push clicks) after the SDKs are set up.
 */
public class FYApplication extends Application {

    private static final String TAG = "FYApplication";

    /** The running application, set first thing in onCreate. */
    public static FYApplication app;

    /** The application as a Context, under the name the web views read. */
    public static Context appContext;

    private PushClickHandler pushClickHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        appContext = this;
        AppContext.getInstance().init(this);
        AppConfig.setChannelName(AppConfig.getChannel());
        AppConfig.setAppVersion(readVersionName());
        initHttp();
        registerServices();
        registerUriHandlers();
        startModule(new FYUCenterApplication());
        startModule(new FYAudioApplication());
    }

    /**
     * Runs when the user has accepted the privacy dialog (and on each later start).
     */
    public void initBase() {
        AppConfig.setPrivacyAgreed(true);
        AppConfig.setDeviceId(CommonUtils.getDeviceId());
    }

    /**
     * Runs last in WelcomeActivity's SDK setup: push notification clicks are routed from now on.
     */
    public void postInit() {
        if (pushClickHandler == null) {
            pushClickHandler = new PushClickHandler(this, new PushMessageHandler());
        }
        PushAgent.getInstance(this).setNotificationClickHandler(pushClickHandler);
    }

    private void initHttp() {
        HttpManager.INSTANCE.init(ServerSetting.url("https://api.example/"), new RequestIntercept(),
                new ResponseIntercept());
    }

    /**
     * The service registry RouterHub reads. Each provider is created on its first lookup.
     */
    private void registerServices() {
        ServiceLocator.register(HomeNavigator.class, HomeRouterImpl.class);
        ServiceLocator.register(LaunchService.class, PlayDetailRouter.class);
        ServiceLocator.register(AccountService.class, AccountRouterImpl.class);
        ServiceLocator.register(PayService.class, PayRouterImpl.class);
        ServiceLocator.register(AdPlatform.class, AdRouterImpl.class);
        ServiceLocator.register(TaskService.class, TaskRouterImpl.class);
    }

    /**
     * fread:// links are offered to these handlers in this order; the first that takes one wins.
     */
    private void registerUriHandlers() {
        UriRouter router = UriRouter.getInstance();
        router.register(new DeepLinkHandler());
        router.register(new ClipboardReadHandler());
        router.register(new AudioDetailSchemeHandler());
        router.register(new AudioPlayerSchemeHandler());
        router.register(new NewbieHelper());
    }

    /**
     * A module's own application class is attached to this application's context and created,
     * as the module framework would do it, so its static handle is set.
     */
    private void startModule(Application module) {
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(module, this);
            module.onCreate();
        } catch (Exception e) {
            Log.e(TAG, "module " + module.getClass().getName() + " not started", e);
        }
    }

    private String readVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null && !TextUtils.isEmpty(info.versionName)) {
                return info.versionName;
            }
        } catch (Exception e) {
            // the build's version below
        }
        return BuildConfig.VERSION_NAME;
    }
}
