// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** TTFeedAd under its public name (never handed out): j() image mode, k() images. */
public interface TTFeedAd extends TTNativeAd {
    int j();

    List<TTImage> k();
}
