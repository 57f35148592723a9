// Stand-in for the ByteDance (Pangle) ad SDK (not served): every load answers "no ad".
package com.bytedance.sdk.openadsdk;

/** TTAppDownloadListener: q() idle, a/b/c(total, current, file, app) active/paused/failed, a(total, file, app) finished, c(file, app) installed. */
public interface s {
    default void q() {
    }

    default void a(long totalBytes, long currBytes, String fileName, String appName) {
    }

    default void b(long totalBytes, long currBytes, String fileName, String appName) {
    }

    default void c(long totalBytes, long currBytes, String fileName, String appName) {
    }

    default void a(long totalBytes, String fileName, String appName) {
    }

    default void c(String fileName, String appName) {
    }
}
