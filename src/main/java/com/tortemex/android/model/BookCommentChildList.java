/*
 * Pairs one page of replies with the parent comment's id, text, author name and time, and reuses
 * BookPageList for paging. The reply count and the replies live in the base class's total and list
 * fields, reached here through aliases.
 */
package com.tortemex.android.model;

import java.util.List;

/** A page of replies to one comment: status, the comment itself, reply count, index range and the replies. */
public class BookCommentChildList extends BookPageList<BookCommentChildInfo> {
	private static final long serialVersionUID = 1L;
	private String commentId;
	private String commentText;
	private String name;
	private String time;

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

	/**
	 * This alias reads and writes the base class's total, so a count of "12" set through
	 * setChildCommentTotal is what getTotal returns.
	 */
	public String getChildCommentTotal() {
		return getTotal();
	}

	public void setChildCommentTotal(String childCommentTotal) {
		setTotal(childCommentTotal);
	}

	public List<BookCommentChildInfo> getBookCommentChildInfoList() {
		return getList();
	}

	public void setBookCommentChildInfoList(List<BookCommentChildInfo> bookCommentChildInfoList) {
		setList(bookCommentChildInfoList);
	}
}
