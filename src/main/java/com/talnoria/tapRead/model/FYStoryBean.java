package com.talnoria.tapRead.model;

/**
 * The content of one story entry: its text, or the url of its picture.
 */
public class FYStoryBean {
    private String text;

    public FYStoryBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
