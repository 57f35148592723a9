package com.tortemex.fread.usercenter.model;

/**
 * One card of a sign-in draw: its title (the prize text shown when the card turns).
 */
public class DrawInfo {

    private String title;

    public DrawInfo() {
    }

    public DrawInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
