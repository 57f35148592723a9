/*
 * Holds the four string fields of the login command body, each null until its setter is called.
 */
package com.melrevia.common.socket.entity;

/**
 * Login command body: the user and its password, the app password and the device MAC id.
 */
public class LoginMessage {

    private String userId;
    /**
     * The user's password is kept apart from appPassword.
     */
    private String password;
    private String appPassword;
    /**
     * Device id sent along with the user fields.
     */
    private String macId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppPassword() {
        return appPassword;
    }

    public void setAppPassword(String appPassword) {
        this.appPassword = appPassword;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }
}
