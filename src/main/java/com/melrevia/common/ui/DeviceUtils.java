package com.melrevia.common.ui;

import android.content.Context;

/**
 * Device facts (see CommonUtils), plus the screen size of a given context.
 */
public class DeviceUtils extends CommonUtils {

    protected DeviceUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context == null ? getScreenWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? getScreenHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }
}
