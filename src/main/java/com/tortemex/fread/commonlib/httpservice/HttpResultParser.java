package com.tortemex.fread.commonlib.httpservice;

import app.download.observer.ParsedObserver;
import app.download.util.ThreadUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.ktnet.HttpResult;

/**
 * HTTP请求基类
 * 封装了对请求结果的一次解析验证，包装了请求结果，子类只需处理Success/Failure即可
 */

public abstract class HttpResultParser<T> extends ParsedObserver<T> {

    /**
     * Holds only the envelope from the latest parseResponse call; each parse replaces it.
     */
    private HttpResult result; // 全局结果对象

    /**
     * A server or parse error reaches the subclass as onFailure(code, msg).
     */
    @Override
    public void onServerError(int code, String msg) {
        onFailure(code, msg);
    }

    /**
     * The parsed entity reaches the subclass as onSuccess. Subclasses override onSuccess(T) with
     * the entity type, so the HTTP client hands them the result of parse(body), not the body.
     */
    @Override
    public void onParsed(T t) {
        onSuccess(t);
    }

    /** Cancelling is told to the subclass through onCancel, which calls this; nothing more to do. */
    @Override
    public void notifyCancel() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseResponse(String response) throws ApiException {
        if (ThreadUtils.isMainThread()) {
            Logger.d("解析在主线程");
        } else {
            Logger.d("解析在子线程");
        }
        Logger.d();

        T t = null; // 实体结果
        result = JsonUtils.fromJson(response, HttpResult.class);
        int customerCode = result.getCode();
        // 100 maps data into the entity; 211 succeeds with no data, so null is returned; any other
        // code is thrown as ApiException with the server message.
        switch (customerCode) {
            case 100:
                // Data is turned back into JSON so it can be parsed as getEntityClass().
                String jsonData = JsonUtils.toJson(result.getData());
                t = JsonUtils.fromJson(jsonData, getEntityClass());
                break;
            case 211:
                break;
            default:
                throw new ApiException(customerCode, result.getMsg());
        }
        return t;
    }

}
