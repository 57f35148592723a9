// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTAdConfig; its builder keeps the shipped short setter names (a = appId, b = appName, ... a() = build). */
public class TTAdConfig {
    private final String appId;

    TTAdConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId = "";

        public Builder a(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder b(String appName) {
            return this;
        }

        public Builder f(boolean paid) {
            return this;
        }

        public Builder c(int titleBarTheme) {
            return this;
        }

        public Builder a(boolean allowShowNotify) {
            return this;
        }

        public Builder b(boolean allowShowPageWhenScreenLock) {
            return this;
        }

        public Builder c(boolean debug) {
            return this;
        }

        public Builder a(int... directDownloadNetworkType) {
            return this;
        }

        public Builder e(boolean supportMultiProcess) {
            return this;
        }

        public TTAdConfig a() {
            return new TTAdConfig(appId);
        }
    }
}
