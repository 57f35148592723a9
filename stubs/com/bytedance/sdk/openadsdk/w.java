// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;

/** TTDrawFeedAd (never handed out: every load answers "no ad"). */
public interface w extends d0 {
    /** video listener: a() play, b() pause. */
    interface a {
        default void a() {
        }

        default void b() {
        }
    }

    /** mute */
    void a(boolean mute);

    View getAdView();

    /** video cover bitmap */
    Bitmap h();

    /** image url */
    String i();

    /** pause icon */
    void a(Bitmap bitmap, int size);

    void a(a listener);
}
