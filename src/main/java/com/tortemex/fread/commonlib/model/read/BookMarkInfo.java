/*
 * Keeps one bookmark as plain serializable fields with getters and setters only; nothing here
 * checks or converts values. chapterNum and offset together locate the mark, with offset counted
 * within the chapter, while firstLine and time are strings kept for display. Strings start as "",
 * so an unset field reads empty rather than null.
 */
package com.tortemex.fread.commonlib.model.read;

import java.io.Serializable;

/**
 * A bookmark (BookMarkDao row): book, chapter, offset in the chapter, the first line shown and
 * when it was set.
 */
public class BookMarkInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id stays 0 until set_id stores the id of a saved row.
     */
    private int _id;
    private String bookId = "";
    private String bookPath = "";
    private String chapterName = "";
    private int chapterNum;
    private int offset;
    private String firstLine = "";
    private String time = "";

    public int get_id() { return _id; }
    public void set_id(int _id) { this._id = _id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookPath() { return bookPath; }
    public void setBookPath(String bookPath) { this.bookPath = bookPath; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public int getChapterNum() { return chapterNum; }
    public void setChapterNum(int chapterNum) { this.chapterNum = chapterNum; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public String getFirstLine() { return firstLine; }
    public void setFirstLine(String firstLine) { this.firstLine = firstLine; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
