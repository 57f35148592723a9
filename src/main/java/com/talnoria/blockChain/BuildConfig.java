package com.talnoria.blockChain;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talnoria.blockChain";
  @Deprecated
  public static final String PACKAGE_NAME = "com.talnoria.blockChain";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String BASE_URL = "http://openapi.reader.example/dandan";
}
