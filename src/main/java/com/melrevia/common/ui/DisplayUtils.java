package com.melrevia.common.ui;

/**
 * Display sizes (see CommonUtils) and writing a file, under the name some callers use.
 */
public class DisplayUtils extends CommonUtils {

    protected DisplayUtils() {
    }

    /**
     * Same as FileUtil.writeFile.
     */
    public static boolean writeFile(byte[] data, String dir, String fileName, boolean append, boolean absolute) {
        return FileUtil.writeFile(data, dir, fileName, append, absolute);
    }
}
