package com.tortemex.fread.bookview.view.download.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A request to download (and, where needed, buy) chapters of a book, passed from the reader,
 * catalog and detail page to the batch-buy and download dialogs. downloadType 2 is a batch from
 * chapterIndex on, 3 the whole book.
 */
public class DownloadTask implements Serializable {
    private String bookId;
    private String bookName;
    private String bookSource;
    private String bookType;
    private int downloadType;
    private int downloadMode;
    private int chapterIndex;
    private final Set<Integer> purchased = new HashSet<>();

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookSource() {
        return bookSource;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /**
     * Records that the batch starting at chapterIndex has been bought.
     */
    public void markPurchased(int chapterIndex) {
        purchased.add(chapterIndex);
    }

    public boolean isPurchased(int chapterIndex) {
        return purchased.contains(chapterIndex);
    }
}
