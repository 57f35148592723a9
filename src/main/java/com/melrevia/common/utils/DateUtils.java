package com.melrevia.common.utils;

/**
 * Another name of {@link com.melrevia.common.ui.CommonUtils}: every helper is inherited from it.
 */
public class DateUtils extends com.melrevia.common.ui.CommonUtils {

    protected DateUtils() {
    }
}
