package com.tortemex.fread.framework.exception;

/**
 * Thrown when the external storage is missing or not writable.
 */
public class SdcardException extends Exception {

    public SdcardException() {
        super();
    }

    public SdcardException(String message) {
        super(message);
    }

    public SdcardException(String message, Throwable cause) {
        super(message, cause);
    }
}
