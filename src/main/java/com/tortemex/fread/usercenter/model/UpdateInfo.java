package com.tortemex.fread.usercenter.model;

import java.io.Serializable;

/**
 * A newer version of the app: where its APK is (url), the dialog's title and text, and whether
 * the update is forced. An empty url means the running version is current.
 */
public class UpdateInfo implements Serializable {

    private String url;
    private String title;
    private String content;
    private boolean force;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
