/*
 * Shows a banner through UnifiedBannerView. loadAd builds the view from the SDK info's appId and
 * posId with an inline listener, sets refresh to 30 and calls loadAD. The listener bodies of
 * a(AdError), c, d, g and a() make error, close, exposure-and-show, ready and click calls; b, e
 * and f are empty.
 */
package com.dordevel.ffadsdk.banner.vendor;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dordevel.ffadsdk.banner.BaseBannerAd;
import com.dordevel.ffadsdk.banner.BannerAdListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class TencentBannerAd extends BaseBannerAd {
    private UnifiedBannerView bannerView;

    public TencentBannerAd(Context context, int adType, String appId, String appKey, AllianceAd allianceAd, BannerAdListener listener) {
        super(context, adType, appId, appKey, allianceAd, listener);
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        String txAppId = allianceAd.getSdkInfo().getAppId();
        String pId = allianceAd.getSdkInfo().getPosId();
        // The context must be an Activity, or the cast throws ClassCastException; bannerView is
        // assigned before loadAD, so getView already returns it once loading starts.
        bannerView = new UnifiedBannerView((Activity) context, txAppId, pId, new UnifiedBannerADListener() {
            public void a(AdError adError) {
                notifyError(new AdErrorInfo(10007, index, adError.getErrorCode(), adError.getErrorMsg()));
            }

            public void c() {
                notifyClose();
            }

            public void d() {
                reportExposure();
                notifyShow();
            }

            public void g() {
                // Ready is reported only while the inherited isLoaded flag is false; this class
                // never sets it.
                if (!isLoaded) {
                    reportLoaded();
                    notifyReady();
                }
            }

            public void a() {
                reportClick();
                notifyClick();
            }

            public void b() {
            }

            public void e() {

            }

            public void f() {

            }

        });

        bannerView.setRefresh(30);
        bannerView.loadAD();
    }

}
