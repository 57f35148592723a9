// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

/** Posts a stand-in's "no ad" answer on the main looper, as the real SDK answers asynchronously. */
public final class NoAd {
    private NoAd() {
    }

    public interface Receiver {
        void onNoAD(AdError error);
    }

    public static void post(final Receiver receiver) {
        if (receiver == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onNoAD(new AdError(AdError.NO_AD_CODE, "no ad"));
            }
        });
    }
}
