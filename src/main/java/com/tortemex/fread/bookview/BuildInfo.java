/*
 * Compile-time build constants for the bookview library: a release build with DEBUG false, an
 * empty flavor and version name, and version code -1.
 */
package com.tortemex.fread.bookview;

public final class BuildInfo {
    @Deprecated public static final String LIBRARY_PACKAGE_NAME = "com.tortemex.fread.bookview";

    public static final String APPLICATION_ID = "com.tortemex.fread.bookview";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
