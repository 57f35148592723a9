/*
 * Mutable holder for one link entry, with url, title, an int type and summary, each read and
 * written through plain accessors with no validation or copying.
 */
package com.dordevel.ffadsdk.Common.Model;

public class AdMeta {

    /**
     * 链接地址
     */
    private String url;

    /**
     * 链接标题
     */
    private String title;

    /**
     * 链接类型
     */
    private int type;

    /**
     * 链接简介
     */
    private String summary;

    /**
     * 设置链接地址
     *
     * @param url 链接地址
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置链接标题
     *
     * @param title 链接标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any int is stored as given, and type reads 0 until it is set.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public int getType() {
        return type;
    }

}
