package com.melrevia.common.socket.entity;

/**
 * A text message in a room: its content (ct), the sender and the send time.
 */
public class ChatMessage {

    private String ct;
    private FullUserInfo userInfo;
    private long timestamp;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public FullUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(FullUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
