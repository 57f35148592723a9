package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * Listening position of an audio book kept in the "audio_book" table: the book, the chapter
 * playing and the position in it (ms).
 */
public class AudioBookCacheInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId = "";
    private String chapterId = "";
    private long progress;

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public long getProgress() { return progress; }
    public void setProgress(long progress) { this.progress = progress; }
}
