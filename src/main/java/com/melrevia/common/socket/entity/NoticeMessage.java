package com.melrevia.common.socket.entity;

/**
 * A notice the server pushes to a room; ct is its text.
 */
public class NoticeMessage {

    private String ct;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }
}
