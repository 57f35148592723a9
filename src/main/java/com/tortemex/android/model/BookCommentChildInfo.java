/*
 * Holds one child comment's text, name and time strings together with the server response object,
 * passing each value in and out unchanged through plain getters and setters.
 */
package com.tortemex.android.model;

public class BookCommentChildInfo {

	/**
	 * No field here has an initializer, so every getter returns null until its setter has been
	 * called.
	 */
	private ResponseInfo responseInfo;
	private String childCommentText;
	private String childCommentName;
	private String childCommentTime;
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}
	public String getChildCommentText() {
		return childCommentText;
	}
	public void setChildCommentText(String childCommentText) {
		this.childCommentText = childCommentText;
	}
	public String getChildCommentName() {
		return childCommentName;
	}
	public void setChildCommentName(String childCommentName) {
		this.childCommentName = childCommentName;
	}
	public String getChildCommentTime() {
		return childCommentTime;
	}
	public void setChildCommentTime(String childCommentTime) {
		this.childCommentTime = childCommentTime;
	}
	
	
}
