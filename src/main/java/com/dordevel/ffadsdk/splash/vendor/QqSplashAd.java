/*
 * Wraps the imported SplashAD. loadAd builds it with the slot's app and position ids and a 3000 ms
 * timeout, then calls fetchAndShowIn on the container. Unlike BaiduSplashAd, loaded and exposure
 * are reported from separate callbacks, onADPresent and onADExposure.
 */
package com.dordevel.ffadsdk.splash.vendor;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.splash.SplashAdBase;
import com.dordevel.ffadsdk.splash.SplashCallback;

/**
 * 优量汇开屏广告
 */
public class QqSplashAd extends SplashAdBase {
    private int timeoutMillis = 3000;

    public QqSplashAd(Context context, int index, String appId, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, appId, labelText, allianceAd, listener, container);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // The context is cast to Activity, so this wrapper needs an Activity context; any other
        // Context throws ClassCastException here.
        new SplashAD((Activity) context, allianceAd.getSdkInfo().getAppId(), allianceAd.getSdkInfo().getPosId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                notifyDismissed();
            }

            @Override
            public void onNoAD(AdError error) {
                // The network's own code and message are kept inside error 10007.
                notifyError(new AdErrorInfo(10007, appId, error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onADPresent() {
                reportLoaded();
                notifyPresent();
            }

            @Override
            public void onADClicked() {
                pauseAd();
                notifyClick();
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                reportExposure();
            }
        }, timeoutMillis).fetchAndShowIn(container);
    }
}
