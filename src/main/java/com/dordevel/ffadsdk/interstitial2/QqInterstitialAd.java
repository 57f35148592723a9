package com.dordevel.ffadsdk.interstitial2;

import android.app.Activity;
import android.content.Context;

import com.dordevel.ffadsdk.interstitial.BaseInterstitial;
import com.dordevel.ffadsdk.interstitial.InterstitialListener;
import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AllianceAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * Interstitial built on UnifiedInterstitialAD. Each callback reports to the backend first, then
 * notifies the listener.
 */
public class QqInterstitialAd extends BaseInterstitial {
    private InterstitialListener adListener;
    private UnifiedInterstitialAD interstitialAd;

    public QqInterstitialAd(Context context,
                        int slotIndex,String appId, String posId, AllianceAd slot,
                            InterstitialListener listener) {
        super(context, slotIndex, appId, posId, slot, listener);
        adListener = listener;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        slot.getSdkInfo().getAppId();
        String posId = slot.getSdkInfo().getPosId();

        // The SDK takes an Activity, so the context must be one or this cast throws
        // ClassCastException. appId comes from the constructor and posId from the slot.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, appId,
                posId, new UnifiedInterstitialADListener() {
            // a reports a click, c an exposure and f a load; b handles dismissal; d and e do
            // nothing.
            @Override
            public void a() {
                reportClick();
                notifyAdClicked();
            }

            @Override
            public void onNoAD(AdError adError) {
                reportError(new AdErrorInfo(10007, slotIndex,adError.getErrorCode(),adError.getErrorMsg()));
            }

            @Override
            public void b() {
                adListener.onAdDismissed();
                // The SDK object is destroyed on dismissal, so showing again needs a new loadAd().
                interstitialAd.destroy();
            }

            @Override
            public void c() {
                reportExposure();
                notifyAdExposed();
            }

            @Override
            public void d() {

            }

            @Override
            public void e() {

            }

            @Override
            public void f() {
                reportLoaded();
                notifyAdLoaded();
            }
        });
        interstitialAd.loadAD();
    }

    @Override
    public void show(Activity activity) {
        // interstitialAd is null until loadAd() has run.
        interstitialAd.show(activity);
    }
}
