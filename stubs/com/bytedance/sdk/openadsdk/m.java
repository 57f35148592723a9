// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTAdDislike; m.a is its DislikeInteractionCallback (a(position, value) selected, onCancel). */
public interface m {
    void showDislikeDialog();

    interface a {
        default void a(int position, String value) {
        }

        default void onCancel() {
        }
    }
}
