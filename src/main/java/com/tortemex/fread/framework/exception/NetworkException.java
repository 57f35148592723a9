package com.tortemex.fread.framework.exception;

/**
 * Thrown when no network, or the request could not reach the server.
 */
public class NetworkException extends Exception {

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
