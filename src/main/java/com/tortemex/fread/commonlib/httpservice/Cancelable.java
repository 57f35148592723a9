/*
 * Declares a single cancel() operation for stopping a network request.
 */
package com.tortemex.fread.commonlib.httpservice;

/**
 * 取消网络请求
 */

public interface Cancelable {

    void cancel();
}
