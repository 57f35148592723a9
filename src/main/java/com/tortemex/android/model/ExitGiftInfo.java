package com.tortemex.android.model;

import java.io.Serializable;

/**
 * What the home screen offers around leaving the app: newScrolls vouchers just credited (shown
 * once in a dialog), giftScrolls vouchers of today's gift, and the picture of the exit dialog.
 */
public class ExitGiftInfo implements Serializable {

    private int newScrolls;
    private int giftScrolls;
    private String newPicUrl;

    public int getNewScrolls() {
        return newScrolls;
    }

    public void setNewScrolls(int newScrolls) {
        this.newScrolls = newScrolls;
    }

    public int getGiftScrolls() {
        return giftScrolls;
    }

    public void setGiftScrolls(int giftScrolls) {
        this.giftScrolls = giftScrolls;
    }

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public void setNewPicUrl(String newPicUrl) {
        this.newPicUrl = newPicUrl;
    }
}
