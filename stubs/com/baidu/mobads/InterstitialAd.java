// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

/** loadAd answers onAdFailed on the main looper; never ready. */
public class InterstitialAd {
    private InterstitialAdListener listener;

    public static void setAppSid(Context context, String appSid) {
    }

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NoAd.MESSAGE);
                }
            }
        });
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }

    public void destroy() {
    }
}
