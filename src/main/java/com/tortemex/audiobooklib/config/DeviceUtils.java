package com.tortemex.audiobooklib.config;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Locale;

/**
 * Time text and task checks of the audio player.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on; negative values count as 0. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * How many activities the app's front task holds; 0 when the app has no task (its screens are
     * gone and only the service runs).
     */
    public static int getTopActivityRank(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null) {
            return 0;
        }
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && info.baseActivity != null
                    && packageName.equals(info.baseActivity.getPackageName())) {
                return Math.max(1, info.numActivities);
            }
        }
        return 0;
    }
}
