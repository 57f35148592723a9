// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** TTAdNative under its public name: loadFeedAd answers onError(20001, "no ad") on the main looper. */
public class TTAdNative {

    public interface FeedAdListener extends p.ErrorListener {
        default void onFeedAdLoad(List<TTFeedAd> ads) {
        }
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        p.noAd(listener);
    }
}
