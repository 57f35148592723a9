package com.tortemex.http.ktnet;

/**
 * The API envelope {"code":..,"msg":..,"data":..} as Gson maps it, or a failed request: then
 * responseException holds the cause (built by LiveDataCallAdapterFactory) and code/msg/data stay
 * empty. Code 100 is success.
 */
public class HttpResult<T> {

    public static final int SUCCESS_CODE = 100;

    private int code;
    private String msg;
    private T data;

    /** Not part of the JSON. */
    private transient ResponseException responseException;

    public HttpResult() {
    }

    public HttpResult(ResponseException responseException) {
        this.responseException = responseException;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ResponseException getResponseException() {
        return responseException;
    }

    public void setResponseException(ResponseException responseException) {
        this.responseException = responseException;
    }

    /**
     * True when the request itself failed (no envelope came back).
     */
    public boolean isResponseException() {
        return responseException != null;
    }

    /**
     * True for an envelope with the success code and no request failure.
     */
    public boolean isResultSuccess() {
        return responseException == null && code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "HttpResult{code=" + code + ", msg=" + msg + ", data=" + data
                + (responseException != null ? ", exception=" + responseException : "") + "}";
    }
}
