/*
 * Serializable response holder that pairs an appid with its list of FFAdAdsBean entries.
 */
package com.dordevel.ffadsdk.Common.Model;

import java.io.Serializable;
import java.util.List;

public class FFAdDataBean implements Serializable {

    private List<FFAdAdsBean> ads;
    private String appid;

    public List<FFAdAdsBean> getAds() {
        return ads;
    }

    public String getAppid() {
        return appid;
    }

    public void setAds(List<FFAdAdsBean> ads) {
        this.ads = ads;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    @Override
    public String toString() {
        // Only appid is printed; the ads list is left out of the string.
        return "FFAdDataBean{" +
                "appid=" + appid +
                '}';
    }
}
