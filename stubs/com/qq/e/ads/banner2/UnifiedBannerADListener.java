// Stand-in for the Tencent GDT (Youlianghui) ad SDK (not served): every load answers "no ad".
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Shipped (obfuscated) names: g() received, d() exposure, a() clicked, c() closed, b() left
 * application, e()/f() overlay open/close. onNoAD hands on to a(AdError), which the callers override.
 */
public interface UnifiedBannerADListener {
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

    default void g() {
    }
}
