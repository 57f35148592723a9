package com.melrevia.common.utils;

/**
 * Another name of {@link com.melrevia.common.ui.CommonUtils}, plus the wall-clock time.
 */
public class SystemUtil extends com.melrevia.common.ui.CommonUtils {

    protected SystemUtil() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
