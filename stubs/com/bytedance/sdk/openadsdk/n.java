// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** TTAdManager: b(context) = createAdNative. */
public class n {
    public p b(Context context) {
        return new p();
    }
}
