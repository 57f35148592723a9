// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** TTSplashAd (never handed out: every load answers "no ad"). */
public interface g0 {
    /** AdInteractionListener: a(view, type) click, b(view, type) show, a() skip, b() time over. */
    interface a {
        default void a(View view, int type) {
        }

        default void b(View view, int type) {
        }

        default void a() {
        }

        default void b() {
        }
    }

    /** splash view */
    View b();

    void a(a listener);
}
