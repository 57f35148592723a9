/*
 * Serializable holder of one new-book topic, the element type of NewBookBean's topic list:
 * introduction text, cover image link, topic link and the topic's store cells, each stored and
 * returned as given.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * A new-book topic: introduction, cover, link and its books.
 */
public class SelectedBook implements Serializable {
    private static final long serialVersionUID = 1L;

    private String introduction;
    private String imageUrl;
    private String url;
    /**
     * Returned as the same list, not a copy, and null until set.
     */
    private List<BookStoreCellBean> bookList;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<BookStoreCellBean> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookStoreCellBean> bookList) {
        this.bookList = bookList;
    }
}
