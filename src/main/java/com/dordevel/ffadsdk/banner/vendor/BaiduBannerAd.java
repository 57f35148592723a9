/*
 * Shows a banner through the com.baidu.mobads AdView. loadAd sets the app sid from the SDK info's
 * appId, builds the view with its posId, and attaches a listener that turns view events into
 * report and notify calls. getView returns null until loadAd runs.
 */
package com.dordevel.ffadsdk.banner.vendor;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.dordevel.ffadsdk.banner.BaseBannerAd;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.common.Logger;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;

import org.json.JSONObject;

public class BaiduBannerAd extends BaseBannerAd {
    private AdView adView;
    /**
     * Set true only in onAdReady; until then every onAdShow also reports a load.
     */
    private Boolean loaded = false;

    public BaiduBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd, listener);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        String baiduAppId = allianceAd.getSdkInfo().getAppId();
        String baiduAppKey = allianceAd.getSdkInfo().getPosId();
        // The static app sid is set before the AdView is built from the posId.
        AdView.setAppSid(context, baiduAppId);
        adView = new AdView(context, baiduAppKey);
        Logger.logErrorMessage("baiduView ==== 开始 ");
        adView.setListener(new AdViewListener() {

            public void onAdSwitch() {
                Logger.logErrorMessage("onAdSwitch ==== null ");
            }

            public void onAdShow(JSONObject jsonObject) {
                if (!loaded) reportLoaded();
                reportExposure();
                notifyShow();
            }

            public void onAdReady(AdView adView) {
                // Ready always reports a load here, even if onAdShow has already done so.
                reportLoaded();
                loaded = true;
                notifyReady();
            }

            public void onAdFailed(String s) {
                // This callback only gives a message, so the network code is passed as -1.
                notifyError(new AdErrorInfo(10007, index, -1, s));
            }

            public void onAdClose(JSONObject jsonObject) {
                notifyClose();
            }

            public void onAdClick(JSONObject jsonObject) {
                reportClick();
                notifyClick();
            }
        });
    }


}
