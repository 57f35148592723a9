package com.tortemex.audiobooklib.audio.model;

import java.io.Serializable;

/**
 * One choice of the sleep timer: mode 0 off, 1 at the end of the chapter, 2 countdown of
 * {@code time} seconds. {@code show} is the label of the choice.
 */
public class TimeEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private String show;
    private int mode;
    private long time;
    public boolean isChecked;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
