// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTImage under its public name: b() url. */
public class TTImage {
    private final String url;

    public TTImage(String url) {
        this.url = url;
    }

    public String b() {
        return url;
    }
}
