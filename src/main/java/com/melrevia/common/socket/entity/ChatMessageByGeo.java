/*
 * Chat message that adds the sender's longitude and latitude. Both are boxed Double, so either
 * stays null when no position was set.
 */
package com.melrevia.common.socket.entity;

/**
 * A room message sent with the sender's position.
 */
public class ChatMessageByGeo extends ChatMessage {

    private Double longitude;
    private Double latitude;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
