package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * A tab title of the store, rank, classify or book-room lists (/api/bookStore/titleItems and the
 * titleItems of the list answers): id, name, class id and whether it is selected.
 */
public class TabTitleIBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String titleID;
    private String titleName;
    private String clsID;
    private String select;
    private String url;

    public TabTitleIBean() {
    }

    /** A fixed tab whose id serves as both title id and class id (e.g. the rank's gender tabs). */
    public TabTitleIBean(String id, String titleName) {
        this.titleID = id;
        this.clsID = id;
        this.titleName = titleName;
    }

    public String getTitleID() {
        return titleID;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getClsID() {
        return clsID;
    }

    public void setClsID(String clsID) {
        this.clsID = clsID;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    /** A web channel's page; empty for the native channels. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
