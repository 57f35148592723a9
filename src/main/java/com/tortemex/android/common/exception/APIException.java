package com.tortemex.android.common.exception;

import com.tortemex.android.model.ResponseInfo;

/** The server answered with a status other than success; carries that status. */
public class APIException extends TDException {

	private static final long serialVersionUID = 1L;
	private final ResponseInfo responseInfo;
	/** What the caller needs besides the status (the answer bean, or a recharge URL). */
	private final Object object;

	public APIException(ResponseInfo responseInfo) {
		this(responseInfo, null);
	}

	public APIException(ResponseInfo responseInfo, Object object) {
		super(responseInfo == null ? "APIException" : responseInfo.getMessage());
		this.responseInfo = responseInfo;
		this.object = object;
	}

	/** Same as getResponseInfo, under the spelling the comment handlers use. */
	public ResponseInfo getresponseInfo() {
		return responseInfo;
	}

	public Object getObject() {
		return object;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}
}
