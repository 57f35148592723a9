/*
 * Serializable cell shared by the store lists; BookRoomIBean extends it without adding fields. It
 * is a plain set of fields with getters and setters and no parsing or checks, so strings start
 * null and rankNum and isVip start at 0.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * One book (or audio book) cell of the store lists: title, author, description, cover, class,
 * state and the scheme a click opens.
 */
public class BookStoreCellBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bookId;
    private String title;
    private String author;
    private String desc;
    private String imageUrl;
    private String classify;
    private String bookStateStr;
    /**
     * Two separate link fields, scheme and url; nothing here prefers one or fills one from the
     * other.
     */
    private String scheme;
    private String url;
    private String anchor;
    /**
     * rankNum is an int and rankValue is text; they are independent, so setting one does not
     * update the other.
     */
    private int rankNum;
    private String rankValue;
    /**
     * Kept as an int rather than a boolean, so callers compare its value themselves; it is 0 when
     * unset.
     */
    private int isVip;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getBookStateStr() {
        return bookStateStr;
    }

    public void setBookStateStr(String bookStateStr) {
        this.bookStateStr = bookStateStr;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public String getRankValue() {
        return rankValue;
    }

    public void setRankValue(String rankValue) {
        this.rankValue = rankValue;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }
}
