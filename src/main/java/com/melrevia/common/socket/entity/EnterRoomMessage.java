/*
 * Body of the enter-room command: the room id and the user's coordinates.
 */
package com.melrevia.common.socket.entity;

/**
 * Enter-room command body: the room id and, when known, the user's position.
 */
public class EnterRoomMessage {

    private String rid;
    /**
     * These are primitive doubles, so an unset position reads as 0.0 rather than null, unlike the
     * boxed fields of ChatMessageByGeo.
     */
    private double latitude;
    private double longitude;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
