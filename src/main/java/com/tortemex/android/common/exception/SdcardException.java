package com.tortemex.android.common.exception;

/** Storage failure: code 1 file cannot be created or written, 2 other failure, 3 card full. */
public class SdcardException extends TDException {

	private static final long serialVersionUID = 1L;
	private final int code;

	public SdcardException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
