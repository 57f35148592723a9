/*
 * Holds a track's title, stream url and length with getters only; the fields stay null or 0 unless
 * deserialization fills them.
 */
package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * A playable track: title, stream url and length.
 */
public class Music implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;
    private long duration;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
