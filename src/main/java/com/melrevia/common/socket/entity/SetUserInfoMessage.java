package com.melrevia.common.socket.entity;

/**
 * Sends the current user's profile after a successful login.
 */
public class SetUserInfoMessage {

    private FullUserInfo userInfo;

    public FullUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(FullUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
