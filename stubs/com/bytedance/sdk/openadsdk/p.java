// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * TTAdNative. Every load answers on the main looper with onError(20001, "no ad"), as the real
 * SDK does when it has no fill.
 */
public class p {
    public static final int NO_AD_CODE = 20001;
    public static final String NO_AD_MESSAGE = "no ad";

    /** Common error callback of the listeners. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    /** SplashAdListener: a() timeout, a(g0) loaded. */
    public interface i_2 extends ErrorListener {
        default void a() {
        }

        default void a(g0 splashAd) {
        }
    }

    /** RewardVideoAdListener: a(f0) loaded, b() video cached. */
    public interface h_2 extends ErrorListener {
        default void a(f0 ad) {
        }

        default void b() {
        }
    }

    /** NativeExpressAdListener: d(list) loaded. */
    public interface g_2 extends ErrorListener {
        default void d(List<e0> ads) {
        }
    }

    /** DrawFeedAdListener: a(list) loaded. */
    public interface b_2 extends ErrorListener {
        default void a(List<w> ads) {
        }
    }

    /** FeedAdListener: b(list) loaded. */
    public interface c_2 extends ErrorListener {
        default void b(List<x> ads) {
        }
    }

    /** loadSplashAd with a timeout in ms. */
    public void a(a slot, i_2 listener, int timeout) {
        noAd(listener);
    }

    /** loadSplashAd */
    public void a(a slot, i_2 listener) {
        noAd(listener);
    }

    /** loadRewardVideoAd */
    public void a(a slot, h_2 listener) {
        noAd(listener);
    }

    /** loadBannerExpressAd */
    public void b(a slot, g_2 listener) {
        noAd(listener);
    }

    /** loadInteractionExpressAd */
    public void c(a slot, g_2 listener) {
        noAd(listener);
    }

    /** loadNativeExpressAd */
    public void d(a slot, g_2 listener) {
        noAd(listener);
    }

    /** loadDrawFeedAd */
    public void a(a slot, b_2 listener) {
        noAd(listener);
    }

    /** loadFeedAd */
    public void a(a slot, c_2 listener) {
        noAd(listener);
    }

    public static void noAd(final ErrorListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
            }
        });
    }
}
