package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * Reader banner switch from /api/ad/switch: bannerSwitch 0 hides the banner, bannerFromNum is the
 * first chapter that shows it.
 */
public class AdSwichInfo {
    private int bannerSwitch = 0;
    private int bannerFromNum = 0;

    public AdSwichInfo() {
    }

    public AdSwichInfo(JSONObject json) {
        if (json != null) {
            bannerSwitch = json.optInt("bannerSwitch", 0);
            bannerFromNum = json.optInt("bannerFromNum", 0);
        }
    }

    public int getBannerSwitch() {
        return bannerSwitch;
    }

    public void setBannerSwitch(int bannerSwitch) {
        this.bannerSwitch = bannerSwitch;
    }

    public int getBannerFromNum() {
        return bannerFromNum;
    }

    public void setBannerFromNum(int bannerFromNum) {
        this.bannerFromNum = bannerFromNum;
    }
}
