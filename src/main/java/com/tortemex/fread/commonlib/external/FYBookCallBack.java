package com.tortemex.fread.commonlib.external;

/**
 * Result of a dialog or task: a data object, a status code and the kind of result.
 * onCallBack is the older spelling and hands over to onCallback.
 */
public interface FYBookCallBack {

    /** What the callback reports. */
    enum FYCallbackType {
        SUCCESS,
        FAILURE,
        CANCEL,
        CLOSE
    }

    void onCallback(Object data, int type, FYCallbackType callbackType);

    default void onCallBack(Object data, int type, FYCallbackType callbackType) {
        onCallback(data, type, callbackType);
    }
}
