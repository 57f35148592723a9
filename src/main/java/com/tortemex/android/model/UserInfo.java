/*
 * Holds one account's data: login name and password, balance, several record and account links,
 * nickname, third-party binding fields and page content. Each field is reached only through a
 * getter and setter pair with no validation, and the two-argument constructor fills only the login
 * pair.
 */
package com.tortemex.android.model;

/**
 * 用户信息
 */
public class UserInfo {

	private ResponseInfo responseInfo;// 返回信息

	/**
	 * The String fields start as empty strings, so their getters return "" rather than null unless
	 * a setter is given null; responseInfo is the only field that starts as null.
	 */
	private String username = "";// 账号名称

	private String password = "";// 密码

	private String accountBalance = "";// 账号余额

	private String rechargeUrl = "";// 充值的接口

	private String rechargeRecords = "";// 充值记录的接口

	private String consumptionRecords = "";// 消费记录的接口

	private String nickname = "";// 账号昵称

	private String isBunding = "";// 是否绑定第三方平台

	private String content = "";// 我的页面时里面内容

	private String myAccountURL = "";// 我的账户URL

	private String thirdPlat = "";//第三方平台

	private String usid = "";//第三方平台id

	/**
	 * Leaves every field at its default value.
	 */
	public UserInfo() {

	}

	/**
	 * All other fields keep their empty-string defaults, and responseInfo stays null.
	 */
	public UserInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getRechargeRecords() {
		return rechargeRecords;
	}

	public void setRechargeRecords(String rechargeRecords) {
		this.rechargeRecords = rechargeRecords;
	}

	public String getConsumptionRecords() {
		return consumptionRecords;
	}

	public void setConsumptionRecords(String consumptionRecords) {
		this.consumptionRecords = consumptionRecords;
	}

	public String getRechargeUrl() {
		return rechargeUrl;
	}

	public void setRechargeUrl(String rechargeUrl) {
		this.rechargeUrl = rechargeUrl;
	}

	/**
	 * Returns the nickname field, although this getter's name does not match its setter,
	 * setNickname.
	 */
	public String getNickname_or() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIsBunding() {
		return isBunding;
	}

	public void setIsBunding(String isBunding) {
		this.isBunding = isBunding;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The account URL accessors read and write the myAccountURL field, whose name differs from the
	 * accessor names.
	 */
	public String getAccountURL() {
		return myAccountURL;
	}

	public void setAccountURL(String urlAdd) {
		this.myAccountURL = urlAdd;
	}

	public String getThirdPlat() {
		return thirdPlat;
	}

	public void setThirdPlat(String thirdplat) {
		this.thirdPlat = thirdplat;
	}

	public String getUsid() {
		return usid;
	}

	public void setUsid(String usid) {
		this.usid = usid;
	}
}
