/*
 * Build constants for the audio library in a release, non-debug build; as compile-time constants
 * they are copied into any code that reads them.
 */
package com.tortemex.audiobooklib;

public final class AudioBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tortemex.audiobooklib";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.tortemex.audiobooklib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
