/*
 * Bundles what a text request carries: the book, the target chapter, jump and direction flags, a
 * progress percentage and an isFinishActivity flag, each passed through plain accessors.
 */
package com.tortemex.android.model;

public class GetTextInfo {

	/**
	 * Both references start null and are not created on demand, so callers must set them before
	 * use.
	 */
	private BookInfo bookInfo = null;

	private ChapterInfo chapterInfo = null;

	private boolean isJump = false;// 判断是否跳到指定章节指定位置

	/**
	 * Defaults to true, so a new request moves forward unless set otherwise.
	 */
	private boolean isNextChapter = true;// 翻页判断—> 往前 往后

	private boolean composeDir = false;// 系统编辑接口， 是否一进页面需要组合目录

	private float percent = 0;// 进度百分比

	private boolean isFinishActivity = false;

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

	public void setIsJump(boolean jump) {
		this.isJump = jump;
	}

	public boolean getIsJump() {
		return isJump;
	}

	public void setIsNextChapter(boolean nextChapter) {
		this.isNextChapter = nextChapter;
	}

	public boolean getIsNextChapter() {
		return isNextChapter;
	}

	public void setComposeDir(boolean composeDir) {
		this.composeDir = composeDir;
	}

	public boolean getComposeDir() {
		return composeDir;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public float getPercent() {
		return percent;
	}

	public void setIsFinishActivity(boolean finishActivity) {
		this.isFinishActivity = finishActivity;
	}

	public boolean getIsFinishActivity() {
		return isFinishActivity;
	}
}
