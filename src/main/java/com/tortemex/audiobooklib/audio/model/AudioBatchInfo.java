package com.tortemex.audiobooklib.audio.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One purchase option of the buy dialog ({@code batchInfoList[]}): a batch id, its title, the
 * number of chapters and the price. type 0 is the single chapter, any other value a batch.
 */
public class AudioBatchInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String batchId;
    private String title;
    private String subTitle;
    private int chapterCount;
    private int price;
    private int scrolls;
    public int type;
    public boolean isChecked;

    public AudioBatchInfo() {
    }

    public AudioBatchInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        batchId = json.optString("batchId", "");
        title = json.optString("title", "");
        chapterCount = json.optInt("chapterCount", 0);
        price = json.optInt("price", 0);
        scrolls = json.optInt("scrolls", 0);
        // The single-chapter option is batch "1" unless the server names the type.
        type = json.has("type") ? json.optInt("type") : ("1".equals(batchId) ? 0 : 1);
        subTitle = json.optString("subTitle", chapterCount > 0 ? "共" + chapterCount + "集 " + price + "书币" : "");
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

    public int getScrolls() {
        return scrolls;
    }

    public int getType() {
        return type;
    }
}
