/*
 * Holds the four string fields of one actor, filled either through the constructor or the setters.
 * Nothing is checked or converted, so role may hold any text, not only the listed codes.
 */
package com.talnoria.tapRead.model;

import java.io.Serializable;

/**
 * One actor of a story: its id, name, avatar url and role ("0" narrator, "1" lead, "2" minor).
 */
public class FYActorBean implements Serializable {
    private String aid;
    private String actor;
    private String avatar;
    /**
     * The role is kept as text, so it must be compared with the string "0" and not with the number
     * 0.
     */
    private String role;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public FYActorBean() {
    }

    public FYActorBean(String aid, String actor, String avatar, String role) {
        this.aid = aid;
        this.actor = actor;
        this.avatar = avatar;
        this.role = role;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
