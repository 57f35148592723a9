// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** TTNativeAd (never handed out: every load answers "no ad"). */
public interface d0 {
    /** AdInteractionListener: a(view, ad) click, b(view, ad) creative click, a(ad) show. */
    interface a {
        default void a(View view, d0 ad) {
        }

        default void b(View view, d0 ad) {
        }

        default void a(d0 ad) {
        }
    }

    String getTitle();

    String getDescription();

    /** image mode */
    int j();

    /** images */
    List<b0> k();

    /** registerViewForInteraction */
    void a(ViewGroup container, List<View> clickViews, List<View> creativeViews, a listener);
}
