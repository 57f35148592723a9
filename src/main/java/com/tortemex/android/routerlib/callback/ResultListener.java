/*
 * Reports a result as a string code and message, with or without an app ID.
 */
package com.tortemex.android.routerlib.callback;

public interface ResultListener {

    void onResult(String appId, String code, String message);

    void onResult(String code, String message);
}
