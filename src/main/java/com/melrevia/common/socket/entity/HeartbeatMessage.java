package com.melrevia.common.socket.entity;

/**
 * Keep-alive sent every 30 s while connected, carrying the send time.
 */
public class HeartbeatMessage {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
