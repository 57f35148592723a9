/*
 * Callback contract through which the book view reports events outward and pulls book data inward.
 * Outgoing events are page-boundary composition, center taps, chapter changes, bookmark add and
 * remove, and errors. Incoming data is chapter paths, chapter ids and the book id. BookViewManager
 * calls it from its paging, touch, bookmark and listening handlers.
 */
package com.tortemex.fread.bookview.view.bookView;

import com.tortemex.fread.bookview.view.bookView.layout.TextPage;

/**
 * Bookview业务监听，基于已封装的API，业务方可根据需求来实现
 * 相关监听，如翻章、笔记、听书等
 */
public interface BookViewListener {
	/**
	 * 听书准备工作
	 */
	void prepareListen();
	void beforeComposePrevious(TextPage page);
	void beforeComposeNext(TextPage page);
	void onCenterTap();
	/**
	 * 章节切换事件
	 * @param chapterNum 目标章节号
	 * @param direction 章节切换的方向
	 * @param auto 是否为自动跳转
	 */
	void onChapterChange(int chapterNum, boolean direction, boolean auto);
	void addBookMark(String chapterName, int chapterNum, int chapterOffset, String text);
	/**
	 * BookViewManager fills the last four arguments with 1, the page offset, 1 and the page
	 * position, the same pattern it uses for canFlipChapter.
	 */
	void removeBookMark(int chapterNum, int syncState, int sendType, int itemType, int flag);
	boolean canFlipChapter(int chapterNum, int syncState, int sendType, int itemType, int flag);


	/**
	 * 章节切换的回调
	 * @param chapterNum 章节索引策略同当前项目，基于当前书籍目录，0为目录中第一章
	 */
	void onChapterSwitch(int chapterNum);
	String getChapterPath(int chapterNum);
	String getChapterIdAt(int chapterIndex);
	String getBookId();
	void onError(String message);
	void onFlagChanged(boolean flag);
}
