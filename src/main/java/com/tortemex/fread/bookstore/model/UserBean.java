package com.tortemex.fread.bookstore.model;

import java.io.Serializable;

/**
 * The reader's part of the book detail answer: monthly (VIP) membership and its description.
 * isMonthly comes as 1/0.
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int isMonthly;
    private String monthlyDes;

    public boolean getIsMonthly() {
        return isMonthly == 1;
    }

    public void setIsMonthly(int isMonthly) {
        this.isMonthly = isMonthly;
    }

    public String getMonthlyDes() {
        return monthlyDes;
    }

    public void setMonthlyDes(String monthlyDes) {
        this.monthlyDes = monthlyDes;
    }
}
