package com.tortemex.fread.blockchain.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One record of an account's history: when, and what happened (created, extracted, sent, received).
 */
public class TradingInfo implements Serializable {
    private String time;
    private String content;

    public TradingInfo(String time, String content) {
        this.time = time;
        this.content = content;
    }

    public TradingInfo(JSONObject object) {
        this(object.optString("time"), object.optString("content"));
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return time + " " + content;
    }
}
