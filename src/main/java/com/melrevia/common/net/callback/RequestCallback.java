package com.melrevia.common.net.callback;

/**
 * Answer of a server request: the parsed data on success, or the failure message. A callback may
 * take failures under the name onError instead of onFailure.
 */
public interface RequestCallback {

    void onSuccess(Object data);

    default void onFailure(String msg) {
        onError(msg);
    }

    default void onError(String msg) {
    }
}
