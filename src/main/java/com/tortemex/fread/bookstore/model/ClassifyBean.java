/*
 * Serializable holder of one class on the classify screen: id, name, cover link and book count are
 * stored and handed back unchanged, with fields left unset staying null (or 0 for bookNum).
 * BookClassifyActivity builds one label per bean and matches getClassfyID against the ids it was
 * opened with.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * A class of the classify screen (/api/newClassify/titleItems): id, name, cover and book count.
 */
public class ClassifyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String classfyID;
    private String classfyName;
    private String imageUrl;
    private int bookNum;

    public String getClassfyID() {
        return classfyID;
    }

    public void setClassfyID(String classfyID) {
        this.classfyID = classfyID;
    }

    public String getClassfyName() {
        return classfyName;
    }

    public void setClassfyName(String classfyName) {
        this.classfyName = classfyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getBookNum() {
        return bookNum;
    }

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }
}
