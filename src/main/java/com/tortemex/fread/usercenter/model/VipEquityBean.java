/*
 * Describes the VIP page as read-only data. It has no setters and no constructor, so only code
 * that writes the fields directly, such as reflection-based deserialization, can fill them; until
 * then strings and lists are null, numbers 0 and flags false. The page-level prices are texts,
 * while each package in payList has numeric prices. The nested types are Serializable as well,
 * because serializing the bean also serializes its lists and fails on any element type that is
 * not.
 */
package com.tortemex.fread.usercenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP page (/api/user/vipEquity): the user's VIP state, the packages on sale (payList), the
 * privileges, the new VIP books, and the links of the page (privilege, clauses, agreement,
 * cancelling the auto-renewal).
 */
public class VipEquityBean implements Serializable {

    private String title;
    private String subTitle;
    private String imageUrl;
    private String userName;
    private int sex;
    /** 0 none, 1 expired, 2 VIP, 3 auto-renewing VIP. */
    private int vipType;
    private boolean isMonthly;
    private boolean autoRenew;
    private String price;
    private String priceOrigin;
    private String canSave;
    private String renewalDesc;
    private String monthlyPrivilege;
    private String payUrl;
    private String scheme;
    /**
     * Page-level pay switches. Each package in payList carries its own aliPay and wechatPay as
     * well.
     */
    private boolean aliPay;
    private boolean wechatPay;
    private boolean exchangeVip;
    private String argumentUrl;
    private String serviceClauseUrl;
    private String cancelConsecutiveUrl;
    private List<PayListBean> payList;
    private List<PrivilegeListBean> privilegeList;
    private List<NewBooksBean> newBooks;

    public String getTitle() { return title; }
    public String getSubTitle() { return subTitle; }
    public String getImageUrl() { return imageUrl; }
    public String getUserName() { return userName; }
    public int getSex() { return sex; }
    /**
     * Returns the raw code, so a value outside 0 to 3 is passed on unchanged.
     */
    public int getVipType() { return vipType; }
    public boolean isMonthly() { return isMonthly; }
    public boolean isAutoRenew() { return autoRenew; }
    public String getPrice() { return price; }
    public String getPriceOrigin() { return priceOrigin; }
    public String getCanSave() { return canSave; }
    public String getRenewalDesc() { return renewalDesc; }
    public String getMonthlyPrivilege() { return monthlyPrivilege; }
    public String getPayUrl() { return payUrl; }
    public String getScheme() { return scheme; }
    public boolean getAliPay() { return aliPay; }
    public boolean getWechatPay() { return wechatPay; }
    public boolean isExchangeVip() { return exchangeVip; }
    public String getArgumentUrl() { return argumentUrl; }
    public String getServiceClauseUrl() { return serviceClauseUrl; }
    public String getCancelConsecutiveUrl() { return cancelConsecutiveUrl; }
    /**
     * Each list getter returns the bean's own list, not a copy, and returns null when the field
     * was never filled. Changing the returned list changes the bean.
     */
    public List<PayListBean> getPayList() { return payList; }
    public List<PrivilegeListBean> getPrivilegeList() { return privilegeList; }
    public List<NewBooksBean> getNewBooks() { return newBooks; }

    /** A package on sale: its id, texts, price, and which pay ways take it. */
    public static class PayListBean implements Serializable {
        private String payId;
        private String title;
        private String subTitle;
        /**
         * Numeric prices, unlike the page's text prices. Nothing here derives a saving from them,
         * so with price 15.0 and priceOrigin 30.0 the caller must compute the difference of 15.0.
         */
        private double price;
        private double priceOrigin;
        /**
         * Per-package pay switches, read separately from the page-level aliPay and wechatPay.
         */
        private boolean aliPay;
        private boolean wechatPay;

        public String getPayId() { return payId; }
        public String getTitle() { return title; }
        public String getSubTitle() { return subTitle; }
        public double getPrice() { return price; }
        public double getPriceOrigin() { return priceOrigin; }
        public boolean getAliPay() { return aliPay; }
        public boolean getWechatPay() { return wechatPay; }
    }

    /** A privilege: its picture and name. */
    public static class PrivilegeListBean implements Serializable {
        private String title;
        private String imageUrl;

        public String getTitle() { return title; }
        public String getImageUrl() { return imageUrl; }
    }

    /** A new VIP book: its id, cover and title. */
    public static class NewBooksBean implements Serializable {
        private String bookId;
        private String title;
        private String imageUrl;

        public String getBookId() { return bookId; }
        public String getTitle() { return title; }
        public String getImageUrl() { return imageUrl; }
    }
}
