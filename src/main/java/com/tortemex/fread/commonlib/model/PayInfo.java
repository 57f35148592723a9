/*
 * Holds one WeChat pay order read from a server JSON answer as seven text fields, each starting as
 * "". The JSON constructor first looks for a nested "payInfo" object and otherwise reads the
 * answer itself, so both answer shapes fill the same fields. The no-argument constructor and the
 * setters let a caller build or adjust an order by hand.
 */
package com.tortemex.fread.commonlib.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A WeChat pay order as the order endpoint returns it; the fields are those of the WeChat PayReq
 * (partnerid, prepayid, noncestr, timestamp, package, sign).
 */
public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appid = "";
    private String partnerid = "";
    private String prepayid = "";
    private String noncestr = "";
    private String timestamp = "";
    private String packageValue = "";
    private String sign = "";

    public PayInfo() {
    }

    /** Reads the order from the answer, or from its "payInfo" object when there is one. */
    public PayInfo(JSONObject result) {
        // A null answer returns at once and leaves every field "".
        if (result == null) {
            return;
        }
        // For example, {"payInfo":{"prepayid":"p1"}} and a flat {"prepayid":"p1"} both set
        // prepayid to "p1".
        JSONObject json = result.optJSONObject("payInfo");
        if (json == null) {
            json = result;
        }
        appid = json.optString("appid", "");
        partnerid = json.optString("partnerid", "");
        prepayid = json.optString("prepayid", "");
        noncestr = json.optString("noncestr", "");
        timestamp = json.optString("timestamp", "");
        // The key "package" wins; "packageValue" is read only when "package" is absent, and "" is
        // used when both are absent.
        packageValue = json.optString("package", json.optString("packageValue", ""));
        sign = json.optString("sign", "");
    }

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getPartnerid() { return partnerid; }
    public void setPartnerid(String partnerid) { this.partnerid = partnerid; }
    public String getPrepayid() { return prepayid; }
    public void setPrepayid(String prepayid) { this.prepayid = prepayid; }
    public String getNoncestr() { return noncestr; }
    public void setNoncestr(String noncestr) { this.noncestr = noncestr; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getPackageValue() { return packageValue; }
    public void setPackageValue(String packageValue) { this.packageValue = packageValue; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
}
