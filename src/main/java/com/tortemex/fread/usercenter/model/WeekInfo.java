package com.tortemex.fread.usercenter.model;

/**
 * One day of the weekly sign-in row (/api/user/weekSignInInfo "weekInfo"). status from the
 * server: 0 not yet, 1 signed, 2 missed, 3 can be signed now, 4 big gift bag ready; localStatus
 * is set on the client (1 = just signed here).
 */
public class WeekInfo {

    private String weekId;
    private String title;
    private String subtitle;
    private int status;
    private int localStatus;

    public String getWeekId() {
        return weekId;
    }

    public void setWeekId(String weekId) {
        this.weekId = weekId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }
}
