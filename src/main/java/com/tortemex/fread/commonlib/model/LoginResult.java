package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * Answer of /api/user/loginFy, read by fastjson: the session id and, for a new user, the page of
 * the newbie gift.
 */
public class LoginResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sid = "";
    private String newbieUrl = "";

    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getNewbieUrl() { return newbieUrl; }
    public void setNewbieUrl(String newbieUrl) { this.newbieUrl = newbieUrl; }
}
