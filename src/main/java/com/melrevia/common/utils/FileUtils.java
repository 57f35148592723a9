package com.melrevia.common.utils;

import com.melrevia.common.ui.FileUtil;

/**
 * Another name of {@link FileUtil}.
 */
public class FileUtils extends FileUtil {

    protected FileUtils() {
    }
}
