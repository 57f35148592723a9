// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

import android.content.Context;
import android.view.ViewGroup;

/** Requests on construction, like the real SDK; answers onAdFailed on the main looper. */
public class SplashAd {
    public static void setAppSid(Context context, String appSid) {
    }

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId, boolean canClick) {
        NoAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NoAd.MESSAGE);
                }
            }
        });
    }

    public void destroy() {
    }
}
