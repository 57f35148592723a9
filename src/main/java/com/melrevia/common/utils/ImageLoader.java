/*
 * The bitmap is fetched on a BackgroundTask and the result is handed to the listener in onResult.
 * Each URL maps to a file named by the MD5 hex of the URL, so the same URL always hits the same
 * file. loadBitmap reads that file first and downloads only on a miss or an undecodable file.
 * Downloaded bytes are cached only when they decode. Errors inside loadBitmap come back as null,
 * which reaches the listener as onLoadFailed.
 */
package com.melrevia.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melrevia.common.ui.BackgroundTask;
import com.melrevia.common.ui.CommonUtils;
import com.melrevia.common.ui.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Loads an image from a URL into a Bitmap, keeping a copy in a folder under the storage root so
 * later loads of the same URL read the file. The listener is called on the main thread.
 */
public class ImageLoader {

    public interface LoadListener {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * Loads url; cacheDir is a folder relative to the storage root, such as "/fy/".
     */
    public void load(final String url, final String cacheDir, final LoadListener listener) {
        // An empty or null url fails at once on the caller's thread, and no background work is
        // started.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        new BackgroundTask(new BackgroundTask.Callback() {
            @Override
            public Object compute() {
                return loadBitmap(url, cacheDir);
            }

            @Override
            public void onResult(Object result) {
                if (listener == null) {
                    return;
                }
                // A null result, or anything that is not a Bitmap, counts as failure.
                if (result instanceof Bitmap) {
                    listener.onLoadSuccess((Bitmap) result);
                } else {
                    listener.onLoadFailed();
                }
            }
        });
    }

    private static Bitmap loadBitmap(String url, String cacheDir) {
        String name = fileName(url);
        File cached = new File(new File(CommonUtils.getStoragePath(), cacheDir == null ? "" : cacheDir), name);
        // A cached file that exists but does not decode falls through to a fresh download, which
        // then overwrites it.
        if (cached.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Only 200 is accepted, so other 2xx codes or unfollowed redirects give null.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // getContentLength returns -1 when the server sends no length; readBytes then starts
            // with 4096 bytes.
            byte[] data = StreamUtils.readBytes(in, conn.getContentLength());
            in.close();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                // Writing only after a successful decode keeps error pages and broken bodies out
                // of the cache.
                FileUtil.writeFile(data, cacheDir, name, false, false);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit after the connection opens, including the non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String fileName(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, so a byte 0x0a adds
            // "0a" and the name is 32 characters long.
            for (byte b : digest.digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Used only if MD5 or UTF-8 is unavailable; the decimal hash can start with a minus
            // sign.
            return String.valueOf(url.hashCode());
        }
    }
}
