package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * Answer of /api/books/: the book (bookInfo) and the reader's monthly state (userInfo).
 */
public class BookDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private BookIBean bookInfo;
    private UserBean userInfo;

    public BookIBean getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookIBean bookInfo) {
        this.bookInfo = bookInfo;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserBean userInfo) {
        this.userInfo = userInfo;
    }
}
