/*
 * One banner book read from a JSON object, with each field defaulting to an empty string so that a
 * null object or a missing key leaves a blank value.
 */
package com.tortemex.fread.bookshelf.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One book of the shelf's recommendation banner.
 */
public class RecommandBook implements Serializable {
    private String bookId = "";
    private String bookName = "";
    private String author = "";
    private String imageUrl = "";
    private String desc = "";

    public RecommandBook() {
    }

    public RecommandBook(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each optString falls back to the field's current value, which is still the empty default
        // at this point.
        bookId = json.optString("bookId", bookId);
        bookName = json.optString("bookName", bookName);
        author = json.optString("author", author);
        // The cover is taken from imageUrl, else from bookCoverUrl, else left empty; e.g.
        // {"bookCoverUrl":"c.jpg"} gives "c.jpg", and when both keys are present the imageUrl
        // value wins.
        imageUrl = json.optString("imageUrl", json.optString("bookCoverUrl", imageUrl));
        desc = json.optString("desc", desc);
    }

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
