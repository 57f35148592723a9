/*
 * Serializable holder of the gift offered for binding a phone: title, body text, an icon link and
 * a whole-number scrolls amount. Fields are filled only through setters; the strings start null
 * and scrolls starts at 0.
 */
package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The bind-phone gift bag (/api/user/getBindPhoneGiftBagInfo).
 */
public class BindPhoneGiftInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    /**
     * Plain int with no range check, so a negative value passes through unchanged.
     */
    private int scrolls;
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

    public int getScrolls() {
        return scrolls;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
