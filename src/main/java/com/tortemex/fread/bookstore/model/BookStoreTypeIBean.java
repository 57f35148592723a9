/*
 * Serializable section of a store list that takes two shapes. A whole module has a model type,
 * title, more link and its list of cells. A split item, built by the three-argument constructor,
 * holds one cell in localBookStoreCellBean and that cell's index in localPosition, with an empty
 * list.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section (module) of a store list (api/bookStore/list): its model type, title and cells. The
 * repository splits the book-row types into one item per cell, keeping the cell and its index in
 * the section.
 */
public class BookStoreTypeIBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int modelType;
    private String title;
    private String moreUrl;
    private List<BookStoreCellBean> list;
    private BookStoreCellBean localBookStoreCellBean;
    private int localPosition;

    /**
     * Leaves list null until setList is called; only the three-argument constructor creates a
     * list.
     */
    public BookStoreTypeIBean() {
    }

    /**
     * Gives list a new empty ArrayList so getList does not return null for a split item, while
     * title and moreUrl stay null.
     */
    public BookStoreTypeIBean(int modelType, BookStoreCellBean cell, int position) {
        this.modelType = modelType;
        this.localBookStoreCellBean = cell;
        // Stored as given, with no range check against any section.
        this.localPosition = position;
        this.list = new ArrayList<>();
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public List<BookStoreCellBean> getList() {
        return list;
    }

    public void setList(List<BookStoreCellBean> list) {
        this.list = list;
    }

    public BookStoreCellBean getLocalBookStoreCellBean() {
        return localBookStoreCellBean;
    }

    public void setLocalBookStoreCellBean(BookStoreCellBean localBookStoreCellBean) {
        this.localBookStoreCellBean = localBookStoreCellBean;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }
}
