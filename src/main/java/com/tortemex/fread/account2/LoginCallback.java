/*
 * Extends ResultCallback with the two extra outcomes the login tasks report: verification required
 * and login blocked.
 */
package com.tortemex.fread.account2;

import com.melrevia.common.callback.ResultCallback;

public interface LoginCallback extends ResultCallback {

    void onVerifyRequired(String result);
    void onLoginBlocked(String result);
}
