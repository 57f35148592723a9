/*
 * Holds one comment as plain text fields plus a status. Its status sits under responseInfo rather
 * than the page classes' respInfo. The reply count is kept as text, so it must be parsed before
 * any arithmetic.
 */
package com.tortemex.android.model;

import java.io.Serializable;

/** One comment on a book (or the answer to posting one): author name, time, text, id, reply count and icons. */
public class BookCommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until it is set, so reading a status from a comment that came without one needs a
	 * null check first.
	 */
	private ResponseInfo responseInfo;
	private String name;
	private String time;
	private String content;
	private String commentId;
	private String childCommentTotal;
	/**
	 * Both flags default to false, so a comment whose data leaves them out shows neither icon.
	 */
	private boolean showTopIcon;
	private boolean showRewardIcon;

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getChildCommentTotal() {
		return childCommentTotal;
	}

	public void setChildCommentTotal(String childCommentTotal) {
		this.childCommentTotal = childCommentTotal;
	}

	public boolean isShowTopIcon() {
		return showTopIcon;
	}

	public void setShowTopIcon(boolean showTopIcon) {
		this.showTopIcon = showTopIcon;
	}

	public boolean isShowRewardIcon() {
		return showRewardIcon;
	}

	public void setShowRewardIcon(boolean showRewardIcon) {
		this.showRewardIcon = showRewardIcon;
	}
}
