package com.tortemex.android.model;

/**
 * 章节广告和版权声明 对象类
 * 
 */
public class BookEndInfo {

	/**
	 * 章节广告标题
	 */
	private String title = "";
	
	/**
	 * 章节广告内容
	 */
	private String content = "";
	
	/**
	 * 版权声明
	 */
	private boolean isCopyRight = false;
	
	/**
	 * 激励广告
	 */
	private String rewardURL = "";
	
	/**
	 * 章节广告图片
	 */
	private String adInfo = "";

	/**
	 * 版权
	 */
	public void setCopyRight(boolean copyRight) {
		this.isCopyRight = copyRight;
	}

	public boolean getCopyRight() {
		return this.isCopyRight;
	}

	/**
	 * 激励广告
	 */
	public void setRewardUrl(String url) {
		// Stored in rewardURL; no format check is made on the string.
		this.rewardURL = url;
	}

	public String getRewardUrl() {
		return this.rewardURL;
	}

	/**
	 * 图片广告
	 */
	public void setBookEndAdInfo(String url) {
		// Accessor names do not match the fields: this pair reads and writes adInfo, and the title
		// and content pairs below use title and content.
		this.adInfo = url;
	}

	public String getBookEndAdInfo() {
		return this.adInfo;
	}

	/**
	 * 标题
	 */
	public void setBookEndAdTitle(String title) {
		this.title = title;
	}

	public String getBookEndAdTitle() {
		return this.title;
	}

	/**
	 * 内容
	 */
	public void setBookEndAdContent(String content) {
		this.content = content;
	}

	public String getBookEndAdContent() {
		return this.content;
	}

}
