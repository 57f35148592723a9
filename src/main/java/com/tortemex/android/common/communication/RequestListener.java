/*
 * Callback that receives a request's result as a plain Object.
 */
package com.tortemex.android.common.communication;

/**
 * @hide 网络请求返回接口
 */
public interface RequestListener {
    void callBack(Object object);
}
