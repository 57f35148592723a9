/*
 * Routes each LiveData value to onSuccess or onFailure. A non-null HttpResult that reports success
 * goes to onSuccess. A failed HttpResult passes on its own exception flagged true, or a new
 * ResponseException built from its code and message flagged false. Null or non-HttpResult values
 * become an unknown-error (-4) exception flagged true.
 */
package com.tortemex.http.ktnet

import androidx.lifecycle.Observer

abstract class HttpResultObserver<T> : Observer<T> {

    override fun onChanged(it: T?) {
        if (it != null && it is HttpResult<*>) {
            if (it.isResultSuccess()) {
                onSuccess(it as T)
            } else {
                if (it.isResponseException()) {
                    //拦截网络异常
                    var responseException = it.getResponseException()
                    if (responseException != null) {
                        responseException.setResponseException(true)
                    }
                    // The null check above shows getResponseException can return null, in which
                    // case onFailure receives null.
                    onFailure(it.getResponseException())
                }
                else{
                    //拦截返回的错误状态信息
                    var responseException = ResponseException(it.getCode(), it.getMsg())
                    responseException.setResponseException(false)
                    onFailure(responseException)
                }
            }
        }
        else{
            var responseException = ResponseExceptionFactory.toResponseException(Throwable("数据格式异常"))
            responseException.setResponseException(true)
            onFailure(responseException)
        }
    }

    abstract fun onSuccess(it: T)

    abstract fun onFailure(it: ResponseException?)
}
