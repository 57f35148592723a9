package com.tortemex.fread.commonlib.model.read;

import java.io.Serializable;

/**
 * One entry of a book's table of contents (/api/bookshelf/directory chapterList), also a row of
 * the FyFinalDb table kept by BookDirectoryDao (columns: the fields below; bookId, username and
 * chapterNum are queried). downloadStatus 1 = the chapter file is on the device.
 */
public class BookDirectoryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Row id of the local table. */
    private int id;
    private String bookId = "";
    private String username = "";
    private int chapterNum;
    private String chapterID = "";
    private String chapterName = "";
    private String chapterUrl = "";
    private String chapterFutrueUrl = "";
    private String chapterAbsoluteOffset = "";
    private int downloadStatus;
    private boolean isPay;
    private boolean isVipChapter;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public int getChapterNum() { return chapterNum; }
    public void setChapterNum(int chapterNum) { this.chapterNum = chapterNum; }
    public String getChapterID() { return chapterID; }
    public void setChapterID(String chapterID) { this.chapterID = chapterID; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public String getChapterUrl() { return chapterUrl; }
    public void setChapterUrl(String chapterUrl) { this.chapterUrl = chapterUrl; }
    public String getChapterFutrueUrl() { return chapterFutrueUrl; }
    public void setChapterFutrueUrl(String chapterFutrueUrl) { this.chapterFutrueUrl = chapterFutrueUrl; }
    public String getChapterAbsoluteOffset() { return chapterAbsoluteOffset; }
    public void setChapterAbsoluteOffset(String chapterAbsoluteOffset) { this.chapterAbsoluteOffset = chapterAbsoluteOffset; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    /** True when the chapter is paid for (or free) and may be read. */
    public boolean getIsPay() { return isPay; }
    public void setIsPay(boolean isPay) { this.isPay = isPay; }
    public boolean getIsVipChapter() { return isVipChapter; }
    public void setIsVipChapter(boolean isVipChapter) { this.isVipChapter = isVipChapter; }
}
