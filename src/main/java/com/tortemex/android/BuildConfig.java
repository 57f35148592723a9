package com.tortemex.android;

/**
 * 自动生成配置文件类 工程构建时生成，记录了一些系统和开发者的配置信息，可通过BuildConfig类引用其中常量。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tortemex.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "defaultmain";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "3.17";
}
