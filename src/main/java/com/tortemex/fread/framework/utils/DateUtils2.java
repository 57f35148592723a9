/*
 * Formats millisecond timestamps given as strings into date text, checks whether a time falls on
 * yesterday, and renders durations as Chinese hour and minute text. All date work uses the
 * device's default time zone. The methods share no state and can be called in any order.
 */
package com.tortemex.fread.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 日期转换工具
 **/


public class DateUtils2 {

    /**
     * 时间戳转成 非美式时间格式，默认格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimestamp(String timeInMillis, String dataFormat){
        // A null, empty or literal "null" string yields an empty result; any other text must parse
        // as a long, otherwise Long.valueOf throws NumberFormatException.
        if(null != timeInMillis && !timeInMillis.isEmpty() && !timeInMillis.equals("null")){
            if(dataFormat==null || dataFormat.isEmpty()){
                dataFormat = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat formatter = new SimpleDateFormat(dataFormat);
            return formatter.format(new Date(Long.valueOf(timeInMillis)));
        }
        return "";
    }
    
    /**
     * 时间戳转 非美式时间 时间格式 yyyy-MM-dd HH:mm 只到分钟
     */
    public static String formatTimestampToMinute(String timeInMillis){
            if(null != timeInMillis && !timeInMillis.isEmpty() && !timeInMillis.equals("null")){
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                return formatter.format(new Date(Long.valueOf(timeInMillis)));
            }
            return "";
    }

    /**
     * 判断日期是否是昨天
     */
    public static boolean isYesterday(long unixTime) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date(System.currentTimeMillis()));
        // Calendar.add rolls across the year boundary, so on 1 January this becomes 31 December of
        // the previous year, and comparing year plus day-of-year still matches.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date(unixTime));
        return c.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * time is in seconds and is truncated to whole minutes: 5400 gives 90 minutes, shown as
     * "1小时30分钟", while 59 gives "0分钟".
     */
    public static String formatDuration(int time) {
        if (time <= 0)
            return "0分钟";

        int minutes = time / 60;
        if (minutes < 60)
            return minutes + "分钟";
        else
            return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
    }

    /**
     * minutes for display: below an hour "N分钟", else "H小时M分钟"; 0 or less gives "0分钟".
     */
    public static String formatMinutes(int minutes) {
        return formatDuration(minutes * 60);
    }
}
