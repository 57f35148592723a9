/*
 * Carries one directory entry for a chapter: its number, name, id, VIP and paid flags and a
 * position, all read and written through plain accessors with no checks.
 */
package com.tortemex.android.model;

public class BookDirectoryInfo {
	/**
	 * Defaults are zero, empty strings and false, so a new entry returns no null strings until a
	 * setter stores one.
	 */
	private int chapterNum = 0;
	private String chapterName = "";
	private String chapterID = "";
	private boolean isVipChapter = false;
	private boolean isPay = false;
	private int position = 0;
	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String name) {
		this.chapterName = name;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String id) {
		this.chapterID = id;
	}

	public boolean getIsVipChapter() {
		return isVipChapter;
	}

	public void setIsVipChapter(boolean vipChapter) {
		this.isVipChapter = vipChapter;
	}

	public boolean getIsPay() {
		return isPay;
	}

	public void setIsPay(boolean isPay) {
		this.isPay = isPay;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
