package com.tortemex.android.routerlib.bean;

import java.io.Serializable;

/**
 * Reply of /api/user/getALiPayInfo: {"payInfo":{...}}. PayInfoNew is the signed order that is
 * handed to PayService.startPay (AliPayOrderTask parses it straight from the payInfo object).
 */
public class PayInfoData implements Serializable {

    private PayInfoNew payInfo;

    public PayInfoNew getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfoNew payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * One order: the order string the pay SDK signs and sends, and the ids it belongs to.
     */
    public static class PayInfoNew implements Serializable {
        private String orderInfo;
        private String orderId;
        private String payId;
        private String amount;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPayId() {
            return payId;
        }

        public void setPayId(String payId) {
            this.payId = payId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
