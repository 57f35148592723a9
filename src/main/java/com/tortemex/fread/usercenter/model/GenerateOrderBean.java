package com.tortemex.fread.usercenter.model;

import java.io.Serializable;

/**
 * A VIP order (/api/user/generateOrder): the page that pays it, or a scheme, and its id.
 */
public class GenerateOrderBean implements Serializable {

    private String orderId;
    private String payUrl;
    private String scheme;
    private String bookId;

    public String getOrderId() { return orderId; }
    public String getPayUrl() { return payUrl; }
    public String getScheme() { return scheme; }
    public String getBookId() { return bookId; }
}
