// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** TTRewardVideoAd (never handed out: every load answers "no ad"). */
public interface f0 {
    /** RewardAdInteractionListener: l() close, n() skipped, m() bar click, a(verify, amount, name) reward. */
    interface a {
        default void onAdShow() {
        }

        default void m() {
        }

        default void l() {
        }

        default void n() {
        }

        default void onVideoComplete() {
        }

        default void onVideoError() {
        }

        default void a(boolean rewardVerify, int rewardAmount, String rewardName) {
        }
    }

    void a(a listener);

    /** showRewardVideoAd */
    void a(Activity activity);
}
