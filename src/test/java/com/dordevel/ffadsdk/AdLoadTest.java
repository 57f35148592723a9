/*
 * Loads every ad form through its manager in a fresh Activity, then checks what the caller heard
 * and what the backend logged. calls collects what the recording callbacks hear. Every check
 * compares the whole list, so an extra or repeated callback fails the test. The logged requests
 * are checked through the entries hits finds for a prefix and key=value parts. expectOnly runs
 * both checks after waitForCall and settle.
 */
package com.dordevel.ffadsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dordevel.ffadsdk.AdViews.Native.NativeAdLoader;
import com.dordevel.ffadsdk.ad.reward.AdConfig;
import com.dordevel.ffadsdk.ad.reward.RewardAdListener;
import com.dordevel.ffadsdk.ad.reward.RewardVideoManager;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.banner.BannerAdManager;
import com.dordevel.ffadsdk.feed.FeedAdListener;
import com.dordevel.ffadsdk.feed.FeedAdManager;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.interstitial.InterstitialManager;
import com.dordevel.ffadsdk.nativead.NativeAdListener;
import com.dordevel.ffadsdk.nativead.NativeAdManager;
import com.dordevel.ffadsdk.splash.SplashAdController;
import com.dordevel.ffadsdk.splash.SplashCallback;
import com.dordevel.ffadsdk.stickvideo.StickVideoListener;
import com.dordevel.ffadsdk.stickvideo.StickVideoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dordevel.ffadsdk.AdTestSupport.hits;
import static com.dordevel.ffadsdk.AdTestSupport.one;
import static com.dordevel.ffadsdk.AdTestSupport.record;
import static com.dordevel.ffadsdk.AdTestSupport.settle;
import static com.dordevel.ffadsdk.AdTestSupport.waitForCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each ad form loads through its manager: the ad server names the position's networks (Baidu, GDT,
 * Pangle), each network's stand-in answers "no ad", and the caller hears the one final no-ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoadTest {

    /**
     * A new list for each test, cleared only in the server-down test between its loads.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // setup takes the activity through to resumed, and the FrameLayout becomes its content for
        // the forms that need a container.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /** Loads until the caller's callback starting with prefix arrives; then no other call came. */
    private void expectOnly(String prefix, String call, String styleType, String posId) throws Exception {
        waitForCall(calls, prefix);
        settle();
        assertEquals(one(call), calls);
        assertEquals(1, hits("r ", "styletype=" + styleType, "adid=" + posId).size());
    }

    @Test
    public void splashReportsEachNetworkThenFailsOnce() throws Exception {
        SplashAdController.create(activity).loadAd(activity, "app1", "splash1", container,
                record(SplashCallback.class, calls));
        expectOnly("onAdFailed", "onAdFailed 无广告", "OPEN_SCREEN", "splash1");
        // each network's "no ad" is reported to its requrl (result 21, its index), each error to errmsg
        for (int i = 0; i < 3; i++) {
            assertEquals(1, hits("adreport", "adid=splash1", "rt=21", "idx=" + i, "rety=0").size());
        }
        // Four errmsg entries exist for this position, and exactly one of them has code 10004.
        assertEquals(1, hits("errmsg", "adid=splash1", "code=10004").size());
        assertEquals(4, hits("errmsg", "adid=splash1").size());
    }

    @Test
    public void serverDownSplashUsesCachedConfigBannerFails() throws Exception {
        // This first load, with the server up, fetches splash2's position config before the server
        // stops.
        SplashAdController.create(activity).loadAd(activity, "app1", "splash2", container, record(SplashCallback.class, calls));
        waitForCall(calls, "onAdFailed");
        settle();
        calls.clear();
        // The try that follows makes restart run whatever the assertions do.
        stubserver.TestBackend.stop();
        try {
            SplashAdController.create(activity).loadAd(activity, "app1", "splash2", container, record(SplashCallback.class, calls));
            waitForCall(calls, "onAdFailed");
            settle();
            // splash2 was loaded before, so its config is available with the server down and the
            // networks are still tried.
            assertEquals("the cached position config still tries the networks", one("onAdFailed 无广告"), calls);
            calls.clear();
            // banner2 was never loaded, so with the server down the banner fails with a request
            // error instead; only the start of its text is checked.
            BannerAdManager.newInstance(activity).load(activity, "app1", "banner2", record(BannerAdListener.class, calls));
            waitForCall(calls, "onError");
            settle();
            assertEquals(1, calls.size());
            assertTrue(calls.get(0), calls.get(0).startsWith("onError 广告请求失败"));
        } finally {
            stubserver.TestBackend.restart();
        }
    }

    @Test
    public void bannerFailsOnceAndHasNoView() throws Exception {
        BannerAdManager banner = BannerAdManager.newInstance(activity);
        banner.load(activity, "app1", "banner1", record(BannerAdListener.class, calls));
        expectOnly("onError", "onError 无广告", "BANNER", "banner1");
        // A failed banner gives no view.
        assertNull(banner.getView(activity));
    }

    @Test
    public void bannerReportsPanglesNoAdAsItsError() throws Exception {
        BannerAdManager.newInstance(activity).load(activity, "app1", "banner3", record(BannerAdListener.class, calls));
        expectOnly("onError", "onError 无广告", "BANNER", "banner3");
        // Pangle, the third network, answers no ad at once: its error, not a timeout (10006)
        assertEquals(1, hits("errmsg", "adid=banner3", "code=10007", "sn=2").size());
    }

    @Test
    public void interstitialFailsOnceAndShowsNothing() throws Exception {
        InterstitialManager insert = InterstitialManager.getInstance(activity);
        insert.loadAd(activity, "app1", "insert1", record(InterstitialListener.class, calls));
        expectOnly("onAdFailed", "onAdFailed 无广告", "TABLE_SCREEN", "insert1");
        // Showing after a failed load adds no callback, so the list still holds only the failure.
        insert.show(activity);
        assertEquals(1, calls.size());
    }

    @Test
    public void nativeExpressFailsOnce() throws Exception {
        NativeAdManager.getInstance(activity).loadAd(activity, "app1", "flow1", record(NativeAdListener.class, calls));
        expectOnly("onAdError", "onAdError 无广告", "INFO_FLOW", "flow1");
    }

    @Test
    public void nativeLoaderFailsOnce() throws Exception {
        NativeAdLoader.getInstance(activity).load(activity, "app1", "flow2",
                record(com.dordevel.ffadsdk.AdViews.Native.NativeAdListener.class, calls));
        // This loader reports no ad through onRawResponse.
        expectOnly("onRawResponse", "onRawResponse 无广告", "INFORMATION_FLOW", "flow2");
    }

    @Test
    public void feedFailsOnce() throws Exception {
        FeedAdManager.getInstance(activity).loadAd(activity, "app1", "feed1", record(FeedAdListener.class, calls));
        // The feed and reward forms put code 10004 before the text in their error call.
        expectOnly("onError", "onError 10004 无广告", "VERTICAL_VIDEO", "feed1");
    }

    @Test
    public void rewardVideoFailsOnceAndShowsNothing() throws Exception {
        RewardVideoManager reward = RewardVideoManager.create(activity);
        reward.load(activity, "app1", "reward1", new AdConfig.Builder().build(), record(RewardAdListener.class, calls));
        expectOnly("onError", "onError 10004 无广告", "REWARD_VIDEO", "reward1");
        // As with the interstitial, show after the failure adds nothing.
        reward.show(activity);
        assertEquals(1, calls.size());
    }

    @Test
    public void stickVideoFailsOnce() throws Exception {
        StickVideoLoader.createLoader(activity).requestAd(activity, "app1", "stick1", record(StickVideoListener.class, calls));
        expectOnly("onAdError", "onAdError 无广告", "STICK_VIDEO", "stick1");
    }
}
