/*
 * Keeps named wall-clock start times in a static map shared by the whole process. markStart
 * records a time, and elapsedSince reads that time and removes it. reset clears only the hot and
 * cold start keys and zeroes the public startTime field.
 */
package com.tortemex.fread.framework.utils;

import java.util.HashMap;

/**
 * 启动计时器工具类
 */
public class StartupTimer {
    
    public static final String HOT_START_KEY  = "hot_start";
    public static final String COLD_START_KEY = "cold_start";
    
    /**
     * 在计时器中打上一个指定名称的时间戳
     */
    private static HashMap<String, Long> timestamps = new HashMap<>();
    
    public static long startTime = 0L;
    
    /**
     * 保存指定名字对应的时间戳
     * <p>
     * 使用HashMap存储，下次会将正在统计中的计时直接覆盖
     */
    public static void markStart(String timerName) {
        long currentTime = System.currentTimeMillis();
        timestamps.put(timerName, currentTime);
    }
    
    /**
     * 清除指定名字对应的时间戳
     */
    public static void clearMark(String timerName) {
        timestamps.remove(timerName);
    }
    
    /**
     * 返回指定名字距离当前时间的时间差，并移除该计时
     *
     * @return 如果计时器不存在就返回-1
     */
    public static long elapsedSince(String timerName) {
        long currentTime = System.currentTimeMillis();
        // This local hides the static startTime field, which this method leaves unchanged.
        Long startTime = timestamps.get(timerName);
        if (startTime == null) {
            return -1L;
        }
        // Removal means the measurement can be read once. A second call returns -1 until markStart
        // runs again.
        timestamps.remove(timerName);
        return currentTime - startTime;
    }
    
    /**
     * 重置计数器
     */
    public static void reset() {
        // Timers under any other name survive a reset.
        clearMark(HOT_START_KEY);
        clearMark(COLD_START_KEY);
        startTime = 0L;
    }
    
}
