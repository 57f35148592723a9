package com.melrevia.common.socket.entity;

/**
 * Register command body, sent when login fails: the password and the user to create.
 */
public class RegisterMessage {

    private String password;
    private FullUserInfo userInfo;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public FullUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(FullUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
