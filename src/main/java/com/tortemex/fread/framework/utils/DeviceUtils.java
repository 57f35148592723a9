/*
 * Reads device and app facts for the rest of the app: model, OS release, package name, resource
 * strings, storage paths, free space and the current time as text. Methods that touch
 * AppContext.context need that static context to be set before they are called.
 */
package com.tortemex.fread.framework.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.tortemex.fread.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceUtils {

    public static String getString(int id) {
        return AppContext.context.getString(id);
    }

    /**
     * 返回app files目录绝对路径
     */
    public static String getAppFilesDir() {
        // Builds the path by hand from the data directory and the package name, giving for example
        // "/data/data/<package>/files", rather than asking the Context for it.
        return Environment.getDataDirectory() + "/data/" + getAppPackageName() + "/files";
    }

    /**
     * 返回app包名
     */
    public static String getAppPackageName() {
        return AppContext.context.getPackageName();
    }

    /**
     * 返回手机型号
     */
    public static String getDeviceModel() {
        try {
            String deviceModel=Build.MODEL;
            if (deviceModel != null)
                return deviceModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回存储路径，优先返回外部，否则内部
     */
    public static String getStorageRootPath() {
        // External storage is used only when it is mounted and its root is writable; otherwise
        // this falls back to the app files path built above.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
            return getExternalStoragePath();
        } else {
            return getAppFilesDir();
        }
    }

    public static String getExternalStoragePath(){
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getOsVersion() {
        try {
            String version= Build.VERSION.RELEASE;
            if (version != null)
                return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 获取路径所在存储的可用空间
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableStorage(String path) {
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        // blockSize is a long, so the product is computed in long and gives the free space in
        // bytes.
        return sf.getAvailableBlocks() * blockSize;
    }

    /**
     * 返回当前系统时间的字符串
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(currentTime);
    }
}
