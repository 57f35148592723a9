/*
 * Parses one batch offer from a JSON object. Every key is read with opt and a default, so missing
 * keys leave empty strings or 0, and a null object keeps all defaults.
 */
package com.tortemex.fread.bookview.model;

import org.json.JSONObject;

/**
 * One batch-buy offer: "后20章" for price coins (monthlyChapterPrice for members), and the
 * vouchers (scrolls) it gives. isChecked marks the offer picked in the dialog.
 */
public class BatchInfo {
    public boolean isChecked = false;
    private String batchId = "";
    private String title = "";
    private String subTitle = "";
    private int chapterCount;
    private int price;
    private int monthlyChapterPrice;
    private int scrolls;
    private int startChapter;

    public BatchInfo() {
    }

    public BatchInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        batchId = json.optString("batchId", "");
        title = json.optString("title", "");
        chapterCount = json.optInt("chapterCount", 0);
        price = json.optInt("price", 0);
        // A missing member price falls back to the normal price, so price 300 gives
        // monthlyChapterPrice 300.
        monthlyChapterPrice = json.optInt("monthlyChapterPrice", price);
        scrolls = json.optInt("scrolls", 0);
        startChapter = json.optInt("startChapter", 0);
        // The subtitle's default is built from price, which is why price is read first; price 120
        // with no subTitle gives "120书币", and a missing price gives "0书币".
        subTitle = json.optString("subTitle", price + "书币");
    }

    public String getBatchId() {
        return batchId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getPrice() {
        return price;
    }

    public int getMonthlyChapterPrice() {
        return monthlyChapterPrice;
    }

    public int getScrolls() {
        return scrolls;
    }

    public int getStartChapter() {
        return startChapter;
    }
}
