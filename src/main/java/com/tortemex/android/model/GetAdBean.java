package com.tortemex.android.model;

import java.io.Serializable;

/**
 * Reply of /api/openAd: {"adInfo":{...},"setInfo":{"jumpBookNum":n}}. jumpBookNum is how many
 * shelf books make home open on the shelf instead of the store.
 */
public class GetAdBean implements Serializable {

    private AdInfo adInfo;
    private SetInfo setInfo;

    /** Never null: a reply without adInfo gives an empty one. */
    public AdInfo getAdInfo() {
        if (adInfo == null) {
            adInfo = new AdInfo();
        }
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public SetInfo getSetInfo() {
        return setInfo;
    }

    public void setSetInfo(SetInfo setInfo) {
        this.setInfo = setInfo;
    }

    public static class SetInfo implements Serializable {
        private int jumpBookNum;

        public int getJumpBookNum() {
            return jumpBookNum;
        }

        public void setJumpBookNum(int jumpBookNum) {
            this.jumpBookNum = jumpBookNum;
        }
    }
}
