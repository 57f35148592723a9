package com.melrevia.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Runtime permission checks and requests for storage and phone state. A request's answer arrives
 * in the activity's onRequestPermissionsResult with REQUEST_STORAGE or REQUEST_PHONE. Below API 23
 * every permission counts as held.
 */
public class PermissionUtils {

    public static final int REQUEST_STORAGE = 1001;

    public static final int REQUEST_PHONE = 1002;

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    protected PermissionUtils() {
    }

    private static boolean has(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasStoragePermission(Context context) {
        return has(context, STORAGE);
    }

    public static boolean hasPhonePermission(Context context) {
        return has(context, PHONE);
    }

    public static boolean lacksStorageOrPhonePermission(Context context) {
        return !hasStoragePermission(context) || !hasPhonePermission(context);
    }

    /**
     * True when storage is already granted. Otherwise asks for it and answers false, so the
     * caller waits for onRequestPermissionsResult.
     */
    public static boolean requestStoragePermission(Activity activity) {
        if (hasStoragePermission(activity)) {
            return true;
        }
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(STORAGE, REQUEST_STORAGE);
        }
        return false;
    }

    /**
     * True when phone state is already granted; otherwise asks for it and answers false.
     */
    public static boolean requestPhonePermission(Activity activity) {
        if (hasPhonePermission(activity)) {
            return true;
        }
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(PHONE, REQUEST_PHONE);
        }
        return false;
    }
}
