/*
 * TDException subclass for parse failures that wraps the underlying cause.
 */
package com.tortemex.android.common.exception;

public class ParseException extends TDException {

	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause){
        super(cause);
    }
}
