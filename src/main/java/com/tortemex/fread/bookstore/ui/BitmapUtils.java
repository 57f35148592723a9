package com.tortemex.fread.bookstore.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the web view's file upload: load a picture scaled to fit a box and a size
 * limit, and save it as JPEG.
 */
public class BitmapUtils {

    /**
     * Decodes the file sampled down to fit maxWidth x maxHeight, then lowers the JPEG quality
     * until it fits maxSizeKb (the returned bitmap is the re-decoded result). Null if the file
     * can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight, int maxSizeKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || maxSizeKb <= 0) {
            return bitmap;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (quality == 100) {
            return bitmap;
        }
        byte[] data = out.toByteArray();
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        return compressed == null ? bitmap : compressed;
    }

    /** Saves the bitmap as JPEG, creating the folders; false if it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
