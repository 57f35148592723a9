package com.tortemex.fread.bookview.model;

import com.tortemex.fread.commonlib.model.read.BookMarkInfo;

/**
 * Message from the catalog screen to the reader (EventBus): code 2 = open bookId at chapterNum,
 * 3 = open the bookmark in info, 4 = the bookmark in info was deleted.
 */
public class BVMessageEvent {
    public static final int OPEN_CHAPTER = 2;
    public static final int OPEN_BOOKMARK = 3;
    public static final int BOOKMARK_DELETED = 4;

    private final int code;
    private String bookId;
    private int chapterNum;
    private BookMarkInfo info;

    public BVMessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public BookMarkInfo getInfo() {
        return info;
    }

    public void setInfo(BookMarkInfo info) {
        this.info = info;
    }
}
