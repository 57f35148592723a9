/*
 * Serializable holder of the new-book page: a list of topics (SelectedBook), two lists of store
 * cells and one author block. Getters return the stored list references themselves, not copies, so
 * a caller that changes a returned list changes the bean's list; a list that was never set stays
 * null.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * The new-book page answer (api/newBook): topics, potential new books, author and daily updates.
 */
public class NewBookBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each topic carries its own book list, so books reach the page both through the two cell
     * lists here and inside every SelectedBook.
     */
    private List<SelectedBook> newBookTopic;
    private List<BookStoreCellBean> potentialNewBooks;
    private AuthorInfo simpleAuthorInfo;
    private List<BookStoreCellBean> everydayUpdateBook;

    public List<SelectedBook> getNewBookTopic() {
        return newBookTopic;
    }

    public void setNewBookTopic(List<SelectedBook> newBookTopic) {
        this.newBookTopic = newBookTopic;
    }

    public List<BookStoreCellBean> getPotentialNewBooks() {
        return potentialNewBooks;
    }

    public void setPotentialNewBooks(List<BookStoreCellBean> potentialNewBooks) {
        this.potentialNewBooks = potentialNewBooks;
    }

    public AuthorInfo getSimpleAuthorInfo() {
        return simpleAuthorInfo;
    }

    public void setSimpleAuthorInfo(AuthorInfo simpleAuthorInfo) {
        this.simpleAuthorInfo = simpleAuthorInfo;
    }

    public List<BookStoreCellBean> getEverydayUpdateBook() {
        return everydayUpdateBook;
    }

    public void setEverydayUpdateBook(List<BookStoreCellBean> everydayUpdateBook) {
        this.everydayUpdateBook = everydayUpdateBook;
    }
}
