/*
 * Abstract base for a resumable download thread that holds the source URL, target directory and
 * file name plus two flags set by the subclass's start, pause and stop methods; isRun reports
 * running only while not paused.
 */
package com.tortemex.android.common.download;

/**
 * 下载线程接口定义
 * 
 */
public abstract class DownloadThread extends Thread {

    String url = null; // 资源地址
    String path = null; // 存储目录
    String name = null; // 存储文件名
    boolean runFlag = false; // 运行标记
    boolean waitFlag = false; // 暂停标记

    public DownloadThread(String url, String path, String name) {
        this.url = url;
        this.path = path;
        this.name = name;
    }

    /**
     * 启动线程
     */
    public abstract void threadStart();

    /**
     * 暂停线程
     */
    public abstract void threadPause();

    /**
     * 终止线程
     */
    public abstract void threadStop();

    /**
     * 当前下载线程状态，是否运行，true：正在运行，false：暂停中
     */
    public boolean isRun() {
        if (waitFlag) {
            return false;
        }
        return runFlag;
    }
}
