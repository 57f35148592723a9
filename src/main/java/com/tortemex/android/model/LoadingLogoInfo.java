package com.tortemex.android.model;

import java.io.Serializable;

/**
 * The legacy loading-screen logo answer: status, logo URL and the time window it is shown in (raw text).
 * (The legacy code called it AdInfo; that name now belongs to the program's splash-ad bean.)
 */
public class LoadingLogoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private ResponseInfo responseInfo;
	private String src;
	private String startTime;
	private String endTime;

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
