/*
 * Plain Serializable holder of an author card: pen name, representative work, an image link and a
 * url. It does no parsing of its own, and all four fields stay null until their setters are
 * called.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The recommended author of the new-book page.
 */
public class AuthorInfo implements Serializable {
    /**
     * Declared explicitly so the serialized form keeps the same version id.
     */
    private static final long serialVersionUID = 1L;

    private String penName;
    private String representativeWork;
    private String imageUrl;
    private String url;

    public String getPenName() {
        return penName;
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    public String getRepresentativeWork() {
        return representativeWork;
    }

    public void setRepresentativeWork(String representativeWork) {
        this.representativeWork = representativeWork;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
