/*
 * Plain holder for one download's URL, title, name, file path, progress, status code and State,
 * with a getter and setter for each. Only path and progress are private; the other fields are
 * public and can also be written directly.
 */
package com.tortemex.fread.bookview.view.download.task;

import com.tortemex.http.model.State;

public class DownloadTask {
    /**
     * Status codes are 0 waiting, 1 done and -1 failed; setStatus accepts any int without checking
     * it.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_FAILED = -1;

    public String url;
    public int status;
    public String title;
    public String name;
    public State state;

    /**
     * Reachable only through their accessors, unlike the public fields above.
     */
    private String path;
    private int progress;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public State getState() {
        return state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(State state) {
        this.state = state;
    }
}
