/*
 * Holds one account's fields, filled either through the setters or all at once from a server JSON
 * object.
 */
package com.tortemex.fread.blockchain.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One wallet account as the server describes it: address, name, chain balance, the reader's
 * scrolls, and (only when just created) the account's key, which is kept in its key file.
 */
public class AccountInfo implements Serializable {
    private String address;
    private String accountName;
    private String balance;
    private String scrolls;
    private String rechargeUrl;
    private String keyStore;
    private boolean noTip;

    public AccountInfo() {
    }

    /**
     * Sets only the address; all other fields stay null and noTip stays false.
     */
    public AccountInfo(String address) {
        this.address = address;
    }

    public AccountInfo(JSONObject object) {
        // opt lookups never throw on a missing key: absent strings become empty, except balance,
        // which defaults to "0".
        address = object.optString("address");
        accountName = object.optString("accountName");
        balance = object.optString("balance", "0");
        scrolls = object.optString("scrolls");
        rechargeUrl = object.optString("rechargeUrl");
        keyStore = object.optString("keyStore");
        // isNoTip 1 gives true; 0, 2, a missing key or a non-numeric value give false.
        noTip = object.optInt("isNoTip") == 1;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getScrolls() {
        return scrolls;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public boolean isNoTip() {
        return noTip;
    }
}
