package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * Answer of a share request: the share card (adInfo) to offer.
 */
public class ShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private NewShareInfo adInfo;

    public NewShareInfo getAdInfo() { return adInfo; }
    public void setAdInfo(NewShareInfo adInfo) { this.adInfo = adInfo; }
}
