package com.tortemex.fread.bookshelf.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.melrevia.common.ui.CommonUtils;

import java.io.File;

/**
 * Size helpers of the shelf grid and the folder where the start screen keeps its downloaded
 * splash images and videos.
 */
public class ShelfLayoutUtils {

    /**
     * Folder of the cached splash files, created on first use: <storage>/fread/splash.
     */
    public static String getStorageDir() {
        String dir = CommonUtils.getStoragePath() + "/fread/splash";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * File name a url is cached under: its last path segment without query or fragment, e.g.
     * "http://a/b/start.mp4?v=2" gives "start.mp4". A url without one gives its hash code.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            return String.valueOf(Math.abs(url.hashCode()));
        }
        return name;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return dipToPx(context, (float) dp);
    }

    /**
     * Rounded to the nearest pixel.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
