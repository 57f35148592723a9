/*
 * Carries the result of an upgrade check: the response status, the message text, whether the
 * upgrade is forced, and the download source. Every field except isForceUpdate starts as null, and
 * isForceUpdate starts as false.
 */
package com.tortemex.android.model;

/**
 * 升级信息
 */
public class UpdateInfo {

	private ResponseInfo responseInfo;

	private String updateInfo;// 升级的信息

	private boolean isForceUpdate = false;// 是否强制升级(默认false)

	private String src;// 升级地址

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
