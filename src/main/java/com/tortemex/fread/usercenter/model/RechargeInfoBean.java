package com.tortemex.fread.usercenter.model;

import java.util.List;

/**
 * The recharge screen's data (/api/recharge/getRechargeInfo): balance, the amounts on offer and
 * the texts around them.
 */
public class RechargeInfoBean {

    private String balance;
    private String bookCurrency;
    private String bookVoucher;
    private String price;
    private List<PriceItem> priceList;
    private String rechargewelfare;
    private String reminder;
    private String activeDescv;

    public String getBalance() {
        return balance;
    }

    public String getBookCurrency() {
        return bookCurrency;
    }

    public String getBookVoucher() {
        return bookVoucher;
    }

    public String getPrice() {
        return price;
    }

    public List<PriceItem> getPriceList() {
        return priceList;
    }

    public String getRechargewelfare() {
        return rechargewelfare;
    }

    public String getReminder() {
        return reminder;
    }

    public String getActiveDescv() {
        return activeDescv;
    }

    /**
     * One amount: the price in yuan, the coins it buys, the vouchers given on top and a welfare
     * text.
     */
    public static class PriceItem {

        private String id;
        private String price;
        private String bookCurrency;
        private String bookVoucher;
        private String rechargewelfare;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getBookCurrency() {
            return bookCurrency;
        }

        public String getBookVoucher() {
            return bookVoucher;
        }

        public String getRechargewelfare() {
            return rechargewelfare;
        }
    }
}
