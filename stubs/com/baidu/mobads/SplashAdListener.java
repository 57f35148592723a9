// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

public interface SplashAdListener {
    default void onAdPresent() {
    }

    default void onAdDismissed() {
    }

    default void onAdFailed(String reason) {
    }

    default void onAdClick() {
    }
}
