package com.tortemex.fread.usercenter.network.download;

import com.melrevia.common.callback.RangeCallback;
import com.melrevia.common.ui.CommonUtils;

/**
 * The update's APK download: the same task, writing into <storage>/fread, where the update
 * manager installs the APK from.
 */
public class DownloadTask extends com.tortemex.fread.usercenter.net.download.DownloadTask {

    public DownloadTask(String url, String fileName, RangeCallback callback) {
        super(url, CommonUtils.getStoragePath() + "/fread", fileName, callback);
    }
}
