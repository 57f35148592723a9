/*
 * Serializable holder of one directory page: the book's id and name, a total count and the
 * BookDirectoryInfo entries. total is stored apart from the list, so it can be larger than
 * list.size() when only part of the directory is held.
 */
package com.tortemex.fread.commonlib.model.read;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a book's directory: the book, the total number of chapters and the entries.
 */
public class BookDirectoryList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId = "";
    private String bookName = "";
    private int total;
    private List<BookDirectoryInfo> list = new ArrayList<>();

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
    public List<BookDirectoryInfo> getList() { return list; }
    public void setList(List<BookDirectoryInfo> list) { this.list = list; }
}
