/*
 * Reports whether the app has no process or top task in the foreground, using ActivityManager.
 * isSelf starts true and is cleared only when a foreground match for this package is found.
 */
package com.tortemex.fread.framework.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * 进程信息
 */
public class ProcessUtils {
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isSelf = true;
        // On API 21 and later it checks running processes. From API 21, getRunningTasks is
        // deprecated and returns only the caller's own tasks.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                // Any foreground process whose package list holds this package clears the flag.
                // The loop does not stop early, but the result is the same.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String packageName : appProcess.pkgList) {
                        if (packageName.equals(context.getPackageName())) {
                            isSelf = false;
                        }
                    }
                }
            }
        } else {
            // Older systems compare the top task's top activity. get(0) assumes at least one
            // running task is returned.
            ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isSelf = false;
            }
        }
        return isSelf;
    }
}
