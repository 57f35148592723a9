package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * Whether the reading red-packet event is on, and the reading time it needs.
 */
public class RedPacketEventInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean open;
    private long readtime;

    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
    public long getReadtime() { return readtime; }
    public void setReadtime(long readtime) { this.readtime = readtime; }
}
