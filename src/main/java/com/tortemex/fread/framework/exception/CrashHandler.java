/*
 * Each new instance replaces the process-wide default uncaught exception handler, keeping the
 * previous one. On a crash it writes the stack trace, with a header of time, device model and OS
 * version, to a log file under the storage root. It then passes the crash on to the previous
 * handler.
 */
package com.tortemex.fread.framework.exception;

import com.tortemex.fread.framework.utils.DeviceUtils;
import com.melrevia.common.ui.FileUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private final int MAX_LOG_SIZE = 100 * 1024;// 日志最大值为100k
    private final String LOG_FILE_PATH = "/colossuslog";

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void saveLog(String log) {
        try {
            File logFile = new File(DeviceUtils.getStorageRootPath() + LOG_FILE_PATH);
            // The log restarts instead of growing without bound; for example, a file of 102,400
            // bytes or more is deleted before the next entry is written.
            if (logFile.exists() && logFile.length() >= MAX_LOG_SIZE) {
                logFile.delete();
            }
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceUtils.getCurrentTime()).append("&").
                    append(DeviceUtils.getDeviceModel()).append("&").
                    append(DeviceUtils.getOsVersion()).append("\n").
                    append(log);
            FileUtil.writeBytes(builder.toString().getBytes(), DeviceUtils.getStorageRootPath(), LOG_FILE_PATH, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // With no previous handler, the crash is neither logged nor passed on.
        if (defaultHandler != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            saveLog(sw.toString());
            // 交给系统默认的处理器继续处理
            defaultHandler.uncaughtException(t, e);
        }
    }
}
