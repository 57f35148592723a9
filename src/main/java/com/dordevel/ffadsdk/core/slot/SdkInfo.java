package com.dordevel.ffadsdk.core.slot;

import org.json.JSONObject;

public class SdkInfo {

    private String sdkName;
    private String sdkAdId;
    private String sdkAppId;
    private int timeout;

    /**
     * Absent keys give empty strings for the ids and name.
     */
    public SdkInfo(JSONObject sdk) {
        sdkName = sdk.optString("sn");
        sdkAppId = sdk.optString("sappid");
        sdkAdId = sdk.optString("sadid");
        // This becomes the alliance timeout; a missing "vto" gives 0.
        timeout = sdk.optInt("vto");
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSdkAdId() {
        return sdkAdId;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public int getTimeout() {
        return timeout;
    }

    /** The network's app id ("sappid"), as the vendor ads read it. */
    public String getAppId() {
        return sdkAppId;
    }

    /** The network's ad position id ("sadid"), as the vendor ads read it. */
    public String getPosId() {
        return sdkAdId;
    }

}
