package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The reader's purse as the buy endpoints return it ({@code accountInfo{balance,scrolls,isNoTip,rechargeUrl}}):
 * balance in coins, scrolls (vouchers), isNoTip 1 when chapters are bought without asking.
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int balance;
    private int scrolls;
    private int isNoTip;
    private String rechargeUrl = "";

    public AccountInfo() {
    }

    public AccountInfo(JSONObject json) {
        if (json != null) {
            balance = json.optInt("balance", 0);
            scrolls = json.optInt("scrolls", 0);
            isNoTip = json.optInt("isNoTip", 0);
            rechargeUrl = json.optString("rechargeUrl", "");
        }
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getScrolls() {
        return scrolls;
    }

    public void setScrolls(int scrolls) {
        this.scrolls = scrolls;
    }

    /** Takes the text form kept in UserInfo; text that is no number leaves the value unchanged. */
    public void setScrolls(String scrolls) {
        try {
            this.scrolls = Integer.parseInt(scrolls.trim());
        } catch (Exception e) {
            // keep the old value
        }
    }

    public int getIsNoTip() {
        return isNoTip;
    }

    public void setIsNoTip(int isNoTip) {
        this.isNoTip = isNoTip;
    }

    public String getRechargeUrl() {
        return rechargeUrl == null ? "" : rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }
}
