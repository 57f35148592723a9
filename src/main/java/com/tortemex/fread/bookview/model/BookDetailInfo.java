package com.tortemex.fread.bookview.model;

/**
 * Answer of /api/books/<id> as the catalog reads it: the book's details.
 */
public class BookDetailInfo {
    private BookIBean bookInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }
}
