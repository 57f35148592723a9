/*
 * Storage path constants. CACHE_DIR and AUDIO_DIR end in a slash, so appending one to ROOT_DIR
 * gives, for example, ".../fxd/cache/".
 */
package com.tortemex.audiobooklib.config;

import android.os.Environment;

public class StoragePaths {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/fxd/";
    public static final String CACHE_DIR = "cache/";
    public static final String AUDIO_DIR = "audio/";
}
