/*
 * Serializable record of a book's catalogue details. Every field is kept as a String exactly as
 * set, including counts, prices, dates and flags such as isQQ. Each accessor is plain except
 * getDesc, which strips escape sequences from the description when it is read.
 */
package com.dordevel.ffadsdk.Common.Model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookIBean implements Serializable {

    private String author;
    private String bookId;
    private String bookName;
    private String bookType;
    private String chapterTotal;
    private String copyright;
    private String currentTime;
    private String desc;
    private String fontTotal;
    private String free;
    private String freeDate;
    private String imageUrl;
    private String isQQ;
    private String perWordPrice;
    private String scrollsCount;
    private String status;
    private String tags;
    private String totalCommentCount;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getChapterTotal() {
        return chapterTotal;
    }

    public void setChapterTotal(String chapterTotal) {
        this.chapterTotal = chapterTotal;
    }

    public String getDesc() {
        if(desc != null){
            // The regex matches the two-character text sequences backslash-t, backslash-r and
            // backslash-n, not real tab or newline characters. A stored description reading a,
            // backslash, n, b becomes ab, while an actual line break is kept. The Pattern is
            // compiled again on every call.
            Pattern pattern = Pattern.compile("\\\\t|\\\\r|\\\\n");
            Matcher matcher = pattern.matcher(desc);
            // The stripped text is written back into desc, so later reads and serialization see
            // the cleaned value; a null desc is returned unchanged.
            desc = matcher.replaceAll("");
        }
        return desc;
    }

    public void setDesc(String desc) {
        // The text is stored raw, and stripping happens only when getDesc is called.
        this.desc = desc;
    }

    public String getFontTotal() {
        return fontTotal;
    }

    public void setFontTotal(String fontTotal) {
        this.fontTotal = fontTotal;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getFreeDate() {
        return freeDate;
    }

    public void setFreeDate(String freeDate) {
        this.freeDate = freeDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsQQ() {
        return isQQ;
    }

    public void setIsQQ(String isQQ) {
        this.isQQ = isQQ;
    }

    public String getPerWordPrice() {
        return perWordPrice;
    }

    public void setPerWordPrice(String perWordPrice) {
        this.perWordPrice = perWordPrice;
    }

    public String getScrollsCount() {
        return scrollsCount;
    }

    public void setScrollsCount(String scrollsCount) {
        this.scrollsCount = scrollsCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

}
