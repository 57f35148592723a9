// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** AdSlot; its builder is a.b_2 (codeId, sizes, count, user data; build = a()). */
public class a {
    private final String codeId;

    a(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class b_2 {
        private String codeId = "";

        /** codeId */
        public b_2 a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /** supportDeepLink */
        public b_2 a(boolean value) {
            return this;
        }

        /** adCount */
        public b_2 a(int count) {
            return this;
        }

        /** imageAcceptedSize */
        public b_2 a(int width, int height) {
            return this;
        }

        /** expressViewAcceptedSize (dp) */
        public b_2 a(float width, float height) {
            return this;
        }

        /** userID */
        public b_2 c(String userId) {
            return this;
        }

        /** orientation */
        public b_2 c(int orientation) {
            return this;
        }

        /** rewardAmount */
        public b_2 d(int amount) {
            return this;
        }

        /** mediaExtra */
        public b_2 d(String extra) {
            return this;
        }

        /** rewardName */
        public b_2 b(String name) {
            return this;
        }

        /** build */
        public a a() {
            return new a(codeId);
        }
    }
}
