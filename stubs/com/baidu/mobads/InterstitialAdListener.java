// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

public interface InterstitialAdListener {
    default void onAdReady() {
    }

    default void onAdPresent() {
    }

    default void onAdClick(InterstitialAd ad) {
    }

    default void onAdDismissed() {
    }

    default void onAdFailed(String reason) {
    }
}
