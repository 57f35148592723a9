// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTAdConfig; its builder is l.b_2 (appId, debug, appName, titleBarTheme, ... , build = a()). */
public class l {
    private final String appId;
    private final String appName;

    l(String appId, String appName) {
        this.appId = appId;
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public static class b_2 {
        private String appId = "";
        private String appName = "";

        /** appId */
        public b_2 a(String appId) {
            this.appId = appId;
            return this;
        }

        /** appName */
        public b_2 b(String appName) {
            this.appName = appName;
            return this;
        }

        /** paid */
        public b_2 f(boolean value) {
            return this;
        }

        /** titleBarTheme */
        public b_2 c(int value) {
            return this;
        }

        /** allowShowNotify */
        public b_2 a(boolean value) {
            return this;
        }

        /** allowShowPageWhenScreenLock */
        public b_2 b(boolean value) {
            return this;
        }

        /** debug */
        public b_2 c(boolean value) {
            return this;
        }

        /** directDownloadNetworkType */
        public b_2 a(int... types) {
            return this;
        }

        /** supportMultiProcess */
        public b_2 e(boolean value) {
            return this;
        }

        /** build */
        public l a() {
            return new l(appId, appName);
        }
    }
}
