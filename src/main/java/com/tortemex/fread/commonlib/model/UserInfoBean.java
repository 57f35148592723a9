package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * Answer of /api/user/space and of the book/album pages: {userInfo{...}}.
 */
public class UserInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }
}
