/*
 * Holds the start data a visitor session receives: a user name, three page URLs and the channel
 * list, kept serializable so the object can be passed or stored whole. Every string starts as ""
 * and the list as an empty ArrayList, so a field the data never fills reads as empty rather than
 * null.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Store start data for the (visitor) user: search, free-page and comic URLs and the channel list.
 * The same fields as com.fy.reader.bookstore.external.VisitorEntity, plus comicUrl.
 */
public class VisitorEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username = "";
    private String searchUrl = "";
    private String freePageUrl = "";
    private String comicUrl = "";
    /**
     * setChannelList keeps the given list itself, so a null list can be set and later changes to
     * the caller's list show through here.
     */
    private List<ChannelEntity> channelList = new ArrayList<>();

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getSearchUrl() { return searchUrl; }
    public void setSearchUrl(String searchUrl) { this.searchUrl = searchUrl; }
    public String getFreePageUrl() { return freePageUrl; }
    public void setFreePageUrl(String freePageUrl) { this.freePageUrl = freePageUrl; }
    public String getComicUrl() { return comicUrl; }
    public void setComicUrl(String comicUrl) { this.comicUrl = comicUrl; }
    public List<ChannelEntity> getChannelList() { return channelList; }
    public void setChannelList(List<ChannelEntity> channelList) { this.channelList = channelList; }
}
