package com.tortemex.android.model;

import java.io.Serializable;

/** Status element of a legacy XML answer: numeric code (100 = success) and message. */
public class ResponseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
