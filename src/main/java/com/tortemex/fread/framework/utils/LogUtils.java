package com.tortemex.fread.framework.utils;

/**
 * Short names for {@link Logger}.
 */
public class LogUtils {

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void trace() {
        Logger.trace();
    }
}
