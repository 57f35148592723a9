package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * One chapter (episode) of an album as the directory endpoint lists it. The public flags are the
 * player's run-time state: isPLaying marks the selected chapter, isPrepared that its source is
 * loaded. The bean is stored as JSON (last played chapter) and passed as an intent extra.
 */
public class BookDirectoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int chapterNum;
    private String chapterId;
    private String chapterName;
    private boolean isVipChapter;
    private boolean isPay;
    private String createTime;
    private String url;
    /** Chapter length as the server gives it (seconds). */
    private long duration;
    /** Position to resume at, in the player's units. */
    private long progress;

    public boolean isPLaying;
    public boolean isPrepared;
    public boolean isChecked;

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean getIsVipChapter() {
        return isVipChapter;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }
}
