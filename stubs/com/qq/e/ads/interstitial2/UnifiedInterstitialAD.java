// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** loadAD answers onNoAD on the main looper; show does nothing. */
public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        NoAd.post(new NoAd.Receiver() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNoAD(error);
                }
            }
        });
    }

    public void show(Activity activity) {
    }

    public void show() {
    }

    public void destroy() {
    }
}
