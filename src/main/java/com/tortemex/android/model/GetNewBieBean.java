package com.tortemex.android.model;

import java.io.Serializable;

/**
 * Reply of /api/user/getNewbie: {"vipNum":n,"url":"..."} - the number of VIP days (or books) of
 * the newbie offer and the page that shows it.
 */
public class GetNewBieBean implements Serializable {

    private int vipNum;
    private String url;

    public int getVipNum() {
        return vipNum;
    }

    public void setVipNum(int vipNum) {
        this.vipNum = vipNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
