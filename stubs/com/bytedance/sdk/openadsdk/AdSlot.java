// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** AdSlot under its public name; the builder keeps the shipped short setter names. */
public class AdSlot {
    private final String codeId;

    AdSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId = "";

        public Builder a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder a(boolean supportDeepLink) {
            return this;
        }

        public Builder a(int width, int height) {
            return this;
        }

        public Builder a(int adCount) {
            return this;
        }

        public AdSlot a() {
            return new AdSlot(codeId);
        }
    }
}
