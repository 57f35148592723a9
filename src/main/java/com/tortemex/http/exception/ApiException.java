package com.tortemex.http.exception;

/**
 * A request failure with the code and message shown to observers: either the server's own
 * non-success code and msg, or one of ExceptionHandler's local codes (network 10000, parse 10002).
 */
public class ApiException extends Exception {

    private final int code;
    private final String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public ApiException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", msg=" + msg + "}";
    }
}
