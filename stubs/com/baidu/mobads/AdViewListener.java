// Stand-in for the Baidu mobads ad SDK (not served): every load answers "no ad".
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    default void onAdReady(AdView adView) {
    }

    default void onAdShow(JSONObject info) {
    }

    default void onAdClick(JSONObject info) {
    }

    default void onAdFailed(String reason) {
    }

    default void onAdSwitch() {
    }

    default void onAdClose(JSONObject info) {
    }
}
