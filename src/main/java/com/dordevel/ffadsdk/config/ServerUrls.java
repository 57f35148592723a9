/*
 * Builds the SDK's server endpoint URLs. Each getter passes a fixed address through
 * ServerSetting.url and returns what that call produces, so the final address depends on it.
 */
package com.dordevel.ffadsdk.config;

/**
 * 服务器URL
 *
 */
public final class ServerUrls {
    /** 发布版本 */
    public final static boolean RELEASE_BUILD = true;

    /** 是否显示调试信息 */
    public final static boolean DEBUG_ENABLED = false;

    /** SDK版本 */
    public final static String SDK_VERSION = "and2.0.0";

    /** 上报URL */
    public static String getReportUrl() {
        // Only the report address carries the SDK version, appended as the sdkver query parameter.
        return com.tortemex.fread.config.ServerSetting.url("https://api.adserver.example/r?sdkver=" + SDK_VERSION);
    }

    /** 上报日志URL */
    public static String getLogUrl() {
        return com.tortemex.fread.config.ServerSetting.url("https://log.collector.example/LogReceiver/ffsavelog");
    }

    /** 上报请求错误URL */
    public static String getErrorUrl() {
        return com.tortemex.fread.config.ServerSetting.url("https://api.adserver.example/errmsg");
    }

    /** 调用上报URL */
    public static String getCallUrl() {
        return com.tortemex.fread.config.ServerSetting.url("https://api.adserver.example/call");
    }

}
