package com.tortemex.fread.bookview.view.download.bean;

/**
 * Wraps the task info of one submitted download task.
 */
public class DownloadTaskHolder {
    private DownloadTaskInfo taskInfo;

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
