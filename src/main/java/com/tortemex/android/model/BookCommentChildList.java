package com.tortemex.android.model;

import java.io.Serializable;
import java.util.List;

/** A page of replies to one comment: status, the comment itself, reply count, index range and the replies. */
public class BookCommentChildList implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResponseInfo respInfo;
	private String bookId;
	private String commentId;
	private String commentText;
	private String name;
	private String time;
	private String childCommentTotal;
	private String startIndex;
	private String endIndex;
	private List<BookCommentChildInfo> bookCommentChildInfoList;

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

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChildCommentTotal() {
		return childCommentTotal;
	}

	public void setChildCommentTotal(String childCommentTotal) {
		this.childCommentTotal = childCommentTotal;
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

	public List<BookCommentChildInfo> getBookCommentChildInfoList() {
		return bookCommentChildInfoList;
	}

	public void setBookCommentChildInfoList(List<BookCommentChildInfo> bookCommentChildInfoList) {
		this.bookCommentChildInfoList = bookCommentChildInfoList;
	}
}
