// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Shipped (obfuscated) names: f() received, c() exposure, a() clicked, b() closed, d() opened,
 * e() left application. onNoAD hands on to a(AdError), which some callers override instead.
 */
public interface UnifiedInterstitialADListener {
    default void onNoAD(AdError error) {
        a(error);
    }

    default void a(AdError error) {
    }

    default void a() {
    }

    default void b() {
    }

    default void c() {
    }

    default void d() {
    }

    default void e() {
    }

    default void f() {
    }
}
