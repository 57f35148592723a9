// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTImage: a() height, b() url, c() width. */
public class b0 {
    private final int width;
    private final int height;
    private final String url;

    public b0(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int a() {
        return height;
    }

    public String b() {
        return url;
    }

    public int c() {
        return width;
    }
}
