// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

/** TTNativeAd under its public name (never handed out). */
public interface TTNativeAd {
    /** a(view, ad) click, b(view, ad) creative click, onAdShow(ad). */
    interface AdInteractionListener {
        default void a(View view, TTNativeAd ad) {
        }

        default void b(View view, TTNativeAd ad) {
        }

        default void onAdShow(TTNativeAd ad) {
        }
    }

    String getTitle();

    void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener);
}
