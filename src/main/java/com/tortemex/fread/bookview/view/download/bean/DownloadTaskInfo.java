/*
 * Carries the chapter list of a directory save or download task.
 */
package com.tortemex.fread.bookview.view.download.bean;

import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chapter list of a directory save / download task.
 */
public class DownloadTaskInfo {
    /**
     * Null until set; the caller's list is kept, not copied, so its later changes show here.
     */
    private CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList;

    public CopyOnWriteArrayList<BookDirectoryInfo> getTotalDirectList() {
        return totalDirectList;
    }

    public void setTotalDirectList(CopyOnWriteArrayList<BookDirectoryInfo> totalDirectList) {
        this.totalDirectList = totalDirectList;
    }
}
