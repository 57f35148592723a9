/*
 * Loads and shows an interstitial through the com.qq.e unified interstitial SDK for one slot entry
 * of a BaseInterstitial. loadAd builds a UnifiedInterstitialAD whose anonymous listener turns SDK
 * callbacks into report calls and listener notifications, then starts the request. show hands the
 * loaded ad an Activity. show reads the interstitialAd field that loadAd sets, so loadAd must have
 * run first or show throws a NullPointerException.
 */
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

public class QqInterstitialAd extends BaseInterstitial {
    /**
     * The same listener is passed to super. b() calls onAdDismissed on it directly, with no null
     * check, so it must be non-null whenever that callback fires.
     */
    private InterstitialListener adListener;
    private UnifiedInterstitialAD interstitialAd;

    public QqInterstitialAd(Context context,
                        int index,String appId, String posId, AllianceAd allianceAd,
                            InterstitialListener listener) {
        super(context, index, appId, posId, allianceAd, listener);
        adListener = listener;
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        String unionAppId = allianceAd.getSdkInfo().getAppId();
        String posId = allianceAd.getSdkInfo().getPosId();

        // The SDK takes an Activity, so the context must be one or this cast throws
        // ClassCastException. appId and posId come from the slot's network entry.
        interstitialAd = new UnifiedInterstitialAD((Activity) context, unionAppId,
                posId, new UnifiedInterstitialADListener() {
            @Override
            public void a() {
                // The click is reported before listeners are notified. c() and f() use the same
                // report-then-notify order.
                reportClick();
                notifyClicked();
            }

            @Override
            public void onNoAD(AdError adError) {
                // Error 10007 carries this slot's index and wraps the SDK's own error code and
                // message.
                notifyError(new AdErrorInfo(10007, index,adError.getErrorCode(),adError.getErrorMsg()));
            }

            @Override
            public void b() {
                adListener.onAdDismissed();
                // The SDK ad is destroyed right after the listener is told, so showing again needs
                // a fresh loadAd.
                interstitialAd.destroy();
            }

            @Override
            public void c() {
                reportExposure();
                notifyShown();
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
                notifyPresented();
            }
        });
        // Starts the request. Results arrive only through the listener built above.
        interstitialAd.loadAD();
    }

    @Override
    public void show(Activity activity) {
        // Uses the caller's Activity, which may differ from the context the ad was built with.
        interstitialAd.show(activity);
    }
}
