/*
 * Models one book or comic, filled either through setters for a shelf row or by parsing a chapter
 * answer from JSON. The JSON constructor runs read over the root object, then over "bookInfo" and
 * then "chapterInfo" when they are present. Each later pass overwrites only the keys it contains,
 * because every lookup falls back to the field's current value. flag turns the server's mixed
 * boolean encodings into a boolean, and an "accountInfo" object becomes a separate AccountInfo.
 */
package com.tortemex.fread.commonlib.model.read;

import com.tortemex.fread.commonlib.model.AccountInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A book on the shelf (BookHistoryDao row: title, cover, reading position, download state) and the
 * chapter answer of /api/read/chapterInfo (chapter URL, and for code 149 the price, a bookPrice
 * when the book is sold whole, purse and VIP terms). type: 0 book, 1 comic, 2/3 audio (as
 * BookUpdateInfo uses it).
 */
public class BookInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bookId = "";
    private String bookName = "";
    private String bookAuthor = "";
    private String bookCoverPicUrl = "";
    private String bookCoverPageUrl = "";
    /**
     * bookStatus and serial start true, while every other boolean starts false.
     */
    private boolean bookStatus = true;
    private boolean serial = true;
    private String time = "";
    private String firstLine = "";
    private String content = "";
    private int bookTotalSize;
    /**
     * -1 marks that no total chapter count was received or set; read keeps -1 when neither
     * "totalNum" nor "chapterTotal" is present.
     */
    private int chapterTotalSize = -1;
    private int bookOffset;
    private String bookDownloadUrl = "";
    private long bookDownloadSize;
    private int bookDownloadPercent;
    private boolean downloadFinish;
    private boolean serialDownload;
    private int type;
    private int recommendType;
    private String bookType = "";
    private boolean select;
    private boolean toRead;

    /**
     * The fields from here on describe the chapter of a chapter answer, and the group after them
     * holds its price and purse terms.
     */
    private String chapterId = "";
    private String chapterName = "";
    private int chapterNum;
    private int chapterOffset;
    private String chapterUrl = "";
    private String chapterFutrueUrl = "";
    private boolean pay;

    private int chapterPrice;
    private int bookPrice;
    private int monthlyChapterPrice;
    private String monthlyDes = "";
    private boolean isMonthly;
    private boolean isFirstRecharge;
    private String balanceStr = "";
    private AccountInfo accountInfo;

    public BookInfo() {
    }

    /**
     * Reads a chapter answer. The keys may sit at the top or inside "bookInfo"/"chapterInfo";
     * "accountInfo" holds the purse.
     */
    public BookInfo(JSONObject root) {
        // A null root leaves every field at its default: empty strings, zero numbers,
        // chapterTotalSize -1, and bookStatus and serial true.
        if (root == null) {
            return;
        }
        // The order sets precedence: root first, then bookInfo, then chapterInfo, so the
        // chapterInfo value wins for a key found in several places. Example:
        // {"chapterNum":3,"chapterInfo":{"chapterNum":5}} gives chapterNum 5.
        read(root);
        JSONObject book = root.optJSONObject("bookInfo");
        if (book != null) {
            read(book);
        }
        JSONObject chapter = root.optJSONObject("chapterInfo");
        if (chapter != null) {
            read(chapter);
        }
        // accountInfo stays null when the key is missing or is not an object, so callers of
        // getAccountInfo must allow for null.
        JSONObject account = root.optJSONObject("accountInfo");
        if (account != null) {
            accountInfo = new AccountInfo(account);
        }
    }

    /**
     * A Boolean is taken as is. A number counts as true only when its int value is 1, so 2 is
     * false and 1.9 truncates to 1 and is true. A string is true only for "1" or "true" in any
     * case, so "yes" is false. A missing key or any other type returns def, which read passes as
     * the field's current value.
     */
    private static boolean flag(JSONObject json, String key, boolean def) {
        Object v = json.opt(key);
        if (v instanceof Boolean) return (Boolean) v;
        if (v instanceof Number) return ((Number) v).intValue() == 1;
        if (v instanceof String) return "1".equals(v) || "true".equalsIgnoreCase((String) v);
        return def;
    }

    private void read(JSONObject json) {
        // Each line tries a main key, then an alternative key, then keeps the current value. For
        // example {"comicId":"c9"} without "bookId" sets bookId to "c9", while a present "bookId"
        // is preferred over "comicId".
        bookId = json.optString("bookId", json.optString("comicId", bookId));
        bookName = json.optString("bookName", json.optString("comicName", bookName));
        bookAuthor = json.optString("author", json.optString("bookAuthor", bookAuthor));
        bookCoverPicUrl = json.optString("imageUrl", json.optString("bookCoverPicUrl", bookCoverPicUrl));
        // Both spellings "chapterId" and "chapterID" are accepted, with "chapterId" preferred.
        chapterId = json.optString("chapterId", json.optString("chapterID", chapterId));
        chapterName = json.optString("chapterName", chapterName);
        chapterNum = json.optInt("chapterNum", chapterNum);
        chapterOffset = json.optInt("chapterOffset", chapterOffset);
        chapterUrl = json.optString("chapterUrl", chapterUrl);
        chapterFutrueUrl = json.optString("chapterFutrueUrl", chapterFutrueUrl);
        // "totalNum" is preferred over "chapterTotal"; when neither key is present, the count
        // stays at its earlier value.
        chapterTotalSize = json.optInt("totalNum", json.optInt("chapterTotal", chapterTotalSize));
        // Going through flag lets true, 1 and "1" all set pay.
        pay = flag(json, "isPay", pay);
        type = json.optInt("type", type);
        bookType = json.optString("bookType", bookType);
        // "chapterPrice" is preferred and "price" is the fallback.
        chapterPrice = json.optInt("chapterPrice", json.optInt("price", chapterPrice));
        // read never touches the shelf-only fields (cover page URL, offsets, download state, time,
        // selection), so a parsed BookInfo keeps their defaults.
        bookPrice = json.optInt("bookPrice", bookPrice);
        monthlyChapterPrice = json.optInt("monthlyChapterPrice", monthlyChapterPrice);
        monthlyDes = json.optString("monthlyDes", monthlyDes);
        isMonthly = flag(json, "isMonthly", isMonthly);
        isFirstRecharge = flag(json, "isFirstRecharge", isFirstRecharge);
        balanceStr = json.optString("balanceStr", balanceStr);
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookName() { return bookName; }
    public void setBookName(String bookName) { this.bookName = bookName; }
    public String getBookAuthor() { return bookAuthor; }
    public void setBookAuthor(String bookAuthor) { this.bookAuthor = bookAuthor; }
    public String getBookCoverPicUrl() { return bookCoverPicUrl; }
    public void setBookCoverPicUrl(String bookCoverPicUrl) { this.bookCoverPicUrl = bookCoverPicUrl; }
    public String getBookCoverPageUrl() { return bookCoverPageUrl; }
    public void setBookCoverPageUrl(String bookCoverPageUrl) { this.bookCoverPageUrl = bookCoverPageUrl; }
    public boolean isBookStatus() { return bookStatus; }
    public void setBookStatus(boolean bookStatus) { this.bookStatus = bookStatus; }
    public boolean isSerial() { return serial; }
    public void setSerial(boolean serial) { this.serial = serial; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getFirstLine() { return firstLine; }
    public void setFirstLine(String firstLine) { this.firstLine = firstLine; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getBookTotalSize() { return bookTotalSize; }
    public void setBookTotalSize(int bookTotalSize) { this.bookTotalSize = bookTotalSize; }
    public int getChapterTotalSize() { return chapterTotalSize; }
    public void setChapterTotalSize(int chapterTotalSize) { this.chapterTotalSize = chapterTotalSize; }
    public int getBookOffset() { return bookOffset; }
    public void setBookOffset(int bookOffset) { this.bookOffset = bookOffset; }
    public String getBookDownloadUrl() { return bookDownloadUrl; }
    public void setBookDownloadUrl(String bookDownloadUrl) { this.bookDownloadUrl = bookDownloadUrl; }
    public long getBookDownloadSize() { return bookDownloadSize; }
    public void setBookDownloadSize(long bookDownloadSize) { this.bookDownloadSize = bookDownloadSize; }
    public int getBookDownloadPercent() { return bookDownloadPercent; }
    public void setBookDownloadPercent(int bookDownloadPercent) { this.bookDownloadPercent = bookDownloadPercent; }
    public boolean isDownloadFinish() { return downloadFinish; }
    public void setDownloadFinish(boolean downloadFinish) { this.downloadFinish = downloadFinish; }
    public boolean isSerialDownload() { return serialDownload; }
    public void setSerialDownload(boolean serialDownload) { this.serialDownload = serialDownload; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getRecommendType() { return recommendType; }
    public void setRecommendType(int recommendType) { this.recommendType = recommendType; }
    public String getBookType() { return bookType; }
    public void setBookType(String bookType) { this.bookType = bookType; }
    public boolean isSelect() { return select; }
    public void setSelect(boolean select) { this.select = select; }
    public boolean isToRead() { return toRead; }
    public void setToRead(boolean toRead) { this.toRead = toRead; }

    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public int getChapterNum() { return chapterNum; }
    public void setChapterNum(int chapterNum) { this.chapterNum = chapterNum; }
    public int getChapterOffset() { return chapterOffset; }
    public void setChapterOffset(int chapterOffset) { this.chapterOffset = chapterOffset; }
    public String getChapterUrl() { return chapterUrl; }
    public void setChapterUrl(String chapterUrl) { this.chapterUrl = chapterUrl; }
    public String getChapterFutrueUrl() { return chapterFutrueUrl; }
    public void setChapterFutrueUrl(String chapterFutrueUrl) { this.chapterFutrueUrl = chapterFutrueUrl; }
    /** True when the chapter still has to be paid for (the server's isPay). */
    public boolean isPay() { return pay; }
    public void setPay(boolean pay) { this.pay = pay; }

    public int getChapterPrice() { return chapterPrice; }
    public void setChapterPrice(int chapterPrice) { this.chapterPrice = chapterPrice; }
    /**
     * bookPrice has no setter; its only source is the "bookPrice" key read from JSON, so it is 0
     * for an object built through setters.
     */
    public int getBookPrice() { return bookPrice; }
    public int getMonthlyChapterPrice() { return monthlyChapterPrice; }
    public void setMonthlyChapterPrice(int monthlyChapterPrice) { this.monthlyChapterPrice = monthlyChapterPrice; }
    public String getMonthlyDes() { return monthlyDes; }
    public void setMonthlyDes(String monthlyDes) { this.monthlyDes = monthlyDes; }
    public boolean getIsMonthly() { return isMonthly; }
    public void setIsMonthly(boolean isMonthly) { this.isMonthly = isMonthly; }
    public boolean getIsFirstRecharge() { return isFirstRecharge; }
    public void setIsFirstRecharge(boolean isFirstRecharge) { this.isFirstRecharge = isFirstRecharge; }
    public String getBalanceStr() { return balanceStr; }
    public void setBalanceStr(String balanceStr) { this.balanceStr = balanceStr; }
    /**
     * Returns null unless the JSON answer carried an "accountInfo" object or setAccountInfo was
     * called.
     */
    public AccountInfo getAccountInfo() { return accountInfo; }
    public void setAccountInfo(AccountInfo accountInfo) { this.accountInfo = accountInfo; }
}
