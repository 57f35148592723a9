package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

/**
 * One entry of /api/bookshelf/bookUpdateInfo: {bookId, type (0 book, 1 comic, 2/3 audio),
 * chapterTotalNum}.
 */
public class BookUpdateInfo {

    private String bookId = "";
    private int type;
    private int chapterTotalNum;

    public BookUpdateInfo() {
    }

    /** Reads one entry; a null entry leaves the defaults. */
    public BookUpdateInfo(JSONObject json) {
        if (json != null) {
            bookId = json.optString("bookId", "");
            type = json.optInt("type", 0);
            chapterTotalNum = json.optInt("chapterTotalNum", 0);
        }
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getChapterTotalNum() { return chapterTotalNum; }
    public void setChapterTotalNum(int chapterTotalNum) { this.chapterTotalNum = chapterTotalNum; }
}
