package com.tortemex.fread.commonlib.httpservice;

import app.download.observer.ParsedObserver;
import app.download.util.ThreadUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.http.exception.ApiException;

/**
 * HTTP请求基类
 * 封装了对请求结果的一次解析验证，包装了请求结果，子类只需处理Success/Failure即可
 */

public abstract class HttpResultParser<T> extends ParsedObserver<T> {

    /**
     * Holds only the envelope from the latest parseResponse call; each parse replaces it.
     */
    private HttpResult result; // 全局结果对象

    @Override
    public abstract void onServerError(int code, String msg);

    @Override
    public abstract void onParsed(T t);

    @Override
    public abstract void notifyCancel();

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
