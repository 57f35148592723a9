package com.tortemex.android.common.download;

/**
 * 下载接口
 * 
 */
public interface DownloadInterface {

    /**
     * 下载异常回掉接口
     * 
     * @param id
     *            下载主键id
     */
    void onException(String id);

    /**
     * 下载完成后回调接口
     * 
     * @param id
     *            下载主键id
     */
    void onFinish(String id);

    /**
     * 下载过程中回调接口
     * 
     * @param id
     *            下载主键id
     * @param percent
     *            下载百分比
     */
    void onProgress(String id, float percent);
}
