// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** TTNativeExpressAd (never handed out: every load answers "no ad"). */
public interface e0 {
    /** ExpressAdInteractionListener: a(view, type) click, b(view, type) show, a(view, w, h) rendered, a(view, msg, code) render failed. */
    interface b_2 {
        default void a(View view, int type) {
        }

        default void b(View view, int type) {
        }

        default void a(View view, float width, float height) {
        }

        default void a(View view, String msg, int code) {
        }
    }

    /** AdInteractionListener: adds b() dismissed. */
    interface a extends b_2 {
        default void b() {
        }
    }

    View getExpressAdView();

    /** interaction type (4 = download) */
    int a();

    /** slide interval in ms */
    void a(int intervalMs);

    void a(b_2 listener);

    void a(Activity activity, m.a dislikeCallback);

    void a(s downloadListener);

    /** showInteractionExpressAd */
    void a(Activity activity);

    void render();

    void destroy();
}
