package com.tortemex.fread.commonlib.model;

/**
 * Answer of the first-recharge check: isFirstRecharge is 1 while the user has never recharged
 * (the first recharge then carries a bonus).
 */
public class IsFirstRechargeBean {

    private int isFirstRecharge;

    /** True while the user has not recharged yet. */
    public boolean getIsFirstRecharge() {
        return isFirstRecharge == 1;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }
}
