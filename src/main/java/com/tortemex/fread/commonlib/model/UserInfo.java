/*
 * Carries the signed-in user's profile, purse, VIP state, sign-in counters and page links as one
 * serializable record. Most values are text fields that start as ""; each text getter turns a
 * stored null back into "", since the setters store whatever they are given. Four counters and
 * flags are plain ints that default to 0. A few members are aliases: two getter names and two
 * setter names reach isMonthly, and getExpirationTime reads exprirationTime.
 */
package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * The signed-in user as /api/user/space returns it (Gson maps the JSON keys onto the fields) and as
 * UserInfoStore keeps it in the preferences. Text fields default to "" and never read as null.
 */
public class UserInfo implements Serializable {

    /**
     * Kept at 1 across edits so stored copies still deserialize; a String field missing from an
     * older stream comes back null, not "", because Java deserialization skips field initializers,
     * and the null-guarding getters cover that case.
     */
    private static final long serialVersionUID = 1L;

    private String username = "";
    private String password = "";
    private String nickname = "";
    private String nickname_or = "";
    private String avatarUrl = "";
    private String sex = "";
    private String birthday = "";
    private String area = "";
    private String level = "";
    /**
     * Balance and vouchers are kept as text here; AccountInfo.setScrolls(String) parses this form
     * and keeps its old value when the text is not a number.
     */
    private String balance = "";
    private String scrolls = "";
    private String isMonthly = "";
    /**
     * Renaming this field would change both the JSON key Gson maps to it and the name Java
     * serialization stores for it.
     */
    private String exprirationTime = "";
    private String remainMonthNum = "";
    private String remainRecommendNum = "";
    private String phoneNum = "";
    private String isSignIn = "";
    private String signInNum = "";
    private String signInUrl = "";
    private String rechargeUrl = "";
    private String recordUrl = "";
    private String monthlyUrl = "";
    private String historyUrl = "";
    private String historyNum = "";
    private String exchangeUrl = "";
    private String checkNetworkUrl = "";
    private String bookTicketTips = "";
    private String readTime = "";
    private String todayReadTime = "";
    /**
     * These ints default to 0 and need no null guard; isFirstRecharge is returned raw here, while
     * IsFirstRechargeBean turns the same flag into a boolean by comparing it with 1.
     */
    private int isFirstRecharge;
    private int partner;
    private int author;
    private String auditName = "";
    private int nickReviewStatus;

    public UserInfo() {
    }

    /**
     * Builds a record holding only the credentials; every other field keeps its default "" or 0
     * until it is set.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Each text getter follows this pattern: the setter stores null as given, so the getter
     * returns "" in its place and callers can use String methods without a check.
     */
    public String getUsername() {
        return username == null ? "" : username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname == null ? "" : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname_or() {
        return nickname_or == null ? "" : nickname_or;
    }

    public void setNickname_or(String nickname_or) {
        this.nickname_or = nickname_or;
    }

    public String getAvatarUrl() {
        return avatarUrl == null ? "" : avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getArea() {
        return area == null ? "" : area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLevel() {
        return level == null ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBalance() {
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getScrolls() {
        return scrolls == null ? "" : scrolls;
    }

    public void setScrolls(String scrolls) {
        this.scrolls = scrolls;
    }

    /** "1" for a monthly (VIP) member. */
    public String isMonthly() {
        // Returns the raw text, not a boolean, so callers compare it with "1"; a null field gives
        // "".
        return isMonthly == null ? "" : isMonthly;
    }

    /**
     * Reads the same field as isMonthly(), so both getter names give one value.
     */
    public String getIsMonthly() {
        return isMonthly();
    }

    /**
     * setMonthly and setIsMonthly write the one field, matching both getter names.
     */
    public void setMonthly(String monthly) {
        this.isMonthly = monthly;
    }

    public void setIsMonthly(String monthly) {
        this.isMonthly = monthly;
    }

    public String getExprirationTime() {
        return exprirationTime == null ? "" : exprirationTime;
    }

    public void setExprirationTime(String exprirationTime) {
        this.exprirationTime = exprirationTime;
    }

    /** The VIP expiry date; the same value as getExprirationTime (the server key is misspelt). */
    public String getExpirationTime() {
        return getExprirationTime();
    }

    public String getRemainMonthNum() {
        return remainMonthNum == null ? "" : remainMonthNum;
    }

    public void setRemainMonthNum(String remainMonthNum) {
        this.remainMonthNum = remainMonthNum;
    }

    public String getRemainRecommendNum() {
        return remainRecommendNum == null ? "" : remainRecommendNum;
    }

    public void setRemainRecommendNum(String remainRecommendNum) {
        this.remainRecommendNum = remainRecommendNum;
    }

    public String getPhoneNum() {
        return phoneNum == null ? "" : phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getIsSignIn() {
        return isSignIn == null ? "" : isSignIn;
    }

    public void setIsSignIn(String isSignIn) {
        this.isSignIn = isSignIn;
    }

    public String getSignInNum() {
        return signInNum == null ? "" : signInNum;
    }

    public void setSignInNum(String signInNum) {
        this.signInNum = signInNum;
    }

    public String getSignInUrl() {
        return signInUrl == null ? "" : signInUrl;
    }

    public void setSignInUrl(String signInUrl) {
        this.signInUrl = signInUrl;
    }

    public String getRechargeUrl() {
        return rechargeUrl == null ? "" : rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getRecordUrl() {
        return recordUrl == null ? "" : recordUrl;
    }

    public void setRecordUrl(String recordUrl) {
        this.recordUrl = recordUrl;
    }

    public String getMonthlyUrl() {
        return monthlyUrl == null ? "" : monthlyUrl;
    }

    public void setMonthlyUrl(String monthlyUrl) {
        this.monthlyUrl = monthlyUrl;
    }

    public String getHistoryUrl() {
        return historyUrl == null ? "" : historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getHistoryNum() {
        return historyNum == null ? "" : historyNum;
    }

    public void setHistoryNum(String historyNum) {
        this.historyNum = historyNum;
    }

    public String getExchangeUrl() {
        return exchangeUrl == null ? "" : exchangeUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public String getCheckNetworkUrl() {
        return checkNetworkUrl == null ? "" : checkNetworkUrl;
    }

    public void setCheckNetworkUrl(String checkNetworkUrl) {
        this.checkNetworkUrl = checkNetworkUrl;
    }

    public String getBookTicketTips() {
        return bookTicketTips == null ? "" : bookTicketTips;
    }

    public void setBookTicketTips(String bookTicketTips) {
        this.bookTicketTips = bookTicketTips;
    }

    public String getReadTime() {
        return readTime == null ? "" : readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public String getTodayReadTime() {
        return todayReadTime == null ? "" : todayReadTime;
    }

    public void setTodayReadTime(String todayReadTime) {
        this.todayReadTime = todayReadTime;
    }

    /**
     * Stays 0 unless set; unlike the text fields it has no empty state, so 0 cannot be told apart
     * from a value the answer never sent.
     */
    public int getIsFirstRecharge() {
        return isFirstRecharge;
    }

    public void setIsFirstRecharge(int isFirstRecharge) {
        this.isFirstRecharge = isFirstRecharge;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public int getAuthor() {
        return author;
    }

    public void setAuthor(int author) {
        this.author = author;
    }

    public String getAuditName() {
        return auditName == null ? "" : auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    /**
     * Like partner and author, a plain int that reads 0 when the answer does not set it.
     */
    public int getNickReviewStatus() {
        return nickReviewStatus;
    }

    public void setNickReviewStatus(int nickReviewStatus) {
        this.nickReviewStatus = nickReviewStatus;
    }

}
