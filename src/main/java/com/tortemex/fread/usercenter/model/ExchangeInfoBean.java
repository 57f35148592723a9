package com.tortemex.fread.usercenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Coins-for-VIP offer (/api/user/getCoinBuyVipInfo): one offer (title, price in coins, old price,
 * gift text, config id) or a list of them, and the user's coin balance.
 */
public class ExchangeInfoBean implements Serializable {

    private String title;
    private String price;
    private String oldPrice;
    private String sendTitle;
    private String configId;
    private String balance;
    private List<PayListBean> payList;

    public String getTitle() { return title; }
    public String getPrice() { return price; }
    public String getOldPrice() { return oldPrice; }
    public String getSendTitle() { return sendTitle; }
    public String getConfigId() { return configId; }
    public String getBalance() { return balance; }

    /** The offers; a single offer given at the top level is the one item. */
    public List<PayListBean> getPayList() {
        if (payList != null && !payList.isEmpty()) {
            return payList;
        }
        List<PayListBean> one = new ArrayList<>();
        if (title != null || price != null) {
            PayListBean item = new PayListBean();
            item.title = title;
            item.price = price;
            item.oldPrice = oldPrice;
            item.sendTitle = sendTitle;
            item.configId = configId;
            one.add(item);
        }
        return one;
    }

    /** One offer. */
    public static class PayListBean implements Serializable {
        private String title;
        private String price;
        private String oldPrice;
        private String sendTitle;
        private String configId;

        public String getTitle() { return title; }
        public String getPrice() { return price; }
        public String getOldPrice() { return oldPrice; }
        public String getSendTitle() { return sendTitle; }
        public String getConfigId() { return configId; }
    }
}
