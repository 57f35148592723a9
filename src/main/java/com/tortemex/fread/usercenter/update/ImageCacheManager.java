/*
 * Manages Glide's image caches and reports the size of the image cache folder. clearAllCache
 * chains three steps: clearing Glide's disk cache, clearing Glide's memory cache, and recursively
 * deleting the image_manager_disk_cache folder under the external cache directory. Each step's
 * thread rule is enforced inside its own method. getCacheSize walks the folder of the same name
 * under the internal cache directory and formats its byte total as megabytes with one decimal.
 * Every operation catches and prints its own exceptions rather than throwing.
 */
package com.tortemex.fread.usercenter.update;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

public class ImageCacheManager {

    private static ImageCacheManager instance;

    /**
     * Lazily creates the shared instance on the first call and returns that same object on every
     * later call.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }
        return instance;

    }

    /**
     * 清理全部缓存
     *
     * @param context context
     */
    public void clearAllCache(Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        // Deletes every file under the folder, then the folder itself once it is empty.
        deleteFiles(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }


    /**
     * 清理磁盘缓存，需要在子线程中执行
     *
     * @param context context
     */
    public void clearDiskCache(final Context context) {
        try {
            // Glide's disk clearing does file I/O and refuses to run on the main thread. From the
            // main looper it is handed to a new thread and this method returns before the clearing
            // finishes; on any other thread it runs inline and blocks the caller.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除内存缓存，需要在ui线程中执行
     *
     * @param context context
     */
    public void clearMemoryCache(Context context) {
        try {
            // Glide's memory clearing must run on the main thread. Called from any other thread,
            // this method does nothing and reports nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件<br>
     *
     */
    private void deleteFiles(String path, boolean delSelfFolder) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File dir = new File(path);
            // 如果是目录删除其下所有子节点
            if (dir.isDirectory()) {// 清理文件夹下所有文件
                // Children are deleted depth-first, so a subdirectory is already emptied by the
                // time its own delete is attempted below.
                File[] files = dir.listFiles();
                for (File f : files) {
                    deleteFiles(f.getAbsolutePath(), true);
                }
            }
            if (delSelfFolder) {// 删除自身
                if (!dir.isDirectory()) {
                    dir.delete();
                } else {
                    // A directory is removed only if a fresh listing is empty. One child that
                    // cannot be deleted therefore keeps that directory and all of its ancestors.
                    File[] subFiles = dir.listFiles();
                    if (subFiles.length == 0) {
                        dir.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存的大小,返回以MB为单位、保留一位小数的字符串
     *
     * @param context
     * @return String缓存的大小
     */
    public String getCacheSize(Context context) {
        try {
            // Example: a folder totalling 3,250,585 bytes gives 3250585 / 1048576 ≈ 3.0999, which
            // formats as "3.1". Any exception yields "".
            return formatSize(getDirSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    private long getDirSize(File dir) throws Exception {
        long size = 0;
        try {
            // Sums file lengths recursively through subdirectories. An exception at any level is
            // printed, and the sum gathered so far at that level is returned.
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化返回结果
     *
     * @param size 数据
     */
    private static String formatSize(double size) {
        // The "0.0" pattern keeps one decimal. For example, 524,288 bytes is 0.5 MB and becomes
        // "0.5", while anything under roughly 50 KB shows as "0.0".
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(size / (1024 * 1024)) + "";
    }
}
