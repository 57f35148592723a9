package com.tortemex.audiobooklib.audio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One audio album as the album detail endpoint returns it ({@code bookInfo}). Passed between the
 * album and play screens as an intent extra, so it stays Serializable. The server's names
 * (bookName, anchor, imageUrl, status) are read as alternates of the names the screens use.
 */
public class BookIBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId;
    @SerializedName(value = "title", alternate = {"bookName"})
    private String title;
    private String author;
    @SerializedName(value = "auchor", alternate = {"anchor"})
    private String auchor;
    @SerializedName(value = "auchorUrl", alternate = {"anchorUrl", "anchorImage"})
    private String auchorUrl;
    @SerializedName(value = "coverImage", alternate = {"imageUrl"})
    private String coverImage;
    private String desc;
    private String category;
    @SerializedName(value = "isSerial", alternate = {"status"})
    private String isSerial;
    private String priceDesc;
    private int totalPartNum;
    private int chapterPrice;
    private int isVip;
    /** Chapters per page of the directory; the album detail's extended.partPageSize. */
    private int pagesize = 20;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuchor() {
        return auchor;
    }

    public void setAuchor(String auchor) {
        this.auchor = auchor;
    }

    public String getAuchorUrl() {
        return auchorUrl;
    }

    public void setAuchorUrl(String auchorUrl) {
        this.auchorUrl = auchorUrl;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsSerial() {
        return isSerial;
    }

    public void setIsSerial(String isSerial) {
        this.isSerial = isSerial;
    }

    /** The price line shown on the album page; built from chapterPrice when the server sends none. */
    public String getPriceDesc() {
        if ((priceDesc == null || priceDesc.length() == 0) && chapterPrice > 0) {
            return chapterPrice + "书币/集";
        }
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public int getTotalPartNum() {
        return totalPartNum;
    }

    public void setTotalPartNum(int totalPartNum) {
        this.totalPartNum = totalPartNum;
    }

    public int getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(int chapterPrice) {
        this.chapterPrice = chapterPrice;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getPagesize() {
        return pagesize <= 0 ? 20 : pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
