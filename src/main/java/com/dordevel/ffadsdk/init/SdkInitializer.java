/*
 * Keeps a static one-time initialization flag. init passes the context and the object built by
 * buildConfig to q.b, once only. getAdManager returns q.a() only after that has happened.
 */
package com.dordevel.ffadsdk.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.q;

public class SdkInitializer {
    private static boolean initialized;

    private static l buildConfig(Context context) {
        return new l.b_2()
                .a("YOUR_APP_ID")
                .f(true)
                .b("APP测试媒体")
                .c(1)
                .a(true)
                .b(true)
                .c(true)
                .a(new int[]{4,3})
                .e(false)
                .a();
    }
    public static n getAdManager() {
        // Calling before init throws a RuntimeException rather than returning null.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return q.a();
    }

    private static void initSdk(Context context) {
        // The flag is set only after q.b returns, so if q.b throws the flag stays false and a
        // later init tries again.
        if (!initialized) {
            q.b(context, buildConfig(context));
            initialized = true;
        }
    }

    public static void init(Context context) {
        initSdk(context);
    }

}
