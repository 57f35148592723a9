/*
 * Parses the pay part with string defaults of "" and flags read through flag. A null object keeps
 * every default. flag is package-private and also serves BatchListInfo for the book's bought
 * state.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * The pay part of a batch-buy answer: the start chapter's name, member (monthly) state and text,
 * whether a first recharge is still open, and the recharge page.
 */
public class PayInfo {
    private String chapterName = "";
    private boolean isMonthly;
    private boolean isFirstRecharge;
    private String monthlyDes = "";
    private String rechargeUrl = "";

    public PayInfo() {
    }

    public PayInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        chapterName = json.optString("chapterName", "");
        isMonthly = flag(json, "isMonthly");
        isFirstRecharge = flag(json, "isFirstRecharge");
        monthlyDes = json.optString("monthlyDes", "");
        rechargeUrl = json.optString("rechargeUrl", "");
    }

    /**
     * Accepts the server's mixed flag forms. A Boolean is returned as is; a number is true only
     * when its int value is 1, so 2 is false and 1.9 is true; a string must be exactly "1" or
     * "true", so "TRUE" is false; a missing key gives false.
     */
    static boolean flag(JSONObject json, String key) {
        Object v = json.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() == 1;
        }
        return "1".equals(v) || "true".equals(v);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean getIsMonthly() {
        return isMonthly;
    }

    public void setIsMonthly(boolean isMonthly) {
        this.isMonthly = isMonthly;
    }

    public void setIsFirstRecharge(boolean isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public boolean getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }
}
