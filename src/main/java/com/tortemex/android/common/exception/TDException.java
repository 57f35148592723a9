package com.tortemex.android.common.exception;

/** Base of the legacy code's checked exceptions (network, parse, storage, API). */
public class TDException extends Exception {

	private static final long serialVersionUID = 1L;

	public TDException() {
		super();
	}

	public TDException(String message) {
		super(message);
	}

	public TDException(String message, Throwable cause) {
		super(message, cause);
	}

	public TDException(Throwable cause) {
		super(cause);
	}
}
