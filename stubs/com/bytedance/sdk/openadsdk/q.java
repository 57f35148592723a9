// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** TTAdSdk under its shipped (obfuscated) name: b(context, config) = init, a() = getAdManager. */
public final class q {
    private static volatile boolean initialized;
    private static final n MANAGER = new n();

    private q() {
    }

    public static n b(Context context, l config) {
        initialized = true;
        return MANAGER;
    }

    public static n a() {
        return MANAGER;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
