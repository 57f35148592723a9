/*
 * Build-time constants for this module: package name, build type, version fields, API host, cookie
 * domain, source id and logging switches. All are fixed compile-time values, and the empty FLAVOR
 * and VERSION_NAME and the VERSION_CODE of -1 are used as they stand.
 */
package com.tortemex.android.common;

public final class AppConstants {
  public static final String PACKAGE_NAME = "com.tortemex.android.common";

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.tortemex.android.common";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  public static final boolean DEBUG = false;

  public static final String API_HOST = "https://api.reader.example";

  public static final String TEST_TAG = "10_ceshi";

  public static final String COOKIE_DOMAIN = ".reader.example";

  public static final String SOURCE_ID = "5";

  public static final boolean ENABLE_LOG = false;
}
