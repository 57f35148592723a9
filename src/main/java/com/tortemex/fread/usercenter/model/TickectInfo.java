/*
 * Holds one voucher read from JSON by its constructor. There are no setters, so its values are
 * fixed once it is built, and the no-argument constructor gives an empty voucher.
 */
package com.tortemex.fread.usercenter.model;

import org.json.JSONObject;

/**
 * One voucher of the user's voucher list (/api/user/userTicketsInfo "ticketsList"): the scrolls
 * left and given, its state (1 usable, 2 used up, 3 expired) and texts for state, use, origin and
 * validity.
 */
public class TickectInfo {

    private String ticketId;
    private int ticketCount;
    private int ticketTotalCount;
    private int ticketUseState;
    private String ticketUseStateStr;
    private String ticketUseWay;
    private String ticketAttainReason;
    private String ticketValidDate;

    /**
     * Leaves the strings null and the counts and the state 0, and 0 is none of the states 1 to 3.
     */
    public TickectInfo() {
    }

    /**
     * json must not be null. Missing keys give "" for strings and 0 for numbers. A number sent as
     * text, such as "3", is converted, and any other value becomes 0.
     */
    public TickectInfo(JSONObject json) {
        ticketId = json.optString("ticketId");
        ticketCount = json.optInt("ticketCount");
        ticketTotalCount = json.optInt("ticketTotalCount");
        ticketUseState = json.optInt("ticketUseState");
        ticketUseStateStr = json.optString("ticketUseStateStr");
        ticketUseWay = json.optString("ticketUseWay");
        ticketAttainReason = json.optString("ticketAttainReason");
        ticketValidDate = json.optString("ticketValidDate");
    }

    public String getTicketId() {
        return ticketId;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getTicketTotalCount() {
        return ticketTotalCount;
    }

    public int getTicketUseState() {
        return ticketUseState;
    }

    public String getTicketUseStateStr() {
        return ticketUseStateStr;
    }

    public String getTicketUseWay() {
        return ticketUseWay;
    }

    public String getTicketAttainReason() {
        return ticketAttainReason;
    }

    public String getTicketValidDate() {
        return ticketValidDate;
    }
}
