/*
 * Serializable holder of the gift bag's title, content, scrolls text and icon link. Each field is
 * stored and returned exactly as given, with no defaults, so any field the answer leaves out stays
 * null.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The gift bag shown by the gift dialog (/api/getGiftBagInfo).
 */
public class GiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String scrolls;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScrolls() {
        return scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
