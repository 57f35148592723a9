/*
 * Receives either a parsed AdResponse on success or an AdErrorInfo through onForward.
 */
package com.dordevel.ffadsdk.callback;

import com.dordevel.ffadsdk.core.AdErrorInfo;
import com.dordevel.ffadsdk.core.slot.AdResponse;

public interface AdResultListener {

    void onResponse(AdResponse response);

    void onForward(AdErrorInfo info);
}
