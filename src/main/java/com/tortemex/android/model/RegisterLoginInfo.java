/*
 * Carries the result of a register or login call: the response status, the user and two lists of
 * tabs, stored and returned as the same references.
 */
package com.tortemex.android.model;

import java.util.List;

/**
 * 注册登录 数据实体
 * 
 */
public class RegisterLoginInfo {

	/**
	 * Exposed as getResponseInfo and setResponseInfo; all four fields are null until set.
	 */
	private ResponseInfo respInfo;

	private UserInfo userInfo;

	private List<TabInfo> tabInfoList;

	private List<TabInfo> mySpaceInfoList;

	public ResponseInfo getResponseInfo() {
		return respInfo;
	}

	public void setResponseInfo(ResponseInfo respInfo) {
		this.respInfo = respInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<TabInfo> getTabInfoList() {
		return tabInfoList;
	}

	public void setTabInfoList(List<TabInfo> tabInfoList) {
		this.tabInfoList = tabInfoList;
	}

	public List<TabInfo> getMySpaceInfoList() {
		return mySpaceInfoList;
	}

	public void setMySpaceInfoList(List<TabInfo> mySpaceInfoList) {
		this.mySpaceInfoList = mySpaceInfoList;
	}

}
