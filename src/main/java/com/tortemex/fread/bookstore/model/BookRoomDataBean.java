/*
 * Serializable holder of the book room answer: class tabs and a page of book cells. Both lists
 * start null until set.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The book-room answer (/api/newBookRoom/list): the class tabs and the page of books.
 */
public class BookRoomDataBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TabTitleIBean> titleItems;
    /**
     * Typed as BookRoomIBean, a subclass of BookStoreCellBean that adds only its own
     * serialVersionUID, so each cell has the same fields as the other store lists.
     */
    private List<BookRoomIBean> contentList;

    public List<TabTitleIBean> getTitleItems() {
        return titleItems;
    }

    public void setTitleItems(List<TabTitleIBean> titleItems) {
        this.titleItems = titleItems;
    }

    public List<BookRoomIBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<BookRoomIBean> contentList) {
        this.contentList = contentList;
    }
}
