// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.NoAd;

/** fetchAndShowIn answers onNoAD on the main looper and shows nothing. */
public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.listener = listener;
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this(activity, appId, posId, listener, 0);
    }

    public void fetchAndShowIn(ViewGroup container) {
        NoAd.post(new NoAd.Receiver() {
            @Override
            public void onNoAD(AdError error) {
                if (listener != null) {
                    listener.onNoAD(error);
                }
            }
        });
    }
}
