/*
 * Checked exception base with the four usual constructors, each passing straight to Exception.
 */
package com.melrevia.common.exception;

/**
 * Base of the library's checked exceptions.
 */
public class CustomException extends Exception {

    /**
     * Fixed serial version for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    public CustomException() {
        super();
    }

    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }

    public CustomException(Throwable cause) {
        super(cause);
    }
}
