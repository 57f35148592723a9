package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * One page of the chapter picker: chapters {@code id} to {@code endId}, labelled by title.
 */
public class NumberBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int endId;
    private String title;
    public boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEndId() {
        return endId;
    }

    public void setEndId(int endId) {
        this.endId = endId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
