package com.tortemex.fread.se.freadstyle;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.tortemex.fread.se.freadstyle";
  /**
   * @deprecated
   * Please use {@link #applicationId} instead.
   */
  @Deprecated
  public static final String legacyApplicationId = "com.tortemex.fread.se.freadstyle";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
