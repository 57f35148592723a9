package com.tortemex.android.model;

import java.io.Serializable;

/** One bookmark: book, chapter number, offset in the chapter, chapter name, first line shown, time, book file path. */
public class BookMarkInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int _id;
	private String bookId;
	private int chapterNum;
	private int offset;
	private String chapterName;
	private String firstLine;
	private String time;
	private String bookPath;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public int getChapterNum() {
		return chapterNum;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	/** The chapter number as the text the directory screens pass on. */
	public String getChapterID() {
		return String.valueOf(chapterNum);
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
}
