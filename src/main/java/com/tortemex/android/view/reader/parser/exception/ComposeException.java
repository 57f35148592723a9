/*
 * Exception type that passes its detail message to TDException; getErrorMessage returns a separate
 * field that no constructor here sets.
 */
package com.tortemex.android.view.reader.parser.exception;

import com.tortemex.android.common.exception.TDException;

public class ComposeException extends TDException {

    private static final long serialVersionUID = 1L;

    private String errorMessage = "";

    public ComposeException() {
        super();
    }

    public ComposeException(String detailMessage) {
        super(detailMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

}
