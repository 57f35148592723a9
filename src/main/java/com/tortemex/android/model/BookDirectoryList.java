package com.tortemex.android.model;

import java.io.Serializable;
import java.util.List;

/** A page of a book's chapter directory: status, book, total count, index range and the chapters. */
public class BookDirectoryList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResponseInfo respInfo;
	private String bookId;
	private String bookName;
	private String total;
	private String startIndex;
	private String endIndex;
	private List<BookDirectoryInfo> list;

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

	public List<BookDirectoryInfo> getList() {
		return list;
	}

	public void setList(List<BookDirectoryInfo> list) {
		this.list = list;
	}
}
