/*
 * Data holder for a chapter-text response: a status object, the book, the chapter, book-end data,
 * order and recharge links, and the number and ID of the previous and next chapters. Every member
 * is a plain getter and setter pair with no checks.
 */
package com.tortemex.android.model;

/**
 * 正文返回的信息
 */
public class TextResponseInfo {

	/**
	 * The object fields start as null, so callers must check them when a response did not set
	 * them.
	 */
	private ResponseInfo responseInfo = null;

	private BookInfo bookInfo = null;

	private ChapterInfo chapterInfo = null;

	private BookEndInfo bookEndInfo = null;

	private String orderURL = "";// 订阅的URL
	private String rechargeURL = "";// 充值的URL
	/**
	 * The neighbour chapter fields default to 0 and empty strings rather than null, so this class
	 * alone cannot tell an unset value from a real 0 or empty ID.
	 */
	private int preChapterNum = 0;
	private String preChapterID = "";
	private int nextChapterNum = 0;
	private String nextChapterID = "";

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	public BookInfo getBookInfo() {
		return bookInfo;
	}

	public void setChapterInfo(ChapterInfo chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public ChapterInfo getChapterInfo() {
		return chapterInfo;
	}

	public void setBookEndInfo(BookEndInfo bookEndInfo) {
		this.bookEndInfo = bookEndInfo;
	}

	public BookEndInfo getBookEndInfo() {
		return bookEndInfo;
	}

	public void setOrderURL(String orderURL) {
		this.orderURL = orderURL;
	}

	public String getOrderURL() {
		return orderURL;
	}

	public void setRechargeURL(String rechargeURL) {
		this.rechargeURL = rechargeURL;
	}

	public String getRechargeURL() {
		return rechargeURL;
	}

	public void setPreChapterNum(int preChapterNum) {
		this.preChapterNum = preChapterNum;
	}

	public int getPreChapterNum() {
		return this.preChapterNum;
	}

	public void setPreChapterID(String preChapterID) {
		this.preChapterID = preChapterID;
	}

	public String getPreChapterID() {
		return this.preChapterID;
	}

	public void setNextChapterNum(int nextChapterNum) {
		this.nextChapterNum = nextChapterNum;
	}

	public int getNextChapterNum() {
		return this.nextChapterNum;
	}

	public void setNextChapterID(String nextChapterID) {
		this.nextChapterID = nextChapterID;
	}

	public String getNextChapterID() {
		return this.nextChapterID;
	}

}
