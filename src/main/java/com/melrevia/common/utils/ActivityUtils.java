package com.melrevia.common.utils;

import android.app.Activity;

import com.melrevia.common.ui.CommonUtils;

/**
 * Keeps track of the app's open activities, so CommonUtils.exitApp can close them all.
 */
public class ActivityUtils {

    protected ActivityUtils() {
    }

    /**
     * Registers this activity and starts tracking every activity created after it.
     */
    public static void init(Activity activity) {
        CommonUtils.trackActivity(activity);
    }
}
