package com.melrevia.common.callback;

/**
 * Answer of an asynchronous task: the result on success, or a message for the user otherwise.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    void onMessage(String msg);
}
