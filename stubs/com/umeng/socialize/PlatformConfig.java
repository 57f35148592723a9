// Stand-in for the Umeng share platform keys (not served): keeps the keys, uses them nowhere.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String qqId;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqId = appId;
    }
}
