/*
 * A plain holder with a private field and a getter/setter pair for each value. It does no checks,
 * so every value is exactly what the parser or caller set.
 */
package com.tortemex.fread.usercenter.model;

import java.util.ArrayList;

/**
 * The weekly sign-in summary (/api/user/weekSignInInfo): days signed and still open, the scrolls
 * a sign-in gives, the balance a sign-in needs, the explanation text, the gift-bag status and the
 * seven days.
 */
public class FYSignInfo {

    /**
     * Numeric fields default to 0 when never set.
     */
    private int signInNum;
    private int unSignNum;
    private int signGetScrolls;
    private int signBalance;
    private String signExplain;
    /**
     * An int status code; its values are not defined in this class.
     */
    private int signStatus;
    /**
     * Starts as an empty list, so getWeekInfos is non-null until setWeekInfos is given null.
     */
    private ArrayList<WeekInfo> weekInfos = new ArrayList<>();

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }

    public int getUnSignNum() {
        return unSignNum;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public int getSignGetScrolls() {
        return signGetScrolls;
    }

    public void setSignGetScrolls(int signGetScrolls) {
        this.signGetScrolls = signGetScrolls;
    }

    public int getSignBalance() {
        return signBalance;
    }

    public void setSignBalance(int signBalance) {
        this.signBalance = signBalance;
    }

    public String getSignExplain() {
        return signExplain;
    }

    public void setSignExplain(String signExplain) {
        this.signExplain = signExplain;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    /**
     * Returns the stored list itself; changes made through it change this object.
     */
    public ArrayList<WeekInfo> getWeekInfos() {
        return weekInfos;
    }

    /**
     * Stores the given list as is. A null list is accepted and then returned by getWeekInfos.
     */
    public void setWeekInfos(ArrayList<WeekInfo> weekInfos) {
        this.weekInfos = weekInfos;
    }
}
