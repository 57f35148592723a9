package com.tortemex.http.ktnet;

/**
 * A failed LiveData request as HttpResultObserver reports it: either a transport or parse failure
 * (responseException true, negative code from ResponseExceptionFactory) or the server's own error
 * code and msg (responseException false).
 */
public class ResponseException extends Exception {

    private final int errorCode;
    private final String errorMsg;
    private boolean responseException;

    public ResponseException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ResponseException(int errorCode, String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getCode() {
        return errorCode;
    }

    public String getMsg() {
        return errorMsg;
    }

    /**
     * True when the request failed before an envelope came back, false for a server error code.
     */
    public boolean isResponseException() {
        return responseException;
    }

    public void setResponseException(boolean responseException) {
        this.responseException = responseException;
    }

    @Override
    public String toString() {
        return "ResponseException{code=" + errorCode + ", msg=" + errorMsg + ", transport=" + responseException + "}";
    }
}
