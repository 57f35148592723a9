/*
 * Parses one JSON object into the voucher list and its two tips in the constructor. Afterwards the
 * object is read-only, and getTicketsList returns the live list itself.
 */
package com.tortemex.fread.usercenter.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the voucher list (/api/user/userTicketsInfo): the vouchers and the two tip texts.
 */
public class TickectIBean {

    /**
     * Created here so the list is empty, never null, even when the constructor returns early and
     * the tips stay null.
     */
    private List<TickectInfo> ticketsList = new ArrayList<>();
    private String ticketUseTips;
    private String exchangeTips;

    public TickectIBean(JSONObject data) {
        if (data == null) {
            return;
        }
        ticketUseTips = data.optString("ticketUseTips");
        exchangeTips = data.optString("exchangeTips");
        JSONArray list = data.optJSONArray("ticketsList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for an element that is not an object, so that element
                // is skipped: ["x", {…}] yields one voucher.
                JSONObject item = list.optJSONObject(i);
                if (item != null) {
                    ticketsList.add(new TickectInfo(item));
                }
            }
        }
    }

    public List<TickectInfo> getTicketsList() {
        return ticketsList;
    }

    public String getTicketUseTips() {
        return ticketUseTips;
    }

    public String getExchangeTips() {
        return exchangeTips;
    }
}
