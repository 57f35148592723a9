/*
 * Holds fixed build and package constants; both package names hold the same string, and
 * INVALID_VERSION is -1.
 */
package com.tortemex.android.routerlib;

public final class RouterConfig {

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.tortemex.android.routerlib";
    public static final String PACKAGE_NAME = "com.tortemex.android.routerlib";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String CHANNEL = "";
    public static final int INVALID_VERSION = -1;
}
