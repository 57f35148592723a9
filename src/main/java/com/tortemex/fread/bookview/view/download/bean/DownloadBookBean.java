package com.tortemex.fread.bookview.view.download.bean;

/**
 * The catalog's whole-book download request: a DownloadTask with a status (3 = whole book) and
 * the chapter the catalog was opened at.
 */
public class DownloadBookBean extends DownloadTask {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        setDownloadType(status);
    }

    public int getChapterNum() {
        return getChapterIndex();
    }

    public void setChapterNum(int chapterNum) {
        setChapterIndex(chapterNum);
    }
}
