/*
 * Chooses the splash implementation for one ad slot from its type: 0 gives a local image ad, 2 a
 * template ad, and 1 picks a network SDK wrapper by the SDK name.
 */
package com.dordevel.ffadsdk.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.dordevel.ffadsdk.splash.vendor.BaiduSplashAd;
import com.dordevel.ffadsdk.splash.vendor.ImageSplashAd;
import com.dordevel.ffadsdk.splash.vendor.QqSplashAd;
import com.dordevel.ffadsdk.splash.vendor.TemplateSplashAd;
import com.dordevel.ffadsdk.splash.vendor.ToutiaoSplashAd;

class SplashAdFactory {

    /**
     * Returns null for any other type, and for type 1 with an unknown SDK name, so callers must
     * handle a null result.
     */
    public static SplashAdBase createAd(Context context, String adKey, String labelText, AllianceAd allianceAd, int adIndex, SplashCallback listener, ViewGroup container) {
        switch (allianceAd.getAdType()) {
            case 0:
                return new ImageSplashAd(context, adIndex, adKey, labelText, allianceAd, listener, container);
            case 1:
                //聚合
                switch (allianceAd.getSdkInfo().getSdkName()) {
                    case "UNION_TOUTIAO":
                        // 头条
                        return new ToutiaoSplashAd(context, adIndex, adKey, labelText, allianceAd, listener, container);
                    case "UNION_BAIDU":
                        // 百度
                        return new BaiduSplashAd(context, adIndex, adKey, labelText, allianceAd, listener, container);
                    case "UNION_QQ":
                        // 优量汇
                        return new QqSplashAd(context, adIndex, adKey, labelText, allianceAd, listener, container);
                    default:
                        return null;
                }
            case 2:
                return new TemplateSplashAd(context, adIndex, adKey, labelText, allianceAd, listener, container);

        }
        return null;
    }
}
