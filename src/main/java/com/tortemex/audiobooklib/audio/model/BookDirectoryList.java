/*
 * Wraps one directory page's chapters in a list that starts empty, so the getters return an empty
 * list rather than null until something sets the field.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chapter list of one directory page ({@code chapterList}).
 */
public class BookDirectoryList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BookDirectoryBean> chapterList = new ArrayList<>();

    public List<BookDirectoryBean> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<BookDirectoryBean> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * getList and setList are aliases of the chapterList accessors and read and write the same
     * field.
     */
    public List<BookDirectoryBean> getList() {
        return chapterList;
    }

    public void setList(List<BookDirectoryBean> list) {
        this.chapterList = list;
    }
}
