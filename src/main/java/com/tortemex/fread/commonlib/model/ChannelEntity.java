package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * A store channel (tab): its title and the page URL it shows; also kept in the preferences as
 * the user's chosen channels.
 */
public class ChannelEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String url = "";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
