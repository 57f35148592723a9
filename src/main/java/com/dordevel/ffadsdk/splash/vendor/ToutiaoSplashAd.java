/*
 * Wraps the imported splash SDK. loadAd configures it, takes a loader, and requests an ad sized to
 * the screen width and a container height found in one of three ways. On success the returned view
 * is placed on top in the container, loaded is reported, and click, show and both dismiss
 * callbacks map onto the base class notifications.
 */
package com.dordevel.ffadsdk.splash.vendor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.g0;
import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.q;
import com.dordevel.ffadsdk.AdSdk;
import com.dordevel.ffadsdk.common.AdUtils;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.splash.SplashAdBase;
import com.dordevel.ffadsdk.splash.SplashCallback;

/**
 * 穿山甲开屏广告
 */
public class ToutiaoSplashAd extends SplashAdBase {
    private p splashAdLoader;
    private Boolean loaded = false;
    private int timeoutMillis = 3000;

    public ToutiaoSplashAd(Context context, int index, String appId, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, appId, labelText, allianceAd, listener, container);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // Runs on every load, before the loader is obtained; the builder receives the slot's
        // network app id, the host app name and AdSdk.isEnabled().
        q.b(AdSdk.getContext(), new l.b_2().a(allianceAd.getSdkInfo().getAppId()).f(false).b(AdUtils.getAppName(context)).c(1).a(true).b(true).c(AdSdk.isEnabled()).a(new int[]{4, 3}).e(false).a());
        splashAdLoader = q.a().b(context);
        // The ad is always as wide as the screen. minHeight is 30% of screen height, so a 2000 px
        // screen gives 600, and any container height at or below it counts as not yet usable.
        final int width = AdUtils.getScreenWidth(context);
        // 最小留白大小
        long minHeight = Math.round(AdUtils.getScreenHeight(context) * 0.3);
        Logger.logDebug("viewGroup - " + "width" + width + " height:" + container.getHeight() + " LayoutParamsHeight:" + container.getLayoutParams().height + " minHeight:" + minHeight);
        //如果开屏容器的高度已经设置为具体值，则立即加载开屏广告。
        if (container.getLayoutParams().height > minHeight) {
            loadSplash(width, container.getLayoutParams().height);
        } else if (container.getHeight() > minHeight) {
            //容器已有实际高度时直接使用
            loadSplash(width, container.getHeight());
        } else {
            //否则等布局完成后再取容器高度
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only the first layout pass is used: the listener removes itself after
                    // calling loadSplash, and that height is taken even if it is still at or below
                    // minHeight.
                    loadSplash(width, container.getHeight());
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    private void loadSplash(int width, int height) {
        Logger.logDebug("穿山甲splash 容器宽高 - " + "width" + width + " height:" + height);
        // Blocks a second request for this ad; the flag is set before the request is sent, so it
        // stays set even if loading fails.
        if (loaded) {
            return;
        } else loaded = true;
        com.bytedance.sdk.openadsdk.a adSlot = new com.bytedance.sdk.openadsdk.a.b_2().a(allianceAd.getSdkInfo().getPosId()).a(true).a(width, height).a();
        splashAdLoader.a(adSlot, new p.i_2() {
            @MainThread
            @Override
            public void a() {
                // All failures here use code 10006; this no-argument callback gives no network
                // code, so 0 is recorded.
                notifyError(new AdErrorInfo(10006, appId, 0, "开屏超时"));
            }

            @MainThread
            @Override
            public void onError(int i, String s) {
                notifyError(new AdErrorInfo(10006, appId, i, s));
            }

            @MainThread
            @Override
            public void a(g0 splashAd) {
                Logger.logDebug("开屏广告请求成功");
                if (splashAd == null) {
                    notifyError(new AdErrorInfo(10006, appId, 0, "开屏返回为空"));
                    return;
                }

                View v = splashAd.b();
                if (container != null) {
                    // The ad view goes to the front so it covers earlier children; with a null
                    // container the view is not added, yet loaded is still reported.
                    container.addView(v);
                    container.bringChildToFront(v);
                }
                reportLoaded();
                splashAd.a(new g0.a() {
                    @Override
                    public void a(View view, int i) {
                        pauseAd();
                        notifyClick();
                    }

                    @Override
                    public void b(View view, int i) {
                        Logger.logDebug("开屏广告展示成功");
                        reportExposure();
                        notifyPresent();
                    }

                    @Override
                    public void a() {
                        notifyDismissed();
                    }

                    // Both no-argument callbacks end the splash the same way, through
                    // notifyDismissed.
                    @Override
                    public void b() {
                        notifyDismissed();
                    }
                });

            }
        }, timeoutMillis);

    }
}
