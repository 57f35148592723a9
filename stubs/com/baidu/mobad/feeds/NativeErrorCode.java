// Stand-in for the Baidu mobads native-feed SDK (not served): every load answers "no ad".
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED,
    INTERNAL_ERROR,
    CONFIG_ERROR,
    UNKNOWN
}
