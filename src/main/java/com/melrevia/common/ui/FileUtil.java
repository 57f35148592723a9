package com.melrevia.common.ui;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers of the common library. A folder given as relative ("absolute" false) lies under
 * the storage root (CommonUtils.getStoragePath).
 */
public class FileUtil {

    protected FileUtil() {
    }

    private static File dir(String dir, boolean absolute) {
        if (absolute) {
            return new File(dir);
        }
        return new File(CommonUtils.getStoragePath(), dir == null ? "" : dir);
    }

    /**
     * Writes data to dir/fileName, creating the folder. append adds to an existing file.
     *
     * @return false when the file could not be written
     */
    public static boolean writeFile(byte[] data, String dir, String fileName, boolean append, boolean absolute) {
        if (data == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        File folder = dir(dir, absolute);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName), append);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    public static boolean saveFile(byte[] data, String dir, String fileName, boolean append, boolean absolute) {
        return writeFile(data, dir, fileName, append, absolute);
    }

    /** writeFile with the two flags the other way round: dir absolute or under the storage root, then append. */
    public static boolean writeBytes(byte[] data, String dir, String fileName, boolean absolute, boolean append) {
        return writeFile(data, dir, fileName, append, absolute);
    }

    /** True when dir/fileName is an existing file; dir is taken as given. */
    public static boolean fileExists(String dir, String fileName) {
        if (dir == null || fileName == null) {
            return false;
        }
        return new File(dir, fileName).isFile();
    }

    /**
     * True when path is a non-empty file and, if md5 is not empty, its MD5 (hex) matches.
     */
    public static boolean isFileValid(String path, String md5) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        return md5.equalsIgnoreCase(md5Of(file));
    }

    private static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /** Deletes the file at path; true when it is gone. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Deletes the folder at path with everything in it; true when it is gone. */
    public static boolean deleteDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies an asset of the app to destPath. An existing file is kept unless overwrite is true.
     *
     * @return false when the copy failed
     */
    public static boolean copyAssetFile(boolean overwrite, String assetName, String destPath) {
        File dest = new File(destPath);
        if (dest.exists() && !overwrite) {
            return true;
        }
        android.content.Context context = CommonUtils.app();
        if (context == null) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (out != null) {
                dest.delete();
            }
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
