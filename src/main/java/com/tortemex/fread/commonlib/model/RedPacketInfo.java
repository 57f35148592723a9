package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * A reading red packet (/api/operation/getRedPacketInfo): its id and the vouchers it holds.
 */
public class RedPacketInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String redPacketId = "";
    private String scrolls = "";

    public String getRedPacketId() { return redPacketId; }
    public void setRedPacketId(String redPacketId) { this.redPacketId = redPacketId; }
    public String getScrolls() { return scrolls; }
    public void setScrolls(String scrolls) { this.scrolls = scrolls; }
}
