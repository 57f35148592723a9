package com.tortemex.fread.usercenter.model;

/**
 * One voucher rule (/api/user/getTicketUseRule): a title and its description.
 */
public class RuleInfos {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
