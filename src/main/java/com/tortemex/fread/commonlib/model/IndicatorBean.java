package com.tortemex.fread.commonlib.model;

/**
 * One tab of an indicator bar: its title.
 */
public class IndicatorBean {

    private String title;

    public IndicatorBean() {
    }

    public IndicatorBean(String title) {
        this.title = title;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
