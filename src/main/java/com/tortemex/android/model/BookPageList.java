/*
 * Serves as the generic page holder for the comment, reply and directory pages. Each subclass
 * fixes the item type T and inherits the status, book identity, counts and items. Counts and
 * indexes are text, and nothing checks total, index range and list size against each other.
 */
package com.tortemex.android.model;

import java.io.Serializable;
import java.util.List;

/** A page of a book's list (chapters, comments): status, book, total count, index range and the items. */
public class BookPageList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResponseInfo respInfo;
	private String bookId;
	private String bookName;
	private String total;
	private String startIndex;
	private String endIndex;
	private List<T> list;

	public ResponseInfo getRespInfo() {
		return respInfo;
	}

	public void setRespInfo(ResponseInfo respInfo) {
		this.respInfo = respInfo;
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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(String startIndex) {
		this.startIndex = startIndex;
	}

	public String getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(String endIndex) {
		this.endIndex = endIndex;
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getList.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}
}
