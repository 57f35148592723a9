package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * One cell of a store list: the link it opens (scheme), cover, title and author.
 */
public class BookStoreCellBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String scheme;
    private String imageUrl;
    private String title;
    private String author;

    public String getScheme() {
        return scheme;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
