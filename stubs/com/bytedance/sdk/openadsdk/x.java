// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTFeedAd (never handed out: every load answers "no ad"). */
public interface x extends d0 {
}
