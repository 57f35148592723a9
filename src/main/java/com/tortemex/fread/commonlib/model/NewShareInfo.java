package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * What to share (the share endpoints' adInfo): title, text, icon and the link opened by the
 * receiver.
 */
public class NewShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title = "";
    private String content = "";
    private String iconUrl = "";
    private String linkUrl = "";

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
}
