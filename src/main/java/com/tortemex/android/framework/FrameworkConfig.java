/*
 * Build-time constants for the framework module: package name, build type, version fields and
 * debug and logging switches. They hold the same kinds of values as AppConstants.
 */
package com.tortemex.android.framework;

public final class FrameworkConfig {
  public static final String PACKAGE_NAME = "com.tortemex.android.framework";

  @Deprecated
  public static final String LEGACY_PACKAGE_NAME = "com.tortemex.android.framework";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = -1;

  public static final String VERSION_NAME = "";

  public static final boolean DEBUG = false;

  public static final boolean ENABLE_LOG = false;
}
