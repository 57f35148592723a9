package com.tortemex.android.model;

/** 
 * 单次订阅对象类
 *
 */
public class SubscribeInfo {

	/**
	 * 服务器返回状态信息
	 */
	private ResponseInfo responseInfo;
	
	/**
	 * 书籍信息
	 */
	private BookInfo bookInfo = new BookInfo();
	
	/**
	 * 充值URL
	 */
	private String rechargeUrl = "";
	
	/**
	 * 下载URL
	 */
	private String bookDownloadURL = "";
	
	/**
	 * This size and the download URL are kept apart from the values inside bookInfo. Setting one
	 * does not update the other.
	 */
	private long bookDownloadSize = 0;
	
	/**
	 * The tip starts as "" and the setter stores null as given.
	 */
	private String tip = "";
	/**
	 * 返回服务器状态信息对象
	 * @return 服务器状态信息对象
	 */
	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	/**
	 * 设置服务器状态信息 
	 * @param responseInfo
	 */
	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}
	/**
	 * 设置书籍对象
	 * @param bookInfo
	 */
	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}

	/**
	 * 返回书籍对象
	 * @return 书籍信息对象bookInfo
	 */
	public BookInfo getBookInfo() {
		return bookInfo;
	}
	/**
	 * 获取充值链接
	 * @return
	 */
	public String getRechargeUrl() {
		return rechargeUrl;
	}
	
	/**
	 * 设置充值链接
	 * @param rechargeUrl
	 */
	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}
	
	/**
	 * 获取下载链接
	 * @return
	 */
	public String getBookDownloadUrl(){
		return bookDownloadURL;
	}
	
	/**
	 * 设置下载链接
	 * @param bookDownloadURL
	 */
	public void setBookDownloadUrl(String bookDownloadURL){
		this.bookDownloadURL = bookDownloadURL;
	}
	/**
	 * 获取书籍下载大小
	 * 
	 * @return
	 */
	public long getBookDownloadSize() {
		return bookDownloadSize;
	}

	/**
	 * 设置书籍下载大小
	 * 
	 * @param bookDownloadSize
	 */
	public void setBookDownloadSize(long bookDownloadSize) {
		this.bookDownloadSize = bookDownloadSize;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
	
	
}
