/*
 * Looks up a process name by pid and checks whether this app's package holds a given permission.
 */
package com.tortemex.fread.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemUtils {
    private static final String deviceKey = "device";
    private static final String deviceIdKey = "deviceId";

    /**
     * @param context 上下文
     * @param pid     需要获取进程名字的进程的pid
     * @return pid相对的进程名字
     */
    public static String getProcessName(final Context context, final int pid) {
        // Returns null when the activity service or the running-process list is unavailable, or
        // when no listed process has the pid.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (null == am) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (null == processInfoList) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 判断程序有没有这个权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Checks against this app's own package name, so the answer is about the calling app and
        // not any other package.
        return context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }
}
