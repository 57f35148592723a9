package com.tortemex.fread.framework.utils;

/**
 * Reading time for display: minutes as "N分钟" below an hour, else "H小时M分钟" ("H小时" when M is 0).
 * A negative value shows as 0.
 */
public class TimeFormatUtils {

    public static String formatReadTime(int minutes) {
        if (minutes < 0) {
            minutes = 0;
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        int rest = minutes % 60;
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }
}
