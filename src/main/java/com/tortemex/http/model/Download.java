package com.tortemex.http.model;

import app.download.api.DownloadApi;
import app.download.progress.DownloadCallback;

/**
 * One range download: the server URL, the local file, the byte counters and the state, stored in
 * DownloadDb. Subclasses may add their own fields (DownloadManager hands back the stored objects
 * as this type). callback and api live only in memory (transient), and two downloads are the same
 * download when their server URLs are equal.
 */
public class Download {

    public enum State {
        NONE,
        WAITING,
        LOADING,
        PAUSE,
        ERROR,
        FINISH
    }

    /** Database row id; 0 until the record is first saved. */
    private long id;
    private String serverUrl;
    private String localUrl;
    private long currentSize;
    private long totalSize;
    private State state = State.NONE;

    private transient DownloadCallback callback;
    private transient DownloadApi api;

    public Download() {
    }

    public Download(String serverUrl, String localUrl, DownloadCallback callback) {
        this.serverUrl = serverUrl;
        this.localUrl = localUrl;
        this.callback = callback;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public DownloadApi getApi() {
        return api;
    }

    public void setApi(DownloadApi api) {
        this.api = api;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Download)) {
            return false;
        }
        Download other = (Download) o;
        return serverUrl == null ? other.serverUrl == null : serverUrl.equals(other.serverUrl);
    }

    @Override
    public int hashCode() {
        return serverUrl == null ? 0 : serverUrl.hashCode();
    }

    @Override
    public String toString() {
        return "Download{" + serverUrl + " -> " + localUrl + ", " + currentSize + "/" + totalSize + ", " + state + "}";
    }
}
