package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * One comment or reply of /api/comment/list (and of the book detail's commetList): id, text,
 * date, the writer (name, avatar, level, sex 0 male, monthly member), the flags isTop (1 featured)
 * and isTip (1 reward, 2 recommend ticket, 3 monthly ticket), and the number of replies.
 * Numbers are kept as numbers and handed out as the texts the views compare.
 */
public class CommetIBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cmID;
    private String cmContent;
    private String cmDate;
    private String userName;
    private String userIcon;
    private int userLevel;
    private int sex;
    private int isMonthly;
    private int isTip;
    private int isTop;
    private int feedCount;

    public String getCmID() {
        return cmID;
    }

    public void setCmID(String cmID) {
        this.cmID = cmID;
    }

    public String getCmContent() {
        return cmContent;
    }

    public void setCmContent(String cmContent) {
        this.cmContent = cmContent;
    }

    public String getCmDate() {
        return cmDate;
    }

    public void setCmDate(String cmDate) {
        this.cmDate = cmDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserLevel() {
        return String.valueOf(userLevel);
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getIsTip() {
        return String.valueOf(isTip);
    }

    public void setIsTip(int isTip) {
        this.isTip = isTip;
    }

    public String getIsTop() {
        return String.valueOf(isTop);
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getFeedCount() {
        return String.valueOf(feedCount);
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }
}
