/*
 * Wraps the imported SplashAd. loadAd sets the network app id, then builds the ad on the container
 * with the slot's position id and maps its callbacks onto the base class. Presenting reports
 * loaded and exposure and notifies the caller in one step; a click pauses the ad before notifying.
 */
package com.dordevel.ffadsdk.splash.vendor;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.splash.SplashAdBase;
import com.dordevel.ffadsdk.splash.SplashCallback;

/**
 * 百度开屏广告
 */
public class BaiduSplashAd extends SplashAdBase {
    private SplashAd splashAd;

    public BaiduSplashAd(Context context, int index, String appId, String labelText, AllianceAd allianceAd, SplashCallback listener, ViewGroup container) {
        super(context, index, appId, labelText, allianceAd, listener, container);
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        SplashAd.setAppSid(context, allianceAd.getSdkInfo().getAppId());
        splashAd = new SplashAd(context, container, new SplashAdListener() {
            @Override
            public void onAdFailed(String s) {
                // This callback gives only a message, so the network error code is recorded as 0
                // under code 10007.
                notifyError(new AdErrorInfo(10007, appId, 0, s));
            }

            @Override
            public void onAdPresent() {
                reportLoaded();
                reportExposure();
                notifyPresent();
            }

            @Override
            public void onAdClick() {
                pauseAd();
                notifyClick();
            }

            @Override
            public void onAdDismissed() {
                notifyDismissed();
            }
        }, allianceAd.getSdkInfo().getPosId(), true);
    }


}
